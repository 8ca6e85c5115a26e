package com.belrero.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrero.adapter.OptimalCCTVGridViewAdapter;
import com.belrero.cxy.R;
import com.belrero.entity.CCTV;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh grid of camera pictures. A pull asks the host for data (refresh interface); the
 * host hands it in with loadData. A tap goes to the item-click interface with the camera.
 */
public class OptimalCCTVGridViewFragment extends BaseFragment {
	private PullToRefreshGridView gridView;
	private OptimalCCTVGridViewAdapter adapter;
	private final List<CCTV> dataList = new ArrayList<CCTV>();
	private IFragmentRefreshInterface refreshInterface;
	private IFragmentOnItemClickInterface itemClickInterface;

	public OptimalCCTVGridViewFragment() {
	}

	/** data: cameras to show at first (may be null). */
	public OptimalCCTVGridViewFragment(Context context, List<CCTV> data, IFragmentRefreshInterface refreshInterface) {
		if (data != null) {
			dataList.addAll(data);
		}
		this.refreshInterface = refreshInterface;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_gridview_layout);
		gridView = (PullToRefreshGridView) view.findViewById(R.id.gvList);
		gridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new OptimalCCTVGridViewAdapter(getActivity(), dataList, null);
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (refreshInterface != null) {
					refreshInterface.load(0);
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickInterface != null) {
					itemClickInterface.onItemClick(parent, view, position, id, dataList.get(position));
				}
			}
		});
	}

	public void setRefreshInterface(IFragmentRefreshInterface refreshInterface) {
		this.refreshInterface = refreshInterface;
	}

	public void setItemClickInterface(IFragmentOnItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	/** Shows these cameras in place of the ones before. */
	public void loadData(List<CCTV> list) {
		dataList.clear();
		dataList.addAll(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** The grid's loading line; the grid is null until onCreate. */
	public void setLoading() {
		if (gridView != null) {
			gridView.setRefreshing();
		}
	}

	public void setEndLoading() {
		if (gridView != null) {
			gridView.onRefreshComplete();
		}
	}

	public PullToRefreshGridView getGridView() {
		return gridView;
	}
}
