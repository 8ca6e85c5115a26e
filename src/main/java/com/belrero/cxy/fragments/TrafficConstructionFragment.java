/*
 * Lists messages from MessageWS.fetchTraffPlan in a pull-to-refresh list, one page per request,
 * shown with TrafficInfo_EventPlanAdapter. onCreate requests page 1. Pulling down clears the list
 * and restarts at page 1, and pulling up requests the page after the list's page index. The shared
 * handler getNewListHandler appends each successful page to mList, moves the page index forward,
 * and clears isfirstload after the first page so later pages are parsed with it false.
 */
package com.belrero.cxy.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.R;
import com.belrero.cxy.adapter.TrafficInfo_EventPlanAdapter;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.webservice.MessageWS;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrafficConstructionFragment extends BaseFragment {
	private PullToRefreshListView prlvbase;
	private List<Map<String, String>> mList;
	private TrafficInfo_EventPlanAdapter adapter;
	/**
	 * Fixed type code 3, handed to Json2EntitiesUtil.getTrafficInfo with every page.
	 */
	private int currentType = 3;
	private MessageWS ws;
	/**
	 * Set to true by onCreate and by each pull-down, and cleared once the first page has been
	 * parsed.
	 */
	private boolean isfirstload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = setBaseContentLayout(R.layout.base_pulltolistview);
		prlvbase = (PullToRefreshListView) contentView
				.findViewById(R.id.prlvbase);
		mList = new ArrayList<Map<String, String>>();
		// Unlike a plain list adapter, this adapter also receives the pull-to-refresh list view
		// itself.
		adapter = new TrafficInfo_EventPlanAdapter(getActivity(), mList,
				R.layout.traffic_eventplan_row, new String[] { "messagebody",
						"occtime" }, new int[] { R.id.tvtrafficcontent,
						R.id.tvdate }, prlvbase);
		prlvbase.setAdapter(adapter);
		prlvbase.setOnRefreshListener(refreshListener2);
		prlvbase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		ws = new MessageWS();
		isfirstload = true;
		loadData(1);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Old rows are removed before page 1 is requested again, so the refresh does not
			// duplicate them.
			mList.clear();
			adapter.notifyDataSetChanged();
			isfirstload = true;
			loadData(1);
			// Setting 0 here means the success handler's increment brings the index to 1 after
			// page 1.
			prlvbase.setPageIndex(0);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView, int pageIndex) {
			// With index 1 after the first page, a pull-up asks for page 2; its success raises the
			// index to 2.
			loadData(pageIndex + 1);
		}
	};

	private void loadData(int page) {
		ws.fetchTraffPlan(page, getNewListHandler);
	}

	JsonHttpResponseHandler getNewListHandler = new JsonHttpResponseHandler() {
		public void onStart() {
			// Every request shows the refresh indicator, and onFinish closes it after success or
			// failure.
			prlvbase.setRefreshing();
		}

		public void onFinish() {
			prlvbase.onRefreshComplete();
		}

		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// If the status is false, nothing is added and the page index does not move.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getTrafficInfo(jsonObject, currentType,isfirstload);
					mList.addAll(retList);
					// 更新分页参数
					prlvbase.setPageIndex(prlvbase.getPageIndex() + 1);
					adapter.notifyDataSetChanged();
					isfirstload = false;
				}
			} catch (Exception e) {
				// Exceptions while parsing the response are only logged; no message reaches the
				// user.
				Log.e("TrafficInfoActivity", "查询失败 " + e.toString());
			}
		};

		public void onFailure(java.lang.Throwable error) {
			// A toast reports a connection failure; existing rows remain.
			DialogHelper.showTost(getActivity(), "连接失败，请检查网络");
		};
	};
}
