/*
 * Shows roadside camera points fetched from a web service as markers on a map, together with the
 * device position. onCreate creates the location client and hooks the base activity's location
 * listener. It then sets up the map in init and starts positioning and the fetch in
 * readyToLocation. The response handler parses the JSON into row maps, setMarker makes one overlay
 * item per row that has a position, and showSelect opens the popup for the row whose poiid came in
 * the intent. A marker tap moves the shared popup through showET, and any other map tap hides it.
 */
package com.belrero.cxy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.location.ICNLocationListener;
import vallavia.cenmapsdk.android.map.CNItemizedOverlay;
import vallavia.cenmapsdk.android.map.CNMapView;
import vallavia.cenmapsdk.android.map.CNOverlayItem;
import vallavia.cenmapsdk.android.map.CNOverlayMyLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrero.net.JsonHttpResponseHandler;
import com.belrero.cxy.common.BaseMapActivity;
import com.belrero.cxy.common.CenMapApiApp;
import com.belrero.cxy.common.GlobalData;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.webservice.POIWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ETMapActivity extends BaseMapActivity {
	CNMapView mMapView;
	Button btnTolist;
	/**
	 * Rows from the last successful fetch; setMarker prunes it in place, so afterwards its indexes
	 * line up with itemizedOverlay.mGeoList.
	 */
	List<Map<String, String>> retList;
	epoliceItemizedOverlay itemizedOverlay;
	GeoPoint point;
	/**
	 * Single popup view shared by every marker; init adds it hidden and showET moves it to the
	 * chosen point.
	 */
	View mPopView = null;
	/**
	 * Set to 10 in the response handler just before being passed to
	 * Json2EntitiesUtil.getMapOverlayList.
	 */
	int WSType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_etmap);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		openLocation(_defalutLocationListener);
		init();
		readyToLocation();
	}

	/**
	 * Default centre used before any fix arrives; init converts it to integer micro-degrees for
	 * the starting GeoPoint.
	 */
	double latitude = 23.15400158142720;
	double longitude = 113.33286809064634;
	/**
	 * Cleared after the first fix, so only that fix recentres the map and later fixes do not move
	 * it.
	 */
	public boolean isFirstLocation = true;
	private double BDlatitude = 0;
	private double BDlongitude = 0;

	CNOverlayMyLocation mLocationOverlay = null;
	ICNLocationListener mLocationListener = null;
	private LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Read from the intent's "poiid" extra in init; when the extra is absent it is null,
	 * equalsIgnoreCase then never matches, and showSelect opens no popup.
	 */
	String poiid = "";

	private void init() {
		setTitle("电子警察");
		// 获取地图控制器
		CenMapApiApp app = (CenMapApiApp) getApplication();
		// The map manager is kept on the application object, so it is created and initialised with
		// the key only once but started on every activity creation.
		if (app.mCenMapManger == null) {
			app.mCenMapManger = CNManager.createMgr(getApplication());
			app.mCenMapManger.init(app.mStrKey,
					new CenMapApiApp.MyGeneralListener());
		}
		app.mCenMapManger.start();

		super.initMapActivity();

		mMapView = (CNMapView) findViewById(R.id.roadmapview1);
		mMapView.setBuiltInZoomControls(false);
		// Example: 23.15400158142720 × 1E6 = 23154001.58, which the cast truncates to 23154001;
		// the longitude becomes 113332868.
		point = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
		mMapView.getController().setZoom(12);
		mMapView.getController().setCenter(point);
		// 定位我的位置
		mLocationOverlay = new CNOverlayMyLocation(this, mMapView);
		// Added before setMarker appends the marker overlay, so the position overlay comes first
		// in the overlay list.
		mMapView.getOverlays().add(mLocationOverlay);
		this.setLocationOverlay(mLocationOverlay);
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);

		// Added once with no point and kept GONE until showET gives it a position through
		// updateViewLayout.
		mMapView.addView(mPopView, new CNMapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP));
		mPopView.setVisibility(View.GONE);
		poiid = getIntent().getStringExtra("poiid");

		btnTolist = (Button) findViewById(R.id.btnToList);
		btnTolist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ETMapActivity.this.onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy so positioning started in readyToLocation ends with the
		// activity.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void readyToLocation() {
		// Options are set before start so the client runs with them; requestLocation then asks for
		// a fix straight away.
		setLocationOption();
		mLocationClient.start();
		mLocationClient.requestLocation();
		// The fetch result arrives in cameraHandler_epolice, which parses it and draws the
		// markers.
		poiws = new POIWS();
		poiws.fetchDigitalPolice(cameraHandler_epolice);
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		// Interval between repeated fixes, 3000 milliseconds.
		option.setScanSpan(3000);
		option.setPriority(1); // 设置定位模式
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Registered on mLocationClient in onCreate, but both callbacks are empty; the map is
	 * recentred by _defalutLocationListener instead.
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	}

	/**
	 * Given to openLocation in onCreate; on the first non-null fix it stores the position in
	 * GlobalData.NowGeoPoint and centres the map there.
	 */
	ICNLocationListener _defalutLocationListener = new ICNLocationListener() {
		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {
				if (isFirstLocation) {
					BDlatitude = location.getLatitude();
					BDlongitude = location.getLongitude();
					GlobalData.NowGeoPoint = new GeoPoint(BDlatitude,
							BDlongitude);
					mMapView.getController().setCenter(GlobalData.NowGeoPoint);
					isFirstLocation = false;
				}
			}
		}

		@Override
		public void onGPSStatusChanged(GpsStatus arg0) {

		}
	};

	POIWS poiws;
	/**
	 * The overlay is created when the first row is seen, so an empty list adds no overlay to the
	 * map; the map is redrawn in either case.
	 */
	private void setMarker(final List<Map<String, String>> list) {
		Drawable icon = null;
		for (int a = 0; a < list.size(); a++) {
			Map<String, String> obj = list.get(a);
			if (itemizedOverlay == null) {
				itemizedOverlay = new epoliceItemizedOverlay(getResources()
						.getDrawable(R.drawable.g140), this);
			}
			// These locals shadow the default-centre fields; a missing or non-numeric value makes
			// parseDouble throw, and the response handler catches and prints the exception.
			double latitude = Double.parseDouble(obj.get("latitude"));
			double longitude = Double.parseDouble(obj.get("longitude"));
			// A row without a position gets no marker and leaves the list, so marker a stays row a.
			if (longitude == 0 || latitude == 0) {
				list.remove(a--);
				continue;
			}
			String snippet = obj.get("remark");
			String policetype = obj.get("policetype");
			String poiname = obj.get("poiname");

			// The icon is chosen from remark and policetype. A pair that matches no branch gets no
			// setMarker call, but the item is still added, so list and overlay indexes stay
			// aligned.
			GeoPoint p = new GeoPoint(latitude, longitude);
			CNOverlayItem overlayItem = new CNOverlayItem(p, poiname, snippet);
			// Example: remark "70" with policetype "4001" gets a70, and with "4002" or "4003" gets
			// g70.
			if (snippet.equals("50")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a50);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g50);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("60")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a60);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g60);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("70")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a70);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g70);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("80")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a80);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g80);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("90")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a90);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g90);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("100")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a100);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g100);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("110")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a110);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g110);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("120")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a120);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g120);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("130")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a130);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g130);
					overlayItem.setMarker(icon);
				}
			} else if (snippet.equals("140")) {
				if (policetype.equals("4001")) {
					icon = getResources().getDrawable(R.drawable.a140);
					overlayItem.setMarker(icon);
				} else if (policetype.equals("4002") || policetype.equals("4003")) {
					icon = getResources().getDrawable(R.drawable.g140);
					overlayItem.setMarker(icon);
				}
			}
			itemizedOverlay.addOverlay(overlayItem);
		}
		if (itemizedOverlay != null) {
			mMapView.getOverlays().add(itemizedOverlay);
		}
		// Redraws the map so the new markers appear.
		mMapView.invalidate();
	}

	/**
	 * Shows a progress dialog around the POIWS fetch and, when the status is good, parses the
	 * rows, draws the markers and opens the preselected popup.
	 */
	JsonHttpResponseHandler cameraHandler_epolice = new JsonHttpResponseHandler() {
		public void onStart() {
			DialogHelper.showProgressDialog(ETMapActivity.this, "加载中，请稍后");
		};

		public void onFinish() {
			DialogHelper.closeProgressDialog();
		};

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject object = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(object)) {
					WSType = 10;
					retList = Json2EntitiesUtil
							.getMapOverlayList(object, WSType);
					// setMarker must run before showSelect, because it prunes retList and fills
					// itemizedOverlay.mGeoList, which showSelect indexes by row number.
					setMarker(retList);
					showSelect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable arg0) {
			DialogHelper.showTost(ETMapActivity.this, "连接失败，请检查网络");
		};
	};

	/**
	 * Items live in mGeoList, and createItem and size read straight from it; populate runs after
	 * each change so the overlay picks up the new items.
	 */
	class CommonItemizedOverlay extends CNItemizedOverlay<CNOverlayItem> {

		protected List<CNOverlayItem> mGeoList = new ArrayList<CNOverlayItem>();

		public CommonItemizedOverlay(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
		}

		public void addOverlay(CNOverlayItem overlay) {
			mGeoList.add(overlay);
			populate();
		}

		@Override
		protected CNOverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		public void clearOverlay() {
			mGeoList.clear();
			populate();
		}

		@Override
		public int size() {
			return mGeoList.size();
		}
	}

	/**
	 * Finds the first row whose poiid matches the intent extra, ignoring case, and opens the popup
	 * for the marker at the same index; with no match the popup stays hidden.
	 */
	void showSelect() {
		if (retList != null) {
			for (int a = 0; a < retList.size(); a++) {
				String poid = JsonUtil.GetString(retList.get(a), "poiid");
				if (poid.equalsIgnoreCase(poiid)) {
					showET(itemizedOverlay.mGeoList, a);
					return;
				}
			}
		}
	}

	/**
	 * Moves the shared popup to the item's point with bottom-centre gravity and shows the item's
	 * title, which setMarker filled from poiname.
	 */
	private void showET(List<CNOverlayItem> data, int index) {
		GeoPoint point = data.get(index).getPoint();
		mMapView.updateViewLayout(mPopView, new CNMapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPopView.setVisibility(View.VISIBLE);
		TextView textview = (TextView) mPopView.findViewById(R.id.popviewtext);
		String poiname = data.get(index).getTitle();
		textview.setText(poiname);
	}

	class epoliceItemizedOverlay extends CommonItemizedOverlay {
		public epoliceItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}

		@Override
		protected boolean onTap(int idx) {
			// Sets focus first and then shows the popup; returning true marks the tap as handled.
			setFocus(mGeoList.get(idx));
			showET(mGeoList, idx);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geo, CNMapView mapView) {
			// Hiding happens before the base overlay handles the tap, so a tap on empty map closes
			// the popup, while a tap that reaches onTap(int) shows it again for that marker.
			mPopView.setVisibility(View.GONE);
			return super.onTap(geo, mapView);
		}

	}
}
