/*
 * Shows up to six route rows and two setting rows. loadData, called once from onCreate, fills the
 * route list with six placeholders and reads two saved settings. LoadDataTask, started on every
 * resume, asks UserRouteWS for this device's route names and rewrites the same list in place. The
 * parsed array is kept so that a route row click can tell a saved route, which opens
 * MyRoute_ShowActivity, from a placeholder, which opens MyRoute_Step1Activity. Setting rows toggle
 * two linked preference flags.
 */
package com.belrero.cxy;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belrero.cxy.adapter.MyRouteSettingAdapter;
import com.belrero.cxy.common.BaseActivity;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.webservice.UserRouteWS;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRoute_MainActivity extends BaseActivity {

	private ListView lvMyRoute, lvSetting;
	private SimpleAdapter adapter;
	private MyRouteSettingAdapter settingAdapter;
	/**
	 * list backs lvMyRoute and list2 backs lvSetting; both are created in loadData and later
	 * changed in place, so their adapters keep pointing at the same objects.
	 */
	private List<Map<String, String>> list, list2;
	/**
	 * Route array from the last successful fetch; null until one succeeds, and kept unchanged when
	 * a later fetch fails.
	 */
	private JSONArray array;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_myroute_main);
		init();
	}

	private void init() {
		setTitle("监控照片");
		lvMyRoute = (ListView) findViewById(R.id.lvMyRoute);
		lvSetting = (ListView) findViewById(R.id.lvSetting);
		lvSetting.setOnItemClickListener(clickListener);
		lvMyRoute.setOnItemClickListener(clickListener);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		loadData();
	}

	@Override
	protected void onResume() {
		// Runs on each resume, including the first one after onCreate, so the list and adapter
		// built by loadData exist when onPostExecute touches them; returning from a route screen
		// reloads the names.
		new LoadDataTask().execute("");
		super.onResume();
	}

	class LoadDataTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return new UserRouteWS(MyRoute_MainActivity.this)
					.fetchRouteNames(CommonMethod
							.getAppSysDeviceUID(MyRoute_MainActivity.this));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			closeIOSProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					array = result.getJSONArray("data");
					// Clearing and refilling, rather than replacing the list, keeps the
					// SimpleAdapter bound to it.
					list.clear();
					int i;
					for (i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", JsonUtil.GetString(obj, "routename"));
						list.add(map);
					}
					// pad the list with placeholder entries up to six routes
					if (array.length() < 6) {
						// Example: with 2 routes, rows 0 and 1 get route names and this loop adds
						// four placeholders numbered 03 to 06, so row position equals array index
						// for the click handler. With six or more routes no placeholder is added.
						for (i = 0; i < 6-array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", "创建我的路线    0" + (array.length() + i + 1));
							list.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// On failure the rows and array from the last successful load stay as they were.
				showShortToast(JsonUtil.GetString(result, "msg"));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在加载我的路线");
			super.onPreExecute();
		}
	}

	private void loadData() {
		list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "创建我的路线    01");
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "创建我的路线    02");
		list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "创建我的路线    03");
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "创建我的路线    04");
		list.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "创建我的路线    05");
		list.add(map4);
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("name", "创建我的路线    06");
		list.add(map5);
		adapter = new SimpleAdapter(this, list, R.layout.view_text_img,
				new String[] { "name" }, new int[] { R.id.tvContent });
		lvMyRoute.setAdapter(adapter);

		list2 = new ArrayList<Map<String, String>>();
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("name", "允许同时加载前一张监控照片");
		// Every settings row carries "is" (the saved setting, "0" before any), so the map.get("is")
		// calls in the click handler never see null.
		map6.put("is", sp.getString("myroutesetting1", "0"));
		list2.add(map6);
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("name", "允许同时加载前两张监控照片");
		map7.put("is", sp.getString("myroutesetting2", "0"));
		list2.add(map7);
		settingAdapter = new MyRouteSettingAdapter(this, list2,
				R.layout.view_text_img, new String[] { "name" },
				new int[] { R.id.tvContent });
		lvSetting.setAdapter(settingAdapter);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both ListViews share this listener, so the parent's id picks the branch.
			if (parent.getId() == R.id.lvSetting) {
				final Map<String, String> map = list2.get(position);
				SharedPreferences.Editor editor = sp.edit();
				// the second setting implies the first; turning off the first turns off both
				if (position == 0) {
					if (map.get("is").equalsIgnoreCase("1")) {
						editor.putString("myroutesetting1", "0");
						editor.putString("myroutesetting2", "0");
						list2.get(1).put("is", "0");
						map.put("is", "0");
					} else {
						editor.putString("myroutesetting1", "1");
						map.put("is", "1");
					}
				} else {
					if (map.get("is").equalsIgnoreCase("1")) {
						editor.putString("myroutesetting2", "0");
						map.put("is", "0");
					} else {
						editor.putString("myroutesetting2", "1");
						map.put("is", "1");
						editor.putString("myroutesetting1", "1");
						list2.get(0).put("is", "1");
					}
				}
				// The stored keys and the in-memory "is" values change together, so the redraw
				// below matches what is saved. Example: tapping row 1 while both are "0" stores
				// "1" under both keys and marks both rows "1".
				editor.commit();
				settingAdapter.notifyDataSetChanged();
			} else {
				// Before the first successful fetch, every route tap only shows the network toast.
				if (array == null) {
					showShortToast("获取数据失败，请检查网络");
				} else {
					// Rows below array.length() are saved routes at the same array index; any
					// later row is a placeholder and starts a new route with no extras.
					if (array.length() > position) {
						JSONObject obj = array.optJSONObject(position);
						Bundle data = new Bundle();
						data.putString("ROUTE_ID", JsonUtil.GetString(obj, "routeid"));
						data.putString("ROUTE_NAME", JsonUtil.GetString(obj, "routename"));
						openActivity(MyRoute_ShowActivity.class, data);
					} else {
						openActivity(MyRoute_Step1Activity.class);
					}
				}
			}
		}
	};
}
