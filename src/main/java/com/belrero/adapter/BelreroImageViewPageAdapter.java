package com.belrero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.widget.image.BelreroImageView;

import java.util.List;

/**
 * Pages a ViewPager over a list of image URLs, one BelreroImageView a page. A tap on a page is
 * passed to the listener with the page's position. After the caller changes the list and calls
 * notifyDataSetChanged, every page is built again.
 */
public class BelreroImageViewPageAdapter extends PagerAdapter {

	public interface UVOnItemClickListener {
		void onClick(View view, int position);
	}

	private final Context context;
	private final List<String> urls;
	private final UVOnItemClickListener listener;

	public BelreroImageViewPageAdapter(Context context, List<String> urls, UVOnItemClickListener listener) {
		this.context = context;
		this.urls = urls;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		BelreroImageView view = new BelreroImageView(context);
		view.setScaleEnabled(false);
		view.setImageUrl(urls.get(position));
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v, position);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
