/*
 * Shows a paged, pull-to-refresh list of news items fetched through MessageWS and opens a detail
 * screen on tap. onCreate binds an adapter over mList, mapping the "messagebody" and "occtime"
 * keys to row views, and loads page 1. A single response handler parses each reply, appends the
 * rows, advances the list view's page index and clears isfirstload. Pull-down clears the list and
 * reloads page 1, while pull-up requests the page after the current index.
 */
package com.belrero.cxy.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.R;
import com.belrero.cxy.TrafficNewsActivity;
import com.belrero.cxy.adapter.TrafficInfo_OfficalNewsAdapter;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.webservice.MessageWS;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TranfficNewsFragment extends BaseFragment {

	private PullToRefreshListView prlvbase;
	private List<Map<String, String>> mList;
	private TrafficInfo_OfficalNewsAdapter adapter;
	/**
	 * A fixed type code passed to getTrafficInfo; the shown code never changes it.
	 */
	private int currentType = 4;
	/**
	 * True for a first-page request and passed to the parser. It is cleared after a successful
	 * parse and set again by pull-down.
	 */
	private boolean isfirstload = false;
	private MessageWS ws;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.setBaseContentLayout(R.layout.base_pulltolistview);
		prlvbase = (PullToRefreshListView) view.findViewById(R.id.prlvbase);
		mList = new ArrayList<Map<String, String>>();
		adapter = new TrafficInfo_OfficalNewsAdapter(getActivity(), mList,
				R.layout.trafficinfo_news_row, new String[] { "messagebody",
						"occtime" },new int[] { R.id.tvtrafficcontent, R.id.tvdate });
		prlvbase.setAdapter(adapter);
		prlvbase.setOnRefreshListener(refreshListener2);
		prlvbase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions are one ahead of mList indexes, so position 0 is ignored and position
				// 3 maps to mList index 2.
				if (arg2 > 0) {
					// Each item map is expected to carry a "newsid" entry, which is handed to
					// TrafficNewsActivity.
					String newsid = mList.get(arg2 - 1).get("newsid").toString();
					Bundle bundle = new Bundle();
					bundle.putString("newsid", newsid);
					ActivityUtil.openActivity(getActivity(),
							TrafficNewsActivity.class, bundle);
				}
			}
		});
		ws = new MessageWS();
		isfirstload = true;
		loadData(1);
	}

	private void loadData(final int page) {
		ws.fetchNews(page, getNewListHandler);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clearing first removes stale rows from view while the reload is pending.
			mList.clear();
			adapter.notifyDataSetChanged();
			isfirstload = true;
			loadData(1);
			// Reset to 0 so that a successful reply raises it to 1.
			prlvbase.setPageIndex(0);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageIndex) {
			// After page 1 the index is 1, so this requests page 2.
			loadData(pageIndex + 1);
		}
	};

	/**
	 * Shared by every request, first page and later pages alike.
	 */
	JsonHttpResponseHandler getNewListHandler = new JsonHttpResponseHandler() {
		@Override
		public void onStart() {
			prlvbase.setRefreshing();
		}

		@Override
		public void onFinish() {
			prlvbase.onRefreshComplete();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// Rows are appended only when the status check passes; otherwise the list and the
				// page index stay as they are.
				if (JsonUtil.GetJsonStatu(jsonObject)) {
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getTrafficInfo(jsonObject, currentType,isfirstload);
					mList.addAll(retList);
					prlvbase.setPageIndex(prlvbase.getPageIndex() + 1);
					adapter.notifyDataSetChanged();
					isfirstload = false;
				}
			} catch (Exception ex) {
				// A parse error is only logged, so the list simply does not grow.
				Log.e("TrafficInfoActivity", "查询失败 " + ex.toString());
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(getActivity(), "连接失败，请检查网络");
		}
	};
}
