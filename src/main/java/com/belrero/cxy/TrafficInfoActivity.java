/*
 * Builds a tabbed screen of five traffic-information fragments: init wraps each fragment class in
 * a FragmentInfo with its own Bundle, passes the list and titles to
 * OptimalTabPageIndicatorFragmentAdapter, sets that adapter on the ViewPager, and then binds the
 * TabPageIndicator to the pager.
 */
package com.belrero.cxy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.fragments.TrafficBroadcastFragment;
import com.belrero.cxy.fragments.TrafficConstructionFragment;
import com.belrero.cxy.fragments.TrafficEventsFragment;
import com.belrero.cxy.fragments.TrafficPoliceTwitterFragment;
import com.belrero.cxy.fragments.TranfficNewsFragment;
import com.belrero.entity.FragmentInfo;
import com.belrero.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoActivity extends BaseActivity {
	TabPageIndicator indicator;
	ViewPager pager;
	List<FragmentInfo> dataFragmentInfos;
	OptimalTabPageIndicatorFragmentAdapter adapter;
	/**
	 * Matched to fragmentClasses by index, so both arrays must keep the same length and order; the
	 * loop counts over fragmentClasses.
	 */
	String[] titles = { "交管新闻", "整点播报", "突发事件", "交警微博", "计划事件" };
	Class<?>[] fragmentClasses = new Class<?>[] { TranfficNewsFragment.class,
			TrafficBroadcastFragment.class, TrafficEventsFragment.class,
			TrafficPoliceTwitterFragment.class,
			TrafficConstructionFragment.class };

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setBaseContentLayout(R.layout.activity_trafficinfo);
		init();
	}

	private void init() {
		setTitle("交通资讯");
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one, so from the middle tab all five
		// fragments are retained.
		pager.setOffscreenPageLimit(3);
		dataFragmentInfos = new ArrayList<FragmentInfo>();
		for (int i = 0; i < fragmentClasses.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("dd", "dd");
			FragmentInfo fragmentInfo = new FragmentInfo(fragmentClasses[i],
					bundle);
			dataFragmentInfos.add(fragmentInfo);
		}
		adapter = new OptimalTabPageIndicatorFragmentAdapter(this,
				getSupportFragmentManager(), dataFragmentInfos, titles);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

}
