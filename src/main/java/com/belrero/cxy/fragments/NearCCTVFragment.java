/*
 * Lists cameras near the device's current position in a pull-down list. onCreate builds the list
 * and adapter and starts a location request. Each fix delivered to listener starts a task that
 * sends latitude and longitude, as strings, to the camera service. The task then replaces the list
 * contents with the result. onDestroy stops the location client.
 */
package com.belrero.cxy.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.R;
import com.belrero.cxy.adapter.NearCCTVAdapter;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.NearCCTV;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NearCCTVFragment extends BaseFragment {
	PullToRefreshListView prlvbase;
	List<NearCCTV> list;
	NearCCTVAdapter adapter;
	LocationClient locationClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = setBaseContentLayout(R.layout.base_pulltolistview);
		prlvbase = (PullToRefreshListView) view.findViewById(R.id.prlvbase);
		prlvbase.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		list = new ArrayList<NearCCTV>();
		adapter = new NearCCTVAdapter(getActivity(), list);
		prlvbase.setAdapter(adapter);
		// listener is a field initializer, so it is already set when it is passed here.
		locationClient = CommonMethod.requestLocation(getActivity(), listener);
	}

	@Override
	public void onDestroy() {
		// Stopping the client ends the location callbacks that would otherwise start new tasks.
		locationClient.stop();
		super.onDestroy();
	}

	BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			new LoadNearCCTVTask().execute(
					bdLocation.getLatitude() + "",
					bdLocation.getLongitude() + "");
		}
	};

	class LoadNearCCTVTask extends AsyncTask<String, String, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			POIWS_New ws=new POIWS_New(getActivity());
			JSONObject json=ws.fetchAroundCameraTwelveNew(params[0],params[1]);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The refresh indicator is cleared before the status check, so it stops on failure
			// too. A failed fetch leaves the old list shown.
			prlvbase.onRefreshComplete();
			if(JsonUtil.GetJsonStatu(result)){
				List<NearCCTV> data=(List<NearCCTV>) JsonTransfer.fromJson(result, new TypeToken<List<NearCCTV>>(){}.getType());
				// The list is refilled in place, keeping the same object that was passed to the
				// adapter in onCreate.
				list.clear();
				list.addAll(data);
				adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			prlvbase.setRefreshing();
			super.onPreExecute();
		}
	}
}
