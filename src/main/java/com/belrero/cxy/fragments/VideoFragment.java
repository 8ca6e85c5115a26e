/*
 * Shows a grid of videos loaded in the background and opens a player screen on tap. onCreate sets
 * up the grid in pull-down mode with an adapter over list and starts LoadVideoTask. The task shows
 * the refresh indicator, fetches JSON off the main thread, then ends the refresh and replaces the
 * list when the status check passes. A tap passes the video's path and name to VideoActivity.
 */
package com.belrero.cxy.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.R;
import com.belrero.cxy.VideoActivity;
import com.belrero.cxy.adapter.VideoAdapter;
import com.belrero.cxy.model.VideoMDL;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFragment extends BaseFragment {
	PullToRefreshGridView gvList;
	VideoAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=setBaseContentLayout(R.layout.base_gridview_layout);
		gvList=(PullToRefreshGridView)view.findViewById(R.id.gvList);
		// Pull-down only; the grid does no paging.
		gvList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		list=new ArrayList<VideoMDL>();
		adapter=new VideoAdapter(getActivity(), list);
		gvList.setAdapter(adapter);
		gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is used directly as the list index, with no offset.
				VideoMDL video = list.get(arg2);
				Bundle bundle=new Bundle();
				bundle.putString("path", video.getVideo());
				bundle.putString("name", video.getName());
				ActivityUtil.openActivity(getActivity(), VideoActivity.class, bundle);
			}
		});
		// doInBackground does not read the argument.
		new LoadVideoTask().execute("");
	}
	/**
	 * Assigned in onCreate before the adapter is built, then only changed in place so the adapter
	 * keeps the same list.
	 */
	List<VideoMDL> list;
	class LoadVideoTask extends AsyncTask<String, String, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on an AsyncTask worker thread, so the network fetch stays off the UI thread.
			JSONObject json=new POIWS_New(getActivity()).fetchVideo();
			return json;
		}

		protected void onPostExecute(JSONObject result) {
			gvList.onRefreshComplete();
			// The whole list is replaced only on a good status; otherwise the old items stay.
			if(JsonUtil.GetJsonStatu(result)){
				List<VideoMDL> data=(List<VideoMDL>)JsonTransfer.fromJson(result, new TypeToken<List<VideoMDL>>(){}.getType());
				list.clear();
				list.addAll(data);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		/**
		 * Runs on the UI thread before doInBackground starts.
		 */
		protected void onPreExecute() {
			gvList.setRefreshing();
			super.onPreExecute();
		}
	}
}
