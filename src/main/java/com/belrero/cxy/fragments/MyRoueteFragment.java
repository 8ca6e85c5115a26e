/*
 * Shows camera images along the user's saved routes, using lists, views and the popup inherited
 * from RoadCCTVFragment. loadData fetches route names for this device's UID, fills the picker and
 * selects the first route. Selecting a route stores its id and starts a task. That task fetches
 * the route's cameras, converts each to a CCTV item and hands them to cxycctv. The JSON array from
 * the name fetch is kept so a later pick by index can read its id.
 */
package com.belrero.cxy.fragments;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.model.MyRouteMDL;
import com.belrero.cxy.webservice.UserRouteWS;
import com.belrero.entity.CCTV;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoueteFragment extends RoadCCTVFragment {
	GetRouteByIdTask task;
	/**
	 * The id stays empty until a route is picked, so a setTask call before that requests a route
	 * with an empty id.
	 */
	String routeId="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void loadData() {
		new LoadDataTask().execute("");
	}
	@Override
	public void setTask(int pageIndex) {
		// Only the task stored here is cancelled before a new one starts. Tasks started by
		// itemclick are never stored, so this cannot cancel them.
		if (task == null) {
			task = new GetRouteByIdTask();
		} else {
			task.cancel(true);
			task = new GetRouteByIdTask();
		}
		task.execute("");		
	}
	@Override
	public void itemclick(int position) {
		try {
			// Positions past the loaded array are ignored. The picker popup is dismissed before
			// the chosen route loads.
			if(array!=null&&array.length()>position){
				window.dismiss();
				JSONObject obj = array.getJSONObject(position);
				tvRoadName.setText(JsonUtil.GetString(obj, "routename"));
				routeId=JsonUtil.GetString(obj, "routeid");		
				new GetRouteByIdTask().execute("");
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	JSONArray array;
	class LoadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			UserRouteWS ws = new UserRouteWS(getActivity());
			JSONObject json = ws
					.fetchRouteNames(CommonMethod.getAppSysDeviceUID(getActivity()));
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					array = result.getJSONArray("data");
					dataRoads.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						Map<String,String> map=new HashMap<String, String>();
						map.put("name", JsonUtil.GetString(obj, "routename"));
						dataRoads.add(map);
						// Selection happens inside the loop at i == 0, after array has been
						// assigned, so itemclick can already read the first entry.
						if(i==0)
							itemclick(0);
					}
					if(array.length()==0){
						DialogHelper.showTost(getActivity(), "您还没设置您的常用路线，请点击右上角按钮进行设置。");
						tvRoadName.setText("请设置您的常用路线");						
					}
					adapter.notifyDataSetChanged();	
					// The route picker can open only after a successful load, because its listener
					// is attached only here.
					rltop.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A null result shows no message.
				if (result != null)
					DialogHelper.showTost(getActivity(),
							JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	class GetRouteByIdTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			UserRouteWS ws = new UserRouteWS(getActivity());
			JSONObject json = ws
					.fetchRouteImageByRouteID(CommonMethod.getAppSysDeviceUID(getActivity()),routeId);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Loading ends before the status check, so the indicator also stops when the fetch
			// fails.
			cxycctv.setEndLoading();
			if (JsonUtil.GetJsonStatu(result)) {
				List<MyRouteMDL> data=(List<MyRouteMDL>) JsonTransfer.fromJson(result,new TypeToken<List<MyRouteMDL>>(){}.getType());	
				List<CCTV> dataCctvs=new ArrayList<CCTV>();
				for (MyRouteMDL myRouteMDL : data) {
					CCTV cctv=DataTransfer.CameraToCCTV(myRouteMDL);
					dataCctvs.add(cctv);
				}
				cxycctv.loadData(dataCctvs);			
			} else {
				if (result != null)
					DialogHelper.showTost(getActivity(),
							JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			cxycctv.setLoading();
			super.onPreExecute();
		}
	}
}
