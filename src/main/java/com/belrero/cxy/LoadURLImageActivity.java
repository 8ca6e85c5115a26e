/*
 * Shows a swipeable gallery of images whose URLs arrive in the "IMAGES_URL" string array extra,
 * with a row of page dots. init must run first, because it reads the URLs and connects the adapter
 * to the view list. getData then fills that list with one image view per URL and builds as many
 * dots as there are views. MyListener highlights the dot of the selected page.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.adapter.BasePageAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.util.UIHelper;
import com.belrero.cxy.widget.CustomViewPager;
import com.belrero.widget.image.BelreroImageView;

import java.util.ArrayList;

public class LoadURLImageActivity extends BaseActivity {
	CustomViewPager customViewPager1;
	ArrayList<View> list;
	private BasePageAdapter adapter;
	ImageView[] views;
	LinearLayout pagerLL;
	BelreroImageView touchview;
	String[] photos = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadurlimage);
		init();
		getData();
	}

	private void getData() {
		if (photos != null && photos.length > 0) {
			for (String temp_url : photos) {
				touchview = new BelreroImageView(this);
				// If setImageUrl throws, that view is not added, so pages and dots count only the
				// URLs that were set; for example 3 URLs with one failure give 2 pages and 2 dots.
				try {
					touchview.setImageUrl(temp_url);
					list.add(touchview);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			views = UIHelper.createPageIndex(this, list.size());
			UIHelper.putArrayView2Group(pagerLL, views);
			adapter.notifyDataSetChanged();
		}
	}

	private void init() {
		photos = getIntent().getStringArrayExtra("IMAGES_URL");
		pagerLL = (LinearLayout) findViewById(R.id.pagerLL);
		customViewPager1 = (CustomViewPager) findViewById(R.id.customViewPager1);
		list = new ArrayList<View>();
		adapter = new BasePageAdapter(this, list);
		customViewPager1.setAdapter(adapter);
		customViewPager1.setOnPageChangeListener(new MyListener());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Resets every dot, then marks the selected one: selecting page 1 of 3 leaves dots 0
			// and 2 plain and highlights dot 1.
			for (int i = 0; i < views.length; i++) {
				views[i].setImageResource(R.drawable.ic_pager_index_f1);
			}
			views[pos].setImageResource(R.drawable.ic_pager_index_f2);
		}
	};
}
