/*
 * Lets the user pick a station for a booking: a grid of eleven fixed regions drives a server
 * query, and the stations it returns are shown both as a radio-button list and as map markers.
 * Picking a region marks it in the grid and calls loadStationData, which builds the request from
 * values in Global.yearcheckmap. The shared submitHandler passes the returned array to genalList
 * and genalMap. Choosing a station, from a radio button or from the map bubble, writes zddh, zdmc
 * and zddz into Global.yearcheckmap and sets isSelect. next() requires isSelect before it opens
 * the time-selection screen, and the title's right button swaps between the list and the map.
 */
package com.belrero.cxy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.location.ICNLocationListener;
import vallavia.cenmapsdk.android.map.CNItemizedOverlay;
import vallavia.cenmapsdk.android.map.CNMapView;
import vallavia.cenmapsdk.android.map.CNOverlayItem;
import vallavia.cenmapsdk.android.map.CNOverlayMyLocation;

import com.belrero.net.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrero.cxy.adapter.TestStationAdapter;
import com.belrero.cxy.common.BaseMapActivity;
import com.belrero.cxy.common.CenMapApiApp;
import com.belrero.cxy.common.Global;
import com.belrero.cxy.common.GlobalData;
import com.belrero.cxy.util.SystemUtil;
import com.belrero.cxy.webservice.YearCheckOrderWS;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YearCheckOrder_SelectStationActivity extends BaseMapActivity {

	CNMapView cnmapView;
	/**
	 * Holds the station markers, with a JSON list kept in step with them; it is created in initMap
	 * and refilled by genalMap on each response.
	 */
	StationOverlay overlays;
	View popView;
	JSONArray selectArray;

	GridView gvBtn;
	/**
	 * Collects every radio button that genalList creates, so that selectStation can uncheck all of
	 * them except the chosen one.
	 */
	List<CompoundButton> listCompoundButton;
	LinearLayout llStations, llContent;
	TestStationAdapter adapter;
	/**
	 * Each entry has the keys id, selected ("1" or "0") and text; the grid adapter renders these
	 * maps.
	 */
	List<Map<String, Object>> list;

	Button btnPre, btnNext;
	/**
	 * Only selectStation sets this, and nothing here sets it back to false.
	 */
	boolean isSelect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setBaseContentView(R.layout.activity_teststation);
		// init runs before any request, so the views, map and overlay already exist when the first
		// region's response arrives.
		init();
	}

	private void init() {
		setTitle("机动车年审预约");

		gvBtn = (GridView) findViewById(R.id.gvBtn);
		gvBtn.setNumColumns(4);
		gvBtn.setSelector(new ColorDrawable(Color.TRANSPARENT));
		llStations = (LinearLayout) findViewById(R.id.llStations);
		llContent = (LinearLayout) findViewById(R.id.llContent);

		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);

		// initMap must run before selectRegion, because genalMap uses the overlays and popView
		// that it creates.
		initMap();

		btnPre.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);

		list = new ArrayList<Map<String, Object>>();
		// The adapter is created before setData, because setData ends by calling
		// adapter.notifyDataSetChanged().
		adapter = new TestStationAdapter(this, list,
				R.layout.item_teststation, new String[] {}, new int[] {},
				new TestStationAdapter.ITestStationBtnClickinterface() {
					@Override
					public void onClick(Map<String, Object> map) {
						selectRegion(map);
					}
				});
		gvBtn.setAdapter(adapter);
		listCompoundButton = new ArrayList<CompoundButton>();
		setData();
		// Selects the first region at once, which starts the first station request; setData must
		// have filled list first, or get(0) throws.
		selectRegion(list.get(0));
	}

	private void initMap() {

		// Registers the listener before the map is set up; on the first fix it recentres
		// cnmapView.
		openLocation(_defalutLocationListener);
		cnmapView = (CNMapView) findViewById(R.id.cnmapView);

		CenMapApiApp app = (CenMapApiApp) this.getApplication();
		// The map manager is created once and stored on the application object, so later visits to
		// this screen reuse it and only call start().
		if (app.mCenMapManger == null) {
			app.mCenMapManger = CNManager.createMgr(this.getApplication());
			app.mCenMapManger.init(app.mStrKey,
					new CenMapApiApp.MyGeneralListener());
		}
		app.mCenMapManger.start();
		super.initMapActivity();

		// Converts the default degrees to microdegrees with int truncation, for example
		// 23.15400158142720 * 1E6 gives 23154001.
		GeoPoint mReversalPoint = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		cnmapView.getController().setZoom(12);
		cnmapView.getController().setCenter(mReversalPoint);
		mLocationOverlay = new CNOverlayMyLocation(
				YearCheckOrder_SelectStationActivity.this, cnmapView);
		cnmapView.getOverlays().add(mLocationOverlay);
		setLocationOverlay(mLocationOverlay);
		overlays = new StationOverlay(
				getResources().getDrawable(R.drawable.ic_map_yc));
		// One shared bubble view is added with no anchor point, then hidden; StationOverlay.onTap
		// later moves it onto the tapped marker.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// 51 = top | left
		cnmapView.addView(popView, new CNMapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, 51));
		popView.setVisibility(View.GONE);

		// Shows the right title button, whose tap runs rightButtonEvent.
		btnBaseRight.setVisibility(View.VISIBLE);
		btnBaseRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_map_return_selector));
	}

	@Override
	public void goBack() {
		// On confirm, CLEAR_TOP with SINGLE_TOP returns to the existing menu activity and finishes
		// the activities above it in the task; cancel only closes the dialog.
		DialogHelper.showComfrimDialog(this, "温馨提示", "是否要退出此业务?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								YearCheckOrder_SelectStationActivity.this,
								YearCheckOrder_MenuListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void rightButtonEvent() {
		// Whichever of the list and the map is hidden becomes visible, and the other is hidden.
		int visible = llContent.getVisibility();
		if (visible == View.GONE) {
			llContent.setVisibility(View.VISIBLE);
			cnmapView.setVisibility(View.GONE);
		} else {
			llContent.setVisibility(View.GONE);
			cnmapView.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPre:
				onBackPressed();
				break;
			case R.id.btnNext:
				next();
				break;
			default:
				break;
			}
		}
	};

	private void next() {
		// A station must have been chosen through selectStation first; otherwise only a toast is
		// shown.
		if (isSelect) {
			Intent intent = new Intent(this,
					YearCheckOrder_SelectOrderTimeActivity.class);
			startActivity(intent);
		} else
			showTost("请选择一个检测站!");
	}

	private void setData() {
		// Clearing first makes repeated calls give exactly eleven entries, with ids "1" to "11",
		// of which only id "1" starts selected.
		list.clear();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", "1");
		map1.put("selected", "1");
		map1.put("text", "越秀区");
		list.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", "2");
		map2.put("selected", "0");
		map2.put("text", "荔湾区");
		list.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", "3");
		map3.put("selected", "0");
		map3.put("text", "天河区");
		list.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", "4");
		map4.put("selected", "0");
		map4.put("text", "海珠区");
		list.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("id", "5");
		map5.put("selected", "0");
		map5.put("text", "白云区");
		list.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("id", "6");
		map6.put("selected", "0");
		map6.put("text", "黄埔区");
		list.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("id", "7");
		map7.put("selected", "0");
		map7.put("text", "南沙区");
		list.add(map7);

		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("id", "8");
		map8.put("selected", "0");
		map8.put("text", "番禺区");
		list.add(map8);

		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("id", "9");
		map9.put("selected", "0");
		map9.put("text", "增城市");
		list.add(map9);

		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("id", "10");
		map10.put("selected", "0");
		map10.put("text", "从化市");
		list.add(map10);

		HashMap<String, Object> map11 = new HashMap<String, Object>();
		map11.put("id", "11");
		map11.put("selected", "0");
		map11.put("text", "萝岗区");
		list.add(map11);
		adapter.notifyDataSetChanged();
	}

	private void selectRegion(Map<String, Object> select) {
		// Marks only the entry whose id matches, comparing ids as strings and ignoring case, and
		// sets every other entry to "0".
		for (Map<String, Object> map : list) {
			if (map.get("id").toString()
					.equalsIgnoreCase(select.get("id").toString()))
				map.put("selected", "1");
			else
				map.put("selected", "0");
		}
		adapter.notifyDataSetChanged();
		// The region's display text itself is sent to the server as xzq.
		loadStationData(select.get("text").toString());
	}

	/**
	 * One handler serves every station request: onStart shows a progress dialog and onFinish
	 * closes it.
	 */
	JsonHttpResponseHandler submitHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject result = new JSONObject(content);
				// When the status check passes, the same data array feeds both the list and the
				// map; otherwise the server's msg is shown as a toast.
				if (JsonUtil.GetJsonStatu(result)) {
					JSONArray array = result.getJSONArray("data");
					genalList(array);
					genalMap(array);
				} else
					DialogHelper.showTost(getApplicationContext(),
							JsonUtil.GetString(result, "msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, JSONObject content) {
			DialogHelper.showTost(YearCheckOrder_SelectStationActivity.this,
					"网络请求超时，请检查网络是否正常");
			super.onFailure(error, content);
		}

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(
					YearCheckOrder_SelectStationActivity.this, "正在生成...");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

	};

	private void loadStationData(String region) {
		RequestParams params = new RequestParams();
		// yyrq is always sent empty.
		params.put("yyrq", "");
		params.put("cllx", JsonUtil.GetString(Global.yearcheckmap, "cllx"));
		params.put("xzq", region);
		// With cllx "04" no vehicle details are added. With "03", qdlx is sent and hpzl is fixed
		// to "15". Any other value sends qdlx, clxz, hpzl and rylb from the map.
		if (!JsonUtil.GetString(Global.yearcheckmap, "cllx").equalsIgnoreCase(
				"04")) {
			params.put("qdlx", JsonUtil.GetString(Global.yearcheckmap, "qdlx"));
			if (JsonUtil.GetString(Global.yearcheckmap, "cllx")
					.equalsIgnoreCase("03")) {
				params.put("hpzl", "15");
			} else {
				params.put("clxz",
						JsonUtil.GetString(Global.yearcheckmap, "clxz"));
				params.put("hpzl",
						JsonUtil.GetString(Global.yearcheckmap, "hpzl"));
				params.put("rylb",
						JsonUtil.GetString(Global.yearcheckmap, "rylb"));
			}
		}

		// hphm must hold at least two characters or substring throws; if its first two characters
		// match the literal, yylx is "2", otherwise "0".
		if (JsonUtil.GetString(Global.yearcheckmap, "hphm").substring(0, 2)
				.equals("粤O"))
			params.put("yylx", "2");
		else
			params.put("yylx", "0");

		params.put("macaddress", SystemUtil.getDeviceId(this));
		new YearCheckOrderWS(this).getAvailableStation(params, submitHandler);
	}

	private void genalMap(JSONArray data) {
		// Clears the items and the parallel station list, and removes the overlay, so the re-add
		// below does not register it twice.
		overlays.clearOverlay();
		cnmapView.getOverlays().remove(overlays);
		cnmapView.invalidate();

		for (int i = 0; i < data.length(); i++) {
			final JSONObject object = (JSONObject) data.opt(i);
			double lat = Double.parseDouble(JsonUtil.GetString(object, "jd"));
			double lon = Double.parseDouble(JsonUtil.GetString(object, "wd"));
			// A station is skipped when either parsed coordinate is zero, so it gets no marker.
			if (lon != 0 && lat != 0) {
				String title = JsonUtil.GetString(object, "zdmc");
				String snippet = "选择检测时间";
				GeoPoint pt = new GeoPoint(lon, lat);
				CNOverlayItem io = new CNOverlayItem(pt, title, snippet);
				// The station is added right before its item, so index i in mListOverlay and
				// mListStation refers to the same station, even when entries are skipped.
				overlays.mListStation.add(object);
				overlays.addOverlay(io);
			}
		}
		cnmapView.getOverlays().add(overlays);
		cnmapView.invalidate();
		mapOffset();
	}

	private void mapOffset() {
		popView.setVisibility(View.GONE);
		GeoPoint centerpoint = cnmapView.getMapCenter();
		// Moves the centre up by 12 millionths of a degree of latitude and animates there; the
		// traffic layer is switched on and then off, so it ends off.
		centerpoint.setLatitudeE6(centerpoint.getLatitudeE6() + 12);
		cnmapView.setTraffic(true);
		cnmapView.setTraffic(false);
		cnmapView.getController().animateTo(centerpoint);
	}

	private void genalList(JSONArray data) {
		// Removes the old rows; selectArray keeps the latest response.
		llStations.removeAllViews();
		selectArray = data;
		for (int i = 0; i < data.length(); i++) {
			final JSONObject obj = (JSONObject) data.opt(i);
			View v = LayoutInflater.from(this).inflate(
					R.layout.item_stationlist, null);
			TextView tvName = (TextView) v.findViewById(R.id.tvName);
			TextView tvAddr = (TextView) v.findViewById(R.id.tvAddr);
			TextView tvPhone = (TextView) v.findViewById(R.id.tvPhone);
			RadioButton rbSelect = (RadioButton) v.findViewById(R.id.rbSelect);
			tvName.setText(JsonUtil.GetString(obj, "zdmc"));
			tvAddr.setText(JsonUtil.GetString(obj, "zddz"));
			tvPhone.setText(JsonUtil.GetString(obj, "zdlxdh"));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 20dp top margin is converted to pixels for the current screen density.
			lp.setMargins(0, DensityHelper.dip2px(this, 20), 0, 0);
			v.setLayoutParams(lp);
			// The tag carries the station JSON, so the shared listener logic can read it back from
			// the button.
			rbSelect.setTag(obj);
			rbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only checks are acted on, so the unchecks that selectStation
							// triggers arrive with false and do not call it again.
							if (isChecked)
								selectStation((JSONObject) buttonView.getTag(),
										buttonView);
						}
					});
			listCompoundButton.add(rbSelect);
			llStations.addView(v);
		}
	}

	private void selectStation(final JSONObject object, CompoundButton cb) {
		// cb is null when the map bubble makes the choice, and then the radio buttons are left
		// unchanged.
		if (cb != null)
			for (CompoundButton cb_noSelect : listCompoundButton) {
				if (!cb_noSelect.equals(cb))
					cb_noSelect.setChecked(false);
			}
		isSelect = true;
		Global.yearcheckmap.put("zddh", JsonUtil.GetString(object, "zddh"));
		Global.yearcheckmap.put("zdmc", JsonUtil.GetString(object, "zdmc"));
		Global.yearcheckmap.put("zddz", JsonUtil.GetString(object, "zddz"));
	}

	/**
	 * Serves markers from mListOverlay, and keeps mListStation in the same order so that a tapped
	 * index finds its station JSON.
	 */
	class StationOverlay extends CNItemizedOverlay<CNOverlayItem> {
		protected List<CNOverlayItem> mListOverlay = new ArrayList<CNOverlayItem>();
		protected List<JSONObject> mListStation = new ArrayList<JSONObject>();

		public StationOverlay(Drawable drawable) {
			super(drawable);
		}

		@Override
		protected CNOverlayItem createItem(int arg0) {
			// Called by populate() for each index up to size().
			return mListOverlay.get(arg0);
		}

		@Override
		public int size() {
			return mListOverlay.size();
		}

		@Override
		public boolean onTap(GeoPoint pt, CNMapView mapView) {
			// A tap anywhere on the map hides the bubble before the default tap handling runs.
			popView.setVisibility(View.GONE);
			return super.onTap(pt, mapView);
		}

		@Override
		protected boolean onTap(final int index) {
			CNOverlayItem item = mListOverlay.get(index);
			GeoPoint pt = item.getPoint();
			// 81 = bottom | center_horizontal
			cnmapView.updateViewLayout(popView, new CNMapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, pt, 81));
			popView.setVisibility(View.VISIBLE);
			TextView textview = (TextView) popView
					.findViewById(R.id.popviewtext);
			textview.setText(item.getTitle() + "\n" + item.getSnippet());
			// Looks up the station stored alongside the tapped item in genalMap.
			final JSONObject object = mListStation.get(index);
			// The listener is replaced on every tap, so tapping the bubble selects the station of
			// the last tapped marker.
			popView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectStation(object, null);
				}
			});
			return super.onTap(index);
		}

		public void addOverlay(CNOverlayItem overlay) {
			mListOverlay.add(overlay);
			// populate() runs after each add, so the overlay re-reads size() and createItem in
			// step with the list.
			populate();
		}

		public void clearOverlay() {
			mListOverlay.clear();
			mListStation.clear();
			// populate() after clearing tells the overlay it now has no items.
			populate();
		}
	}

	CNOverlayMyLocation mLocationOverlay = null;
	boolean isLocation = false;
	/**
	 * Default map centre, used in initMap until a location fix arrives.
	 */
	double latitude = 23.15400158142720;
	double longitude = 113.33286809064634;

	ICNLocationListener _defalutLocationListener = new ICNLocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// isLocation limits recentring to the first non-null fix; later updates change
				// nothing here.
				if (!isLocation) {
					Double geoLat = location.getLatitude();
					Double geoLng = location.getLongitude();
					// Stores the fix in microdegrees in GlobalData.NowGeoPoint, where other code
					// can read it.
					GlobalData.NowGeoPoint = new GeoPoint((int) (geoLat * 1E6),
							(int) (geoLng * 1E6));
					cnmapView.getController().setCenter(
							GlobalData.NowGeoPoint);
					isLocation = true;
				}
			}
		}

		@Override
		public void onGPSStatusChanged(GpsStatus status) {

		}
	};
}
