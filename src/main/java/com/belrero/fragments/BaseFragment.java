package com.belrero.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * The fragments' base: the layout is inflated in onCreate (setBaseContentLayout) and that view is
 * the fragment's view.
 */
public class BaseFragment extends Fragment {
	private View baseView;

	/** Asks the host for a page of data. */
	public interface IFragmentRefreshInterface {
		void load(int page);
	}

	/** A row tap with the row's data. */
	public interface IFragmentOnItemClickInterface {
		void onItemClick(AdapterView<?> parent, View view, int position, long id, Object data);
	}

	/** Inflates the layout that becomes this fragment's view and returns it. */
	public View setBaseContentLayout(int layoutResID) {
		baseView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
		return baseView;
	}

	/**
	 * support-v4 r7 has no nested fragments: a fragment placed in a container inside this view goes
	 * to the host activity's manager, which finds the container once this view is attached.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (baseView != null && baseView.getParent() != null) {
			((ViewGroup) baseView.getParent()).removeView(baseView);
		}
		return baseView;
	}
}
