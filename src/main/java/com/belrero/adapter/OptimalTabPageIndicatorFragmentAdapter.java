package com.belrero.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belrero.entity.FragmentInfo;

import java.util.List;

/**
 * Pages a ViewPager over fragments, one a FragmentInfo: each is created from its class with its
 * Bundle (may be null) as arguments. Page titles (for TabPageIndicator) are titles[i], and
 * getFragment(i) is the fragment now at page i (null before it has been created).
 */
public class OptimalTabPageIndicatorFragmentAdapter extends FragmentPagerAdapter {
	private final Context context;
	private final List<FragmentInfo> infos;
	private final String[] titles;
	private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public OptimalTabPageIndicatorFragmentAdapter(Context context, FragmentManager fm, List<FragmentInfo> infos,
			String[] titles) {
		super(fm);
		this.context = context;
		this.infos = infos;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentInfo info = infos.get(position);
		return Fragment.instantiate(context, info.getClss().getName(), info.getArgs());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}
}
