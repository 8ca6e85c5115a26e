/*
 * Runs a nearby-traffic map screen. A Baidu LocationClient and the map's location listener keep
 * BDlatitude, BDlongitude and BDaddr current, and the first fix centres the map. Toggle buttons in
 * a popup menu call toggle, which either clears an overlay or asks a web service for points; the
 * JSON handler then fills that overlay through setMarker, and tapping a marker opens a bubble or
 * RoadMapDialog. A four-page ViewPager under the map lists nearby cameras, ET entries, roads and
 * events, each filled by an AsyncTask from the last fix when its tab is chosen or its list is
 * pulled. A report panel uploads the chosen BaoDu type, text, address and an optional Base64 JPEG.
 */
package com.belrero.cxy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.location.ICNLocationListener;
import vallavia.cenmapsdk.android.map.CNItemizedOverlay;
import vallavia.cenmapsdk.android.map.CNMapView;
import vallavia.cenmapsdk.android.map.CNOverlayItem;
import vallavia.cenmapsdk.android.map.CNOverlayMyLocation;

import com.amap.mapapi.location.LocationManagerProxy;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.belrero.net.JsonHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.belrero.adapter.BasePageAdapter;
import com.belrero.cxy.adapter.NearRoadCCTVAdapter;
import com.belrero.cxy.adapter.TrafficInfo_EventPlanAdapter;
import com.belrero.cxy.common.BaseMapActivity;
import com.belrero.cxy.common.CenMapApiApp;
import com.belrero.cxy.common.CommonAnimation;
import com.belrero.cxy.common.Constants;
import com.belrero.cxy.common.DataTransfer;
import com.belrero.cxy.common.GlobalData;
import com.belrero.cxy.dialog.RoadMapDialog;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.model.ET;
import com.belrero.cxy.model.FetchCongestionMDL;
import com.belrero.cxy.model.NearCCTV;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.util.AppConfig;
import com.belrero.cxy.util.Json2EntitiesUtil;
import com.belrero.cxy.util.PhotoUtil;
import com.belrero.cxy.webservice.MessageWS;
import com.belrero.cxy.webservice.POIWS;
import com.belrero.cxy.webservice.POIWS_New;
import com.belrero.cxy.webservice.UserUploadWS;
import com.belrero.cxy.widget.MyNear_CCTVView;
import com.belrero.entity.CCTV;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityHelper;
import com.belrero.util.DialogHelper;
import com.belrero.util.JsonTransfer;
import com.belrero.util.JsonUtil;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近Activity
 * 显示附近摄像头、电子警察、路段及事件信息
 */
public class RoadMapActivity extends BaseMapActivity {

	/**
	 * Sliding panel that holds the tabs and pager; animUp and animDown move it by translationY,
	 * and blnIsUp records which of the two positions it is in.
	 */
	RelativeLayout rlMyNear;
	private TextView title_content;
	Button btnLocation, btnReturn, btnMenu, btnRoadAlarm;
	GeoPoint point;
	CNMapView mMapView;
	PopupWindow popMenu;
	RadioButton rbCCTV, rbET, rbEvent,rbRoad;
	ViewPager pager;
	RadioGroup indicator;
	BasePageAdapter pageAdapter;
	List<View> viewList;
	/**
	 * Single bubble view shared by every overlay: initMap inflates it hidden, and showET and the
	 * onTap methods move it to a marker's point and set its text.
	 */
	static View mPopView = null;
	private LinearLayout linearLayout1;
	accidentItemizedOverlay accidentOverlay;
	exitItemizedOverlay exitOverlay;
	snapshotItemizedOverlay snapshotOverlay;
	/**
	 * epOverlay is only the target passed to toggle for type 4; the numbered overlays hold
	 * electronic-police markers sorted by their remark value, the plain ones for policetype 4001.
	 */
	epoliceItemizedOverlay epOverlay, epOverlay100,epOverlay50,epOverlay60,epOverlay70,epOverlay80,epOverlay90,epOverlay110,epOverlay120,epOverlay130,epOverlay140;
	/**
	 * The overlays with a trailing g receive the items whose policetype is 4002 or 4003, one
	 * overlay per remark value from 50 to 140.
	 */
	epoliceItemizedOverlay epOverlay100g,epOverlay50g,epOverlay60g,epOverlay70g,epOverlay80g,epOverlay90g,epOverlay110g,epOverlay120g,epOverlay130g,epOverlay140g;
	/**
	 * Created on the first tap on an ET list row, then cleared and reused, so it holds the one
	 * entry the user picked.
	 */
	epoliceItemizedOverlay etitemizedOverlay;
	accidentItemizedOverlay roadplanOverlay;
	shareItemizedOverlay shareOverlay;// 街讯分享
	GeoPoint mylocationPoint;
	int zoom;

	ImageView ivHandler;

	// 报堵相关组件
	private ImageView imgBaoDu;
	private Button btnBaoDuCamera;
	private Button btnBaoDuSend;
	EditText etBaoDuText;
	private ProgressBar pbLoad;
	private RadioGroup rbgBaoDu;
	/**
	 * Set by onResume and by the location button; while true, the first Baidu fix centres the map
	 * in MyLocationListener.
	 */
	private boolean isbtnLocation=false;
	/**
	 * Set when the send button is pressed before any address is known; the next Baidu fix clears
	 * it, closes the progress dialog and calls sendBaoDu.
	 */
	private boolean baoduRequest = false;
	private LocationManagerProxy locationManager = null;
	private Geocoder coder;
	/**
	 * A value pair of 0.0 and 0.0 is treated as no fix yet: the CCTV tab and the location button
	 * only act when at least one of the two is non-zero.
	 */
	private double BDlatitude = 0.0;
	private double BDlongitude = 0.0;
	/**
	 * Filled only by a network fix that carries a non-empty address, or by getAddress; while it is
	 * empty, the send button waits for a fix instead of uploading.
	 */
	private String BDaddr = "";
	private File PHOTO_DIR;
	public File mCurrentPhotoFile;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells camera results (3021, 3023)
	 * from gallery results (3022, 3024), and only the BaoDu codes show the picture in imgBaoDu.
	 */
	private static final int CAMERA_WITH_DATA_BAODU = 3021;
	private static final int PHOTO_PICKED_WITH_DATA_BAODU = 3022;
	private static final int CAMERA_WITH_DATA_BAOZHANG = 3023;

	private static final int PHOTO_PICKED_WITH_DATA_BAOZHANG = 3024;
	/**
	 * mBitmap is the photo sendBaoDu uploads; photoUri is set only by a gallery result and makes
	 * sendBaoDu reload mBitmap from that URI.
	 */
	private Bitmap mBitmap;
	private Uri photoUri = null;
	private SharedPreferences sp;
	private LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	GeoPoint offsetGeoPoint;
	TextView title_addr;
	/**
	 * Static map filled by showSnapShotDialog from the tapped marker's JSON title, with a type key
	 * and, for cameras, a like key set by showCCTV, just before a RoadMapDialog is shown.
	 */
	public static Map<String, String> dialogData;
	private List<Map<String, String>> mList;
	private TrafficInfo_EventPlanAdapter adapter3;
	
	private List<FetchCongestionMDL> fetchCongestions;
	
	List<Map<String,String>> roadList;
	
	POIWS poiws;
	MessageWS messageWS;
	private UserUploadWS userRoadws;


	/** 定义相应的button原始经纬度 */
	double latitude = 23.1540015814272;
	double longitude = 113.33286809064634;

	CNOverlayMyLocation mLocationOverlay = null;
	ICNLocationListener mLocationListener = null;

	/** WS内容加载标记 */
	int WSType = 0;

	/**
	 * Cameras returned by fetchCameraLiked; showCCTV searches it for the tapped camera's poiid.
	 */
	List<CameraMDL> cameras = null;

	ET clickEt;
	/** 是否第一次定位 */
	public boolean isFirstLocation = true;

	boolean blnIsUp = true;

	/**
	 * Tab load flags: a tab starts its AsyncTask only while its flag is false; CCTV is flagged
	 * after any reply, events after a successful one, roads once a road is parsed.
	 */
	boolean isCCTVLoaded = false;
	boolean isRoadLoaded = false;
	boolean isEventLoaded = false;
	boolean isETLoaded = false;

	/**
	 * Holds the layout height of rlMyNear, read by aJustLayout.
	 */
	int menuheight = 0;

	RoadMapDialog dialog;

	PullToRefreshListView lvEvents, lvTrafficEvent, lvET;

	NearRoadCCTVAdapter adapter;
	SimpleAdapter adapter2;

	MyNear_CCTVView cctvview;

	List<ET> etList;

	/**
	 * Refresh callback handed to MyNear_CCTVView: it cancels the task it started last, if any, and
	 * starts a new nearby-camera load; the page argument is not passed on.
	 */
	BaseFragment.IFragmentRefreshInterface refreshInterface = new BaseFragment.IFragmentRefreshInterface() {
		
		@Override
		public void load(int page) {
			if (task == null) {
				task = new LoadNearCCTVTask();
			}else{
				task.cancel(true);
				task=new LoadNearCCTVTask();				
			}
			task.execute("");
		}
	};

	
	/**
	 * Holds only tasks started through refreshInterface; tasks started by the tab listener or by
	 * the first fix are not stored here.
	 */
	LoadNearCCTVTask task;
	

	/**
	 * 百度定位监听 BDLocationListener
	 * 
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				BDlatitude = location.getLatitude();
				BDlongitude = location.getLongitude();
				// isCCTVLoaded is set before the task runs, so a second fix arriving during the
				// load does not start a duplicate.
				if (!isCCTVLoaded && rbCCTV.isChecked()) {
					isCCTVLoaded = true;
					new LoadNearCCTVTask().execute("");
				}
				// Only a network fix updates the title address; a GPS fix changes the coordinates
				// but leaves BDaddr as it was.
				if (location.getLocType() != BDLocation.TypeGpsLocation) {
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						if (location.getAddrStr() != null
								&& !location.getAddrStr().equals("")) {
							BDaddr = location.getAddrStr();
						}
						mhandler.sendEmptyMessage(1);
					}
				}
				if (baoduRequest == true) {
					baoduRequest = false;
					closeProgressDialog();
					sendBaoDu();
				}
				// onResume always sets isbtnLocation, so the first Baidu fix centres the map
				// and _defalutLocationListener stops recentring it.
				if(isbtnLocation)
				{
					if (isFirstLocation) {
						mMapView.getController().setCenter(new GeoPoint(BDlatitude, BDlongitude));
					}
					isFirstLocation = false;
				}
			}
		}

		/**
		 * POI results are not used on this screen.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 系统定位监听，空实现
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
	};

	/***
	 * 地图定位监听 ICNLocationListener
	 * 首次定位时将地图移动到当前位置
	 */
	ICNLocationListener _defalutLocationListener = new ICNLocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null && isFirstLocation) {
				BDlatitude = location.getLatitude();
				BDlongitude = location.getLongitude();
				// Also published as GlobalData.NowGeoPoint, which the Baidu listener does not
				// update.
				GlobalData.NowGeoPoint = new GeoPoint(BDlatitude, BDlongitude);
				mMapView.getController().setCenter(GlobalData.NowGeoPoint);
				isFirstLocation = false;
			}
		}

		@Override
		public void onGPSStatusChanged(GpsStatus status) {

		}

	};

	/**
	 * Sets the pager to one third of the screen height, so a 1920 px screen gives a 640 px pager;
	 * it runs in onCreate before the first layout pass, so the changed params take effect at that
	 * pass.
	 */
	private void aJustLayout() {
		LayoutParams lParams = (LayoutParams) pager.getLayoutParams();
		lParams.height = DensityHelper.getScreenHeight(this) / 3;

		LayoutParams lParams1 = (LayoutParams) rlMyNear.getLayoutParams();
		menuheight = lParams1.height;
	}

	/**
	 * View 生命周期，开始创建 -＞OnStart-＞onResume
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.roadmap);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		this.openLocation(_defalutLocationListener);
		initMap();
		init();
		readyToLocation();
		aJustLayout();
	}

	@Override
	protected void onResume() {
		// 如果是用户点击定位按钮，此时处于定位状态
		isbtnLocation = true;
		mLocationClient.start();

		boolean isLogin = sp.getBoolean("isLogin", false);
		if (isLogin) {
			String username = sp.getString("userName", "");
			title_content.setText(username);
		}

		super.onResume();
		// enableLocation is a base-class flag; when set, Amap updates are requested here and
		// removed again in onPause.
		if (enableLocation) {
			this.enableMyLocation();
		}
	}

	@Override
	protected void onPause() {
		if (enableLocation) {
			this.disableMyLocation();
		}
		mLocationClient.stop();
		super.onPause();
	}

	
//屏蔽警告
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			if (requestCode == 3000) {
				String username = sp.getString("userName", "");
				title_content.setText(username);
			}

			if (requestCode != PHOTO_PICKED_WITH_DATA_BAODU
					&& requestCode != PHOTO_PICKED_WITH_DATA_BAOZHANG)
			{
				if (requestCode == CAMERA_WITH_DATA_BAODU
						|| requestCode == CAMERA_WITH_DATA_BAOZHANG)
				{
					try {
						// The camera intent carries no output extra, so the picture comes back in
						// the result: either as the "data" extra or as a URI. The outer
						// catch reports any failure here, including a null data Intent.
						Bundle bundle = data.getExtras();
						Bitmap bitmap = null;
						if (bundle != null) {
							bitmap = (Bitmap) bundle.get("data");
						} else {
							Uri uri = data.getData();
							try {
								bitmap = MediaStore.Images.Media.getBitmap(
										getContentResolver(), uri);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// mBitmap is what sendBaoDu uploads, in place of any gallery photo. Only the
						// congestion request shows the picture in imgBaoDu.
						mBitmap = bitmap;
						photoUri = null;
						if (requestCode == CAMERA_WITH_DATA_BAODU)
						{
							imgBaoDu.setImageBitmap(bitmap);
						}
						if (bitmap == null) {
							showTost("程序出错");
							return;
						}

						String fileName;
						File file;
						FileOutputStream fos = null;
						// The camera picture is also written to the cache directory as a
						// full-quality JPEG named by getPhotoFileName.
						PHOTO_DIR.mkdirs();
						fileName = getCacheDir() + getPhotoFileName();
						file = new File(fileName);
						try {
							fos = new FileOutputStream(file);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									fos);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								fos.flush();
								fos.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						showTost("程序出错");
					}
				}
			} else {
				// Gallery result: a URI is kept in photoUri and decoded now through PhotoUtil;
				// without a URI the picture is taken from the data extra.
				Uri mImageCaptureUri = data.getData();
				photoUri = mImageCaptureUri;
				if (mImageCaptureUri != null) {
					mBitmap = PhotoUtil.getPhotoByUri(this, mImageCaptureUri);
				} else {
					Bitmap photo = (Bitmap) data.getParcelableExtra("data");
					mBitmap = photo;
				}
				if (requestCode == PHOTO_PICKED_WITH_DATA_BAODU)
				{
					imgBaoDu.setImageBitmap(mBitmap);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
		}
		locationManager = null;
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 提示用户登录
	 */
	private void toLogin() {

		new AlertDialog.Builder(this)
				.setTitle("登录")
				.setMessage("现在去登录！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(RoadMapActivity.this,
								UserLoginActivity.class);
						intent.setFlags(Constants.OTHER_ACTIVITY_TO_LOGIN);
						startActivityForResult(intent, 3000);
					}
				}).show();
	}

	/**
	 * 高德地图接口，开启定位
	 */
	@SuppressWarnings("unused")
	public boolean enableMyLocation() {
		locationManager = LocationManagerProxy.getInstance(this);
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_COARSE);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		cri.setCostAllowed(false);
		String bestProvider = locationManager.getBestProvider(cri, true);
		locationManager.requestLocationUpdates(bestProvider, 2000, 10,
				locationListener);
		
		boolean result = true;
		return result;
	}

	/**
	 * Stops the updates started by enableMyLocation and releases the proxy; it does nothing while
	 * none was created.
	 */
	public void disableMyLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {

		CenMapApiApp app = (CenMapApiApp) getApplication();
		if (app.mCenMapManger == null) {
			app.mCenMapManger = CNManager.createMgr(getApplication());
			app.mCenMapManger.init(app.mStrKey,
					new CenMapApiApp.MyGeneralListener());
		}
		app.mCenMapManger.start();

		super.initMapActivity();

		mMapView = (CNMapView) findViewById(R.id.roadmapview);
		mMapView.setBuiltInZoomControls(false);
		// The SDK point takes degrees times 1E6 as ints, so the default centre becomes 23154001
		// and 113332868 after truncation.
		point = new GeoPoint(
				(int) (latitude * 1E6), (int) (longitude * 1E6));// 定位一个位置
		mMapView.getController().setZoom(12);
		// The zoom read back here is what mapReturn restores later.
		zoom = mMapView.getZoomLevel();
		mMapView.getController().setCenter(point);

		// 创建我的位置图层.
		mLocationOverlay = new CNOverlayMyLocation(this, mMapView);
		// 添加我的位置图层到列表中心.
		mMapView.getOverlays().add(mLocationOverlay);
		// 设置定位图层监听.
		setLocationOverlay(mLocationOverlay);

		// Overlays are created empty and are added to the map only when setMarker or the ET click
		// first needs them; each clearOverlay call also runs mapOffset, nudging the map centre.
		accidentOverlay = new accidentItemizedOverlay(getResources()
				.getDrawable(R.drawable.ic_map_event), this);
		accidentOverlay.clearOverlay();

		Drawable d = getResources().getDrawable(R.drawable.ic_map_exit);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		
		exitOverlay = new exitItemizedOverlay(getResources().getDrawable(
				R.drawable.ic_map_exit), this);
		exitOverlay.clearOverlay();

		snapshotOverlay = new snapshotItemizedOverlay(getResources()
				.getDrawable(R.drawable.ic_map_cctv), this);
		snapshotOverlay.clearOverlay();

		epOverlay = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a100), this);
		epOverlay.clearOverlay();
		
		epOverlay50 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a50), this);
		epOverlay50.clearOverlay();
		
		epOverlay50g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g50), this);
		epOverlay50g.clearOverlay();
		
		epOverlay60 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a60), this);
		epOverlay60.clearOverlay();
	
		epOverlay60g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g60), this);
		epOverlay60g.clearOverlay();
	
		epOverlay70 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a70), this);
		epOverlay70.clearOverlay();

		epOverlay70g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g70), this);
		epOverlay70g.clearOverlay();
	
		
		epOverlay80 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a80), this);
		epOverlay80.clearOverlay();

		epOverlay80g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g80), this);
		epOverlay80g.clearOverlay();
	
		
		
		epOverlay90 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a90), this);
		epOverlay90.clearOverlay();
		

		epOverlay90g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g90), this);
		epOverlay90g.clearOverlay();
	
		
		epOverlay100 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a100), this);
		epOverlay100.clearOverlay();
		

		epOverlay100g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g100), this);
		epOverlay100g.clearOverlay();
		
		
		epOverlay110 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a110), this);
		epOverlay110.clearOverlay();
	
		epOverlay110g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g110), this);
		epOverlay110g.clearOverlay();
		
		
		
		epOverlay120 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a120), this);
		epOverlay120.clearOverlay();
	

		epOverlay120g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g120), this);
		epOverlay120g.clearOverlay();
		
		
		
		epOverlay130 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a130), this);
		epOverlay130.clearOverlay();
	
		epOverlay130g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g130), this);
		epOverlay130g.clearOverlay();
		
		
		
		epOverlay140 = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.a140), this);
		epOverlay140.clearOverlay();
		
		epOverlay140g = new epoliceItemizedOverlay(getResources().getDrawable(
				R.drawable.g140), this);
		epOverlay140g.clearOverlay();

		
		roadplanOverlay = new accidentItemizedOverlay(getResources()
				.getDrawable(R.drawable.ic_map_con), this);
		roadplanOverlay.clearOverlay();

		shareOverlay = new shareItemizedOverlay(getResources().getDrawable(
				R.drawable.ic_map_market_red), this);
		shareOverlay.clearOverlay();

		// 加载气泡
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		// The bubble is added once to the map view as a child and hidden; later code only moves
		// and shows it with updateViewLayout.
		mMapView.addView(mPopView, new CNMapView.LayoutParams(-2, -2, null,
				51));
		mPopView.setVisibility(View.GONE);
	}

	/**
	 * 显示摄象头图片、及信息
	 * 
	 * @param data 标注的JSON数据
	 * @param type 图层类型
	 */
	void showSnapShotDialog(String data, int type) {
		if (dialog == null || !dialog.isShowing()) {
			Map<String, String> map = (Map<String, String>) JsonUtil
					.getObjectFromString(data);
			map.put("type", type + "");
			dialogData = map;
			
			if (type == 2) {
				dialog = new RoadMapDialog(this, R.style.roadmapdialog);
				dialog.show();
			} else {
				AppConfigDAL dal = new AppConfigDAL(this);
				String deviceId = dal.select("DeviceUID");
				poiws.fetchCameraLiked(deviceId, jsonHttpResponseHandler);
			}
		}
	}

	/**
	 * Handler for fetchCameraLiked: it shows a progress dialog for the request, and only a reply
	 * whose status is true leads to showCCTV and the dialog.
	 */
	JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {

			RoadMapActivity.this.showProgressDialog("");
			super.onStart();
		}

		@Override
		public void onFinish() {
			RoadMapActivity.this.closeProgressDialog();
			super.onFinish();
		}

		@Override
		public void onSuccess(JSONObject json) {
			if (JsonUtil.GetJsonStatu(json)) {
				cameras = Json2EntitiesUtil.getCameras(json);
				showCCTV();
			}
		}

		@Override
		public void onFailure(Throwable e, String response) {
			showTost("加载失败");
			super.onFailure(e, response);
		}
	};

	/**
	 * 标记收藏状态并显示摄像头对话框
	 */
	void showCCTV() {
		if (cameras != null) {
			boolean ret = false;
			for (CameraMDL c : cameras) {
				if (c.getPoiid().equalsIgnoreCase(
						JsonUtil.GetString(dialogData, "poiid"))) {
					ret = true;
					break;
				}
			}
			if (ret) {
				dialogData.put("like", "1");
			} else {
				dialogData.put("like", "0");
			}

		}
		dialog = new RoadMapDialog(this, R.style.roadmapdialog);
		dialog.show();
		mMapView.clearFocus();
	}

	/**
	 * 路况页面初始化
	 */
	private void init() {
		// 我的附近
		setTitle("我的附近");
		
		coder = new Geocoder(this);
		PHOTO_DIR = getCacheDir();

		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		title_addr = (TextView) findViewById(R.id.title_addr);

		// 路段报堵
		btnBaoDuCamera = (Button) findViewById(R.id.btnBaoDuCamera);
		btnBaoDuCamera.setOnClickListener(btnClickListener);
		etBaoDuText = (EditText) findViewById(R.id.etBaoDuText);
		etBaoDuText.setHint("在此输入文字，可直接发送上述状况");
		

		title_content = (TextView) findViewById(R.id.title_content);

		sp = AppConfig.getSharedPreferences(this);

		imgBaoDu = (ImageView) findViewById(R.id.imgBaoDu);
		rbgBaoDu = (RadioGroup) findViewById(R.id.rbgBaoDu);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		
		btnLocation = (Button) findViewById(R.id.btn_road_location);
		btnReturn = (Button) findViewById(R.id.btn_road_return);
		btnMenu = (Button) findViewById(R.id.btn_road_menu);
		btnRoadAlarm = (Button) findViewById(R.id.btn_road_alarm);
		btnBaoDuSend = (Button) findViewById(R.id.btnBaoDuSend);
		btnBaoDuSend.setOnClickListener(btnClickListener);

		btnLocation.setOnClickListener(btnClickListener);
		btnReturn.setOnClickListener(btnClickListener);
		btnMenu.setOnClickListener(btnClickListener);
		btnRoadAlarm.setOnClickListener(btnClickListener);

		LayoutInflater mLayoutinf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = mLayoutinf.inflate(R.layout.road_popmenu, null);

		popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// These web-service objects are shared by addMarker and showSnapShotDialog; the AsyncTasks
		// create their own instances.
		poiws = new POIWS();
		messageWS = new MessageWS();
		userRoadws = new UserUploadWS();

		if (popMenu != null) {
		
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_accident))
					.setOnCheckedChangeListener(checkedChangeListener);
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_roadplan))
					.setOnCheckedChangeListener(checkedChangeListener);
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_snapshot))
					.setOnCheckedChangeListener(checkedChangeListener);
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_share))
					.setOnCheckedChangeListener(checkedChangeListener);
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_traffic))
					.setOnCheckedChangeListener(checkedChangeListener);
			((ToggleButton) v.findViewById(R.id.btn_mapmenu_exist))
			.setOnCheckedChangeListener(checkedChangeListener);
			
			((ToggleButton) v.findViewById(R.id.btn_road_alarm))
			.setOnCheckedChangeListener(checkedChangeListener);

			// One second after creation the event, traffic-control and traffic toggles are
			// switched on; each change goes through checkedChangeListener, which starts their
			// fetches.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					((ToggleButton) v.findViewById(R.id.btn_mapmenu_accident))
							.setChecked(true);

					((ToggleButton) v.findViewById(R.id.btn_mapmenu_roadplan))
							.setChecked(true);

					((ToggleButton) v.findViewById(R.id.btn_mapmenu_traffic))
							.setChecked(true);

				}
			}, 1000);

		}

		ivHandler = (ImageView) findViewById(R.id.ivHandler);
		pager = (ViewPager) findViewById(R.id.pager);

		rbCCTV = (RadioButton) findViewById(R.id.rbCCTV);
		rbET = (RadioButton) findViewById(R.id.rbET);
		rbEvent = (RadioButton) findViewById(R.id.rbEvent);
		rbRoad = (RadioButton) findViewById(R.id.rbRoad);
		
		indicator = (RadioGroup) findViewById(R.id.indicator);

		detector = new GestureDetector(this, gestureListener);

		rlMyNear = (RelativeLayout) findViewById(R.id.rlMyNear);

		ivHandler.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});

		cctvview = new MyNear_CCTVView(this, refreshInterface);
		viewList = new ArrayList<View>();

		lvEvents = new PullToRefreshListView(this);
		lvEvents.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mList = new ArrayList<Map<String, String>>();
		adapter3 = new TrafficInfo_EventPlanAdapter(this, mList,
				R.layout.traffic_eventplan_row, new String[] {
						"messagebody", "occtime",  },
				new int[] { R.id.tvtrafficcontent,
						R.id.tvbottomtime,  },lvEvents);
		// The ids 1, 2 and 3 set on the pulled lists let onListRefreshListener pick the task to
		// rerun.
		lvEvents.setId(2);
		lvEvents.setAdapter(adapter3);
		lvEvents.setOnRefreshListener(onListRefreshListener);

		lvTrafficEvent = new PullToRefreshListView(this);
		lvTrafficEvent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		roadList=new ArrayList<Map<String,String>>();
		
		adapter2 = new SimpleAdapter(this, roadList,R.layout.template_nearroad, new String[]{"roadname"}, new int[]{R.id.tvRoadName});
		lvTrafficEvent.setAdapter(adapter2);
		lvTrafficEvent.setId(1);
		lvTrafficEvent.setOnRefreshListener(onListRefreshListener);
		lvTrafficEvent.setOnItemClickListener(itemClickListener);
		

		lvET = new PullToRefreshListView(this);
		lvET.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		etList = new ArrayList<ET>();
		adapter = new NearRoadCCTVAdapter(this, etList);
		lvET.setAdapter(adapter);
		lvET.setId(3);
		lvET.setOnRefreshListener(onListRefreshListener);
		// List positions are one past the etList index, so position-1 is used; position equal to
		// etList.size() is the placeholder LoadETTask appends last. With three results the list
		// has four entries and the placeholder sits at position 4.
		lvET.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position==etList.size())
				{
					//标记此处
					ActivityUtil.openActivity(RoadMapActivity.this, ETActivity.class);
				}else{
					ET data=etList.get(position-1);
					
					clickEt=data;
					
					
					if (etitemizedOverlay ==null)
					{
						etitemizedOverlay = new epoliceItemizedOverlay(getResources()
								.getDrawable(R.drawable.g140), RoadMapActivity.this);
					}else{
						etitemizedOverlay.clearOverlay();
						mMapView.invalidate();
					}
					
				double	_lat = Double.parseDouble(data.getLatitude());
				double	_lon = Double.parseDouble(data.getLongitude());
					
					
					// A zero latitude or longitude is treated as no position; the overlay is
					// already cleared at this point, so the map shows no ET marker.
					if(_lon==0||_lat==0) return;
					
					String title = null;
					String s1= data.getRemark();
					String eventsubtype =data.getPolicetype();
										
					
					GeoPoint geoPoint = new GeoPoint(_lat, _lon);
					CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,
							title, s1);
					// The marker drawable follows remark and policetype: 4001 uses the a drawable
					// of that value, 4002 or 4003 the g drawable; other combinations keep the
					// overlay's g140 drawable.
					if (s1.equals("50")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a50));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g50));
						} 
					} else if (s1.equals("60")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a60));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g60));
						} 
					} else if (s1.equals("70")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a70));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g70));
						} 
					} else if (s1.equals("80")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a80));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g80));
						} 
					} else if (s1.equals("90")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a90));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g90));
						} 
					} else if (s1.equals("100")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a100));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g100));
						}
					} else if (s1.equals("110")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a110));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g110));
						} 
					} else if (s1.equals("120")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a120));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g120));
						} 
					} else if (s1.equals("130")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a130));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g130));
						} 
					} else if (s1.equals("140")) {
						if (eventsubtype.equals("4001")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.a140));
						} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
							overlayitem
									.setMarker(getResources().getDrawable(
											R.drawable.g140));
						} 
					} 
					
					etitemizedOverlay.addOverlay(overlayitem);
					
					
					
					// The overlay is added to the map on the first click only; later clicks reuse
					// it.
					if (!mMapView.getOverlays().contains(etitemizedOverlay)) {
					
						mMapView.getOverlays().add(etitemizedOverlay);
					}
					
					// move View
					mMapView.getController().animateTo(geoPoint);
					mMapView.invalidate();
					
					// The item was added with a null title, so showET takes the bubble text from
					// clickEt.
					showET(etitemizedOverlay.mGeoList, 0);
				}
				
			}
		});

		viewList.add(cctvview);
		viewList.add(lvET);
		viewList.add(lvTrafficEvent);
		viewList.add(lvEvents);
		
		pageAdapter = new BasePageAdapter(this, viewList);
		pager.setAdapter(pageAdapter);
		// Keeps the tab radio buttons in step with swipes; checking a button also fires the
		// indicator listener, which may start that tab's load.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rbCCTV.setChecked(true);
				} else if (position == 1) {
					rbET.setChecked(true);
				} else if (position == 2) {
					rbRoad.setChecked(true);
				} else if (position == 3) {
					rbEvent.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Selecting a tab shows its page and starts its load if the matching flag is still false;
		// the CCTV load also waits for a non-zero coordinate.
		indicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rbCCTV.isChecked()) {
					pager.setCurrentItem(0);
					if(!isCCTVLoaded && (BDlatitude != 0.0 || BDlongitude != 0.0)){
						
						new LoadNearCCTVTask().execute("");
					}
				} else if (rbET.isChecked()) {
					pager.setCurrentItem(1);
					if(!isETLoaded)
					{
						new LoadETTask().execute("");
					}
				}else if (rbRoad.isChecked()) {
					pager.setCurrentItem(2);
					if(!isRoadLoaded){
						new loadNearCameraTask().execute("");
					}
				} else if (rbEvent.isChecked()) {
					pager.setCurrentItem(3);
					if(!isEventLoaded)
					{
						new loadNearTenMessageTask().execute("");
					}
				}

			}
		});

		// Setting the CCTV tab here fires the listener above. The first CCTV load waits until
		// BDlatitude/BDlongitude hold a fix; otherwise the first Baidu fix starts it.
		rbCCTV.setChecked(true);

	}

	/**
	 * 点击路段，打开该路段的摄像头列表
	 */
	@SuppressWarnings("unchecked")
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Map<String, String> map = roadList.get(arg2-1);
			map.get("roadname");
			Intent intent=new Intent(RoadMapActivity.this, NearRoadCCTVActivity.class);
			intent.putExtra("roadname", map.get("roadname"));
			startActivity(intent);
		}
	};
	
	/**
	 * 收起附近面板
	 */
	private void animDown() {
		if (blnIsUp) {
			ObjectAnimator yAnimator;

			yAnimator = ObjectAnimator
					.ofFloat(
							rlMyNear,
							"translationY",
							new float[] { DensityHelper
									.getScreenHeight(RoadMapActivity.this) / 3
									+ DensityHelper.dip2px(
											RoadMapActivity.this, 45) });
			yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			yAnimator.start();
			blnIsUp = false;
		}
	}

	/**
	 * Moves the panel back to translationY -1, about its laid-out position; it acts only when the
	 * panel is down.
	 */
	private void animUp() {
		if (!blnIsUp) {
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rlMyNear,
					"translationY", new float[] { -1 });
			yAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			yAnimator.start();
			blnIsUp = true;
		}
	}

	GestureDetector detector;

	/**
	 * Only flings on the handle are used: a fling whose end point is above its start raises the
	 * panel, any other fling lowers it.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {

		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if (e1.getY() > e2.getY()) {
				animUp();
			} else {
				animDown();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

	};

	/**
	 * 初始地图、定位
	 */
	private void readyToLocation() {
		setLocationOption();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 设置百度定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(3000);
		option.setPriority(LocationClientOption.GpsFirst); // 设置GPS优先
		option.disableCache(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 更新地址显示
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				title_addr.setText(BDaddr);
				break;
			case 2:
				title_addr.setText("获取地理位置失败");
				break;
			default:
				break;
			}
			pbLoad.setVisibility(View.GONE);
		}
	};

	/**
	 * 根据经纬度获取地址信息，并更新到页面上
	 * 
	 * @param mlat
	 * @param mLon
	 */
	@SuppressWarnings({ "unused" })
	public void getAddress(final double mlat, final double mLon) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Address> address = coder.getFromLocation(mlat, mLon, 3);
					if (address != null) {
						Address addres = address.get(0);
						BDaddr = addres.getAddressLine(0) + "附近";
						mhandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					mhandler.sendEmptyMessage(2);
				}
			}
		});
		pbLoad.setVisibility(View.VISIBLE);
		t.start();
	}

	/**
	 * 显示报堵控件部分
	 */
	private void showllBaodu() {
		CommonAnimation.startAnimationUpIN(linearLayout1, 500);
		linearLayout1.setVisibility(View.VISIBLE);
		linearLayout1.bringToFront();
	}

	/**
	 * 隐藏报堵控件
	 */
	private void HidellBaodu() {
		CommonAnimation.startAnimationDownOUT(linearLayout1, 500);
		linearLayout1.setVisibility(View.GONE);
	}

	/**
	 * 发送拥堵信息
	 * 拼接数据，完成相关逻辑
	 */
	private void sendBaoDu() {
		showProgressDialog("正在上传");

		UserUploadWS ws = new UserUploadWS();
		String longitude = BDlongitude + "";
		String latitude = BDlatitude + "";
		String occplace = BDaddr;
		String totaldeviceid = getAppSysDeviceUID();
		String remark = etBaoDuText.getText().toString();

		String eventsubtype = "";
		String dataString = "";

		switch (rbgBaoDu.getCheckedRadioButtonId()) {
		case R.id.BaoDurb1:
			eventsubtype = "301";
			break;
		case R.id.BaoDurb2:
			eventsubtype = "302";
			break;
		case R.id.BaoDurb3:
			eventsubtype = "303";
			break;
		default:
			break;
		}
		// A photo picked from the gallery is reloaded here from photoUri and replaces whatever
		// mBitmap held. A camera result sets mBitmap and clears photoUri.
		if (photoUri != null) {
			try {
				mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
						photoUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The photo is sent as a quality-90 JPEG encoded in Base64; without a photo dataString
		// stays empty.
		if (mBitmap != null) {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();

			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
			byte[] ba = bao.toByteArray();
			dataString = Base64.encodeBytes(ba);
			try {
				bao.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			Thread.sleep(100);
		} catch (Exception e) {

		}
		ws.uploadCongestionReport(totaldeviceid, eventsubtype, occplace,
				longitude, latitude, remark, dataString, uploadHandler);
	}

	/**
	 * 为拥堵信息拍照
	 * @param flag
	 */
	private void doPickPhotoAction(int flag) {

		int mflag;
		if (flag == BaoDu_Flag) {
			mflag = CAMERA_WITH_DATA_BAODU;
		} else {
			mflag = CAMERA_WITH_DATA_BAOZHANG;
		}

		doTakePhoto(mflag);
	}

	/**
	 * The name is the literal IMG, the time to the second and .jpg, so two calls in the same
	 * second give the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 拍照功能
	 * @param flag 请求码
	 */
	protected void doTakePhoto(int flag) {
		try {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			startActivityForResult(intent, flag);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "程序出错", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 路况报警相关事件
	 */
	private boolean isBtnRoadAlarm=false;
	private void roadAlarmEvent() {
		// 显示或隐藏报堵控件
		if(isBtnRoadAlarm)
		{
			HidellBaodu();
			isBtnRoadAlarm=false;
		}
		else{
			showllBaodu();
			isBtnRoadAlarm=true;
		}
	}

	/**
	 * Turns the map's traffic layer on or off with the menu toggle.
	 */
	private void toggleTraffic(boolean isChecked) {
		mMapView.setTraffic(isChecked);
	}

	/**
	 * 显示对应地图选项的图层
	 * @param isChecked是否打开或关闭
	 * @param type地图图层类型
	 * @param itemizedOverlay地图覆盖物
	 */
	private void toggle(boolean isChecked, int type,
			CommonItemizedOverlay itemizedOverlay) {
		if (isChecked) {
			addMarker(type, itemizedOverlay);
		} else {
			itemizedOverlay.clearOverlay();
			if(type == 4)
			{
				epOverlay50.clearOverlay();
				epOverlay50g.clearOverlay();
				epOverlay60.clearOverlay();
				epOverlay60g.clearOverlay();
				epOverlay70.clearOverlay();
				epOverlay70g.clearOverlay();
				epOverlay80.clearOverlay();
				epOverlay80g.clearOverlay();
				epOverlay90.clearOverlay();
				epOverlay90g.clearOverlay();
				epOverlay100.clearOverlay();
				epOverlay100g.clearOverlay();
				epOverlay110.clearOverlay();
				epOverlay110g.clearOverlay();
				epOverlay120.clearOverlay();
				epOverlay120g.clearOverlay();
				epOverlay130.clearOverlay();
				epOverlay130g.clearOverlay();
				epOverlay140.clearOverlay();
				epOverlay140g.clearOverlay();
				if(etitemizedOverlay!=null)
				{
					etitemizedOverlay.clearOverlay();
				}
				
			}
			mMapView.invalidate();
		}
	}

	/**
	 * 增加相关图层，并指定类型
	 * 添加对应类型的Marker
	 * @param type
	 * @param itemizedOverlay
	 */
	private void addMarker(int type, CommonItemizedOverlay itemizedOverlay) {
		WSType = type;
		switch (type) {
		case 1:
			poiws.fetchAllCamera(cameraHandler);
			break;
		case 2:
			// 事件列表
	        messageWS.fetchEvents(eventHandler);

			break;
		case 3:

			messageWS.fetchTraffPlan(planHandler);

			break;

		case 4:
			poiws.fetchDigitalPolice(cameraHandler_epolice);
			break;

		case 5:
			poiws.fetchAllRamps(exitHandler);
			break;

		case 6:
			userRoadws.fetchCongestionReport(1, eventsHandler);
			
			break;

		default:
			break;
		}
	}

	/**
	 * 菜单
	 */
	private void toggleMenu() {
		if (popMenu.isShowing()) {
			closePopMenu();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		// A pending auto-close is cancelled before showing, then rescheduled, so the menu closes
		// 6000 ms after its latest opening.
		handler.removeCallbacks(timer);
		popMenu.setOutsideTouchable(true);
		popMenu.setFocusable(true);
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		popMenu.update();
		popMenu.showAtLocation(btnMenu, Gravity.CENTER_VERTICAL, 0, 0);
		handler.postDelayed(timer, 6000);
	}

	Runnable timer = new Runnable() {

		@Override
		public void run() {
			if (popMenu != null) {
				popMenu.dismiss();
			}
		}
	};

	private void closePopMenu() {
		popMenu.dismiss();
	}

	/**
	 * On what 1, animates the map to the location held by mLocationOverlay, if it has one.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GeoPoint location = mLocationOverlay.getMyLocation();
				if (location != null) {
					mMapView.getController().animateTo(location);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Routes each menu toggle to toggle with its overlay type. The R.id.btn_road_alarm case is the
	 * popup's toggle; the activity button with the same id uses btnClickListener instead.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			switch (buttonView.getId()) {
			case R.id.btn_mapmenu_snapshot:
				
				toggle(isChecked, 1,
						snapshotOverlay);
				
				break;
			case R.id.btn_mapmenu_accident:// 事件
				
				toggle(isChecked, 2,
						accidentOverlay);
				
				break;
			case R.id.btn_mapmenu_roadplan:// 管制

				toggle(isChecked, 3,
						roadplanOverlay);

				break;
			case R.id.btn_mapmenu_share:
				
				
				toggle(isChecked, 6,
						shareOverlay);
				break;

			case R.id.btn_mapmenu_traffic:// 路况图层
				
				toggleTraffic(isChecked);
				break;

			case R.id.btn_mapmenu_exist:// 出入口
				
				toggle(isChecked, 5, exitOverlay);
				break;
			case R.id.btn_road_alarm:// 电子警察、测速

				toggle(isChecked, 4, epOverlay);
				
				

				break;
			default:
				break;
			}
		}
	};


	
	

	/**
	 * 按钮处理类型
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			
			case R.id.btn_road_alarm:
				// 路况报警
				roadAlarmEvent();

				break;

			case R.id.btn_road_location:// 初始化并切换到当前位置
			
				// The map moves to the last fix, if any; the client is then restarted and asked
				// for a new fix, and the re-armed isbtnLocation lets it centre the map if
				// isFirstLocation is still true.
				isbtnLocation=true;
				
				if (BDlatitude != 0.0 || BDlongitude != 0.0) {
					GeoPoint geoPoint = new GeoPoint(BDlatitude, BDlongitude);
					mMapView.getController().animateTo(geoPoint);
				}
				
				readyToLocation();
				break;
			case R.id.btn_road_return:
				mapReturn();
				break;
			case R.id.btnBaoDuCamera:
				doPickPhotoAction(BaoDu_Flag);
				break;
			
			
				
			case R.id.btnBaoDuSend:
				// Sending needs the preference login flag; without it the login prompt opens. With
				// no address yet, the request waits in baoduRequest for the next fix.
				boolean isLogin=sp.getBoolean("isLogin", false);
				if(isLogin){
					if (BDaddr.length() > 0) {
						sendBaoDu();
					} else {
						baoduRequest = true;
						showProgressDialog("正在定位");
					}
				}else{
					toLogin();
				}
				
				break;
			case R.id.btn_road_menu:
				toggleMenu();
				break;

			}
		}
	};
	/**
	 * Flag for doPickPhotoAction; it is the value the camera button passes.
	 */
	int BaoDu_Flag = 1;

	/**
	 * Returns the map to the zoom read at start and the default centre point.
	 */
	protected void mapReturn() {	
		mMapView.getController().setZoom(zoom);
		mMapView.getController().animateTo(point);
	}

	
	/**
	 * Loads ET entries around the last fix; on success the list is rebuilt from the reply and ends
	 * with one placeholder entry whose remark opens ETActivity when tapped.
	 */
	class LoadETTask extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... params) {
			POIWS_New ws=new POIWS_New(RoadMapActivity.this);
			return ws.fetchAroundDigitalPolice(BDlatitude+"", BDlongitude+"");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			lvET.onRefreshComplete();
			
			if(JsonUtil.GetJsonStatu(result))
			{
				List<ET> data=(List<ET>) JsonTransfer.fromJson(result, new TypeToken<List<ET>>(){}.getType());
				etList.clear();
				for(ET et:data)
				{
					etList.add(et);
				}
				ET et=new ET();
				et.setRemark("标记");
				etList.add(et);
				
				adapter.notifyDataSetChanged();
				
			}else{
				showTost(JsonUtil.GetString(result, "msg"));
			}
			
			
			
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			lvET.setRefreshing();
			super.onPreExecute();
		}
		
	}
	
	/**
	 * 附近12个摄像头
	 */
	class LoadNearCCTVTask extends AsyncTask<String, String, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... arg0) {
			POIWS_New ws=new POIWS_New(RoadMapActivity.this);
			return ws.fetchAroundCameraTwelveNew(BDlatitude+"", BDlongitude+"");
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			cctvview.setEndLoading();
			isCCTVLoaded=true;
			if(JsonUtil.GetJsonStatu(result))
			{
				List<NearCCTV> data=(List<NearCCTV>) JsonTransfer.fromJson(result, new TypeToken<List<NearCCTV>>(){}.getType());
				
				List<CCTV> list=new ArrayList<CCTV>();
				for(NearCCTV n:data)
				{
					list.add(DataTransfer.NearCCTVToCCTV(n));
				}
				cctvview.loadData(list);
			}else{
				showTost(JsonUtil.GetString(result, "msg"));
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			
			cctvview.setLoadIng();
			
			super.onPreExecute();
		}
		
	}
	
	/**
	 * 附近事件信息
	 */
	class loadNearTenMessageTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			POIWS ws = new POIWS();
			JSONObject jsonObjectmsg = ws
					.fetchAroundTenMessage(BDlatitude + "",
							BDlongitude + "");
			return jsonObjectmsg;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			lvEvents.onRefreshComplete();
			if (JsonUtil.GetJsonStatu(result)) {
				List<Map<String, String>> retList = Json2EntitiesUtil
						.getTrafficInfo(result, 3, true);
				mList.clear();
				mList.addAll(retList);
				adapter3.notifyDataSetChanged();
				
				isEventLoaded=true;

			} else {
				showTost(JsonUtil.GetString(result, "msg"));
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			lvEvents.setRefreshing();
			super.onPreExecute();
		}
	}
	
	/**
	 * 附近路段摄像头
	 */
	class loadNearCameraTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			POIWS ws = new POIWS();
			
			JSONObject jsonObjectroad = ws
					.fetchAroundRoadWithTwelveCamera(BDlatitude + "",
							BDlongitude + "");
			return jsonObjectroad;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(JSONObject result) {
			lvTrafficEvent.onRefreshComplete();
			if (result != null) {
				roadList.clear();
				try {
					JSONArray array=result.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);								
						Map<String,String>map=new HashMap<String, String>();
						map.put("roadname", JsonUtil.GetString(object, "roadname"));
						roadList.add(map);	
						isRoadLoaded=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				adapter2.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}

		

		@Override
		protected void onPreExecute() {
			lvTrafficEvent.setRefreshing();
			super.onPreExecute();
		}
	}
	/**
	 * pulllistview刷新时加载数据
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> onListRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		// A pull-down reloads the list that was pulled, chosen by the id set in init.
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (refreshView.getId() == 2) {
				new loadNearTenMessageTask().execute("");
			} else if (refreshView.getId() == 3) {
				new LoadETTask().execute("");
			} else {
				new loadNearCameraTask().execute("");
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView,
				int pageindex) {

		}

	};

	/** 
	 * 电子警察、测速，连接接口返回结果处理
	 */
	JsonHttpResponseHandler cameraHandler_epolice = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(RoadMapActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {

					
					
					WSType = 10;
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getMapOverlayList(json, WSType);
					setMarker(retList, epOverlay50,
							epOverlay50g,
							epOverlay60,
							epOverlay60g,
							epOverlay70,
							epOverlay70g,
							epOverlay80,
							epOverlay80g,
							epOverlay90,
							epOverlay90g,
							epOverlay100,
							epOverlay100g,
							epOverlay110,
							epOverlay110g,
							epOverlay120,
							epOverlay120g,
							epOverlay130,
							epOverlay130g,
							epOverlay140,
							epOverlay140g
							
							);
				}
			} catch (Exception e) {

				Log.e("abc", String.valueOf(e.getMessage()));
				DialogHelper.closeProgressDialog();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(RoadMapActivity.this, "连接失败，请检查网络");
		}
	};

	/**
	 * Camera reply: parsed as type 1 into snapshotOverlay, whose taps open the camera dialog.
	 */
	JsonHttpResponseHandler cameraHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(RoadMapActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {
					WSType = 1;
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getMapOverlayList(json, WSType);
					setMarker(retList, snapshotOverlay);
				}
			} catch (Exception e) {

				Log.e("abc", String.valueOf(e.getMessage()));
				DialogHelper.closeProgressDialog();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(RoadMapActivity.this, "连接失败，请检查网络");
		}
	};

	/**
	 * Event reply: parsed as type 2 into accidentOverlay; a parse error also shows a toast.
	 */
	JsonHttpResponseHandler eventHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(RoadMapActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {
					WSType = 2;
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getMapOverlayList(json, WSType);
					setMarker(retList, accidentOverlay);
				}
			} catch (Exception e) {
				DialogHelper.closeProgressDialog();
				DialogHelper.showTost(RoadMapActivity.this, "加载失败");
				e.printStackTrace();

			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(RoadMapActivity.this, "连接失败，请检查网络");
		}
	};
	/**
	 * Ramp reply: parsed as type 5 into exitOverlay, whose taps show the ramp's poiname in the
	 * bubble.
	 */
	JsonHttpResponseHandler exitHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(RoadMapActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {
					WSType = 5;
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getMapOverlayList(json, WSType);
					setMarker(retList, exitOverlay);
				}
			} catch (Exception e) {

				Log.e("abc", String.valueOf(e.getMessage()));
				DialogHelper.closeProgressDialog();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(RoadMapActivity.this, "连接失败，请检查网络");
		}
	};

	/**
	 * Traffic-plan reply: parsed as type 3 into roadplanOverlay, which taps into the dialog like
	 * event markers.
	 */
	JsonHttpResponseHandler planHandler = new JsonHttpResponseHandler() {

		@Override
		public void onStart() {
			DialogHelper.showProgressDialog(RoadMapActivity.this, "查询中，请稍后");
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject json = new JSONObject(content);
				if (JsonUtil.GetJsonStatu(json)) {
					WSType = 3;
					List<Map<String, String>> retList = Json2EntitiesUtil
							.getMapOverlayList(json, WSType);
					setMarker(retList, roadplanOverlay);
				}
			} catch (Exception e) {
				Log.e("abc", String.valueOf(e.getMessage()));
				DialogHelper.closeProgressDialog();
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			DialogHelper.showTost(RoadMapActivity.this, "连接失败，请检查网络");
		}
	};
	
	//街讯上传
	private JsonHttpResponseHandler uploadHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(JSONObject json) {
			// On success the bitmap is recycled and the image, its gallery URI and the text are
			// cleared for the next report.
			if (JsonUtil.GetJsonStatu(json)) {
				showTost("上传成功");
				if (mBitmap != null) {
					mBitmap.recycle();
					mBitmap = null;
				}
				photoUri = null;
				imgBaoDu.setImageBitmap(null);
				etBaoDuText.setText("");
			} else {
				showTost("上传失败");
			}
			super.onSuccess(json);
		}

		@Override
		public void onFinish() {
			DialogHelper.closeProgressDialog();
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable throwable, String content) {
			showTost("上传失败");
		}

		@Override
		public void onFailure(Throwable throwable) {
			showTost("上传失败");
		}
	};
	
	
	
	/**
	 * Congestion report reply: each item's own JSON supplies the position, and a map of latitude,
	 * longitude and subtype name becomes the marker title that shareItemizedOverlay shows on tap.
	 */
	private JsonHttpResponseHandler eventsHandler = new JsonHttpResponseHandler() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(JSONObject response) {
			fetchCongestions = Json2EntitiesUtil.getFetchCongestions(response);

			for (FetchCongestionMDL item : fetchCongestions) {
				String jsonString = item.getJsonString();
				JSONObject json;
				try {
					json = new JSONObject(jsonString);
					Map<String,String> map_Current = new HashMap<String, String>();
					map_Current.put("latitude", json.getString("latitude"));
					map_Current.put("longitude", json.getString("longitude"));
					map_Current.put("eventsubtype", item.getEventSubtypeName());
					
			    	double	_lat = Double.parseDouble(json.getString("latitude"));
					double	_lon = Double.parseDouble(json.getString("longitude"));

				// Items at zero latitude or longitude are skipped; an item whose JSON cannot be
				// read is skipped too, and the loop goes on.
				if(_lon==0||_lat==0) continue;
					
					String title = JsonUtil.object2String(map_Current);
					String s1="";
						
					GeoPoint geoPoint = new GeoPoint(_lat,_lon);
					CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);
					
					shareOverlay.addOverlay(overlayitem);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// shareOverlay is added to the map on the first successful response only.
			if (!mMapView.getOverlays().contains(shareOverlay)) {
				mMapView.getOverlays().add(shareOverlay);
			}
			
			mMapView.invalidate();
			//偏移地图
			mapOffset();
			
			super.onSuccess(response);
		}
		@Override
		public void onStart() {

		}
		@Override
		public void onFinish() {

			super.onFinish();
		}
	};

	// 把标注添加到图层并刷新地图
	private void setMarker(List<Map<String, String>> list,
			CommonItemizedOverlay ItemizedOverlay) {
		double lon, lat;
		String title = null;
		String s1;

		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);

			GeoPoint geoPoint = null;
			lat = Double.parseDouble(map.get("latitude"));
			lon = Double.parseDouble(map.get("longitude"));
			if(lon==0||lat==0) continue;
			
			title = JsonUtil.object2String(map);
			s1 = map.get("remark");
			
			geoPoint = new GeoPoint(lat,lon );
			CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);
			ItemizedOverlay.addOverlay(overlayitem);

			
		}
		if (!mMapView.getOverlays().contains(ItemizedOverlay)) {
			mMapView.getOverlays().add(ItemizedOverlay);
		}
		mMapView.invalidate();
		mapOffset();
	}
	
	/**
	 * Moves the map centre north by 12 in E6 units, that is 0.000012 degrees; toggling traffic
	 * twice leaves the traffic setting as it was.
	 */
	private void mapOffset() {
		offsetGeoPoint = mMapView.getMapCenter();
		offsetGeoPoint.setLatitudeE6(offsetGeoPoint.getLatitudeE6() + 12);
		mMapView.setTraffic(!mMapView.isTraffic());
		mMapView.setTraffic(!mMapView.isTraffic());
		mMapView.getController().animateTo(offsetGeoPoint);
	}
	
	/**
	 * The remark value picks the overlay pair, from 50 to 140 in steps of 10, and policetype picks
	 * the member: 4001 the first, 4002 or 4003 the g one. For example remark 80 with 4002 goes to
	 * ItemizedOverlay3g. Any other remark or policetype is dropped.
	 */
	private void setMarker(List<Map<String, String>> list,
			CommonItemizedOverlay ItemizedOverlay, CommonItemizedOverlay ItemizedOverlayg,
			CommonItemizedOverlay ItemizedOverlay1,CommonItemizedOverlay ItemizedOverlay1g,
			CommonItemizedOverlay ItemizedOverlay2,CommonItemizedOverlay ItemizedOverlay2g,
			CommonItemizedOverlay ItemizedOverlay3,CommonItemizedOverlay ItemizedOverlay3g,
			CommonItemizedOverlay ItemizedOverlay4,CommonItemizedOverlay ItemizedOverlay4g,
			CommonItemizedOverlay ItemizedOverlay5,CommonItemizedOverlay ItemizedOverlay5g,
			CommonItemizedOverlay ItemizedOverlay6,CommonItemizedOverlay ItemizedOverlay6g,
			CommonItemizedOverlay ItemizedOverlay7,CommonItemizedOverlay ItemizedOverlay7g,
			CommonItemizedOverlay ItemizedOverlay8,CommonItemizedOverlay ItemizedOverlay8g,
			CommonItemizedOverlay ItemizedOverlay9,CommonItemizedOverlay ItemizedOverlay9g
			
			) {
		double lon, lat;
		String title = null;		
		String s1;
		String eventsubtype;

		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);

			lat = Double.parseDouble(map.get("latitude"));
			lon = Double.parseDouble(map.get("longitude"));
			
			if(lon==0||lat==0) continue;
			
			

			title = JsonUtil.object2String(map);
			s1 = map.get("remark");
			eventsubtype = map.get("policetype");
			
			if (s1.equals("50")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlayg.addOverlay(overlayitem);
				} 
			} else if (s1.equals("60")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay1.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay1g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("70")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay2.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay2g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("80")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay3.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay3g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("90")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay4.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay4g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("100")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay5.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay5g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("110")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay6.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay6g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("120")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay7.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay7g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("130")) {
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay8.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay8g.addOverlay(overlayitem);
				} 
			} else if (s1.equals("140")) {
				
				
				GeoPoint geoPoint = new GeoPoint(lat,lon );
				CNOverlayItem overlayitem = new CNOverlayItem(geoPoint,title, s1);

				if (eventsubtype.equals("4001")) {
					ItemizedOverlay9.addOverlay(overlayitem);
				} else if (eventsubtype.equals("4002")|eventsubtype.equals("4003")) {
					ItemizedOverlay9g.addOverlay(overlayitem);
				} 
			} 
			
			
		}
		// All twenty overlays are added to the map once, even when empty. Their order in the
		// overlay list is their drawing order.
		if (!mMapView.getOverlays().contains(ItemizedOverlay)) {
			mMapView.getOverlays().add(ItemizedOverlay);
			mMapView.getOverlays().add(ItemizedOverlayg);
			mMapView.getOverlays().add(ItemizedOverlay1);
			mMapView.getOverlays().add(ItemizedOverlay1g);
			mMapView.getOverlays().add(ItemizedOverlay2);
			mMapView.getOverlays().add(ItemizedOverlay2g);
			mMapView.getOverlays().add(ItemizedOverlay3);
			mMapView.getOverlays().add(ItemizedOverlay3g);
			mMapView.getOverlays().add(ItemizedOverlay4);
			mMapView.getOverlays().add(ItemizedOverlay4g);
			mMapView.getOverlays().add(ItemizedOverlay5);
			mMapView.getOverlays().add(ItemizedOverlay5g);
			mMapView.getOverlays().add(ItemizedOverlay6);
			mMapView.getOverlays().add(ItemizedOverlay6g);
			mMapView.getOverlays().add(ItemizedOverlay7);
			mMapView.getOverlays().add(ItemizedOverlay7g);
			mMapView.getOverlays().add(ItemizedOverlay8);
			mMapView.getOverlays().add(ItemizedOverlay8g);
			mMapView.getOverlays().add(ItemizedOverlay9);
			mMapView.getOverlays().add(ItemizedOverlay9g);
		}
		
		mMapView.invalidate();
		mapOffset();
	}
	@SuppressWarnings("unchecked")
	private void showET(List<CNOverlayItem> mGeoList, final int index) {
		GeoPoint pt = mGeoList.get(index).getPoint();
		mMapView.updateViewLayout(mPopView, new CNMapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt,
				81));
		mPopView.setVisibility(View.VISIBLE);
		TextView textview = (TextView) mPopView.findViewById(R.id.popviewtext);
		
		String title = mGeoList.get(index).getTitle();
		
		if(title==null)
		{
			if(clickEt!=null){
				textview.setText(clickEt.getPoiname());
			}
			
		}else{
			Map<String, String> data = (Map<String, String>) JsonUtil.getObjectFromString(title);
			textview.setText(data.get("poiname"));
		}
		
		
	}

	/**
	 * Base for every overlay: items live in mGeoList, and each add or clear calls populate so the
	 * base class re-reads them through createItem and size.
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

		/**
		 * Empties the overlay and runs mapOffset; the overlay stays in the map's overlay list.
		 */
		public void clearOverlay() {
			mGeoList.clear();
			populate();
			mapOffset();
		}

		public int size() {
			return mGeoList.size();
		}

	}

	/**
	 * Camera markers: a tap opens the dialog as type 1, which first fetches liked cameras.
	 */
	class snapshotItemizedOverlay extends CommonItemizedOverlay {

		public snapshotItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}

		@Override
		protected boolean onTap(int index) {
			String title = mGeoList.get(index).getTitle();
			showSnapShotDialog(title, 1);
			return super.onTap(index);
		}
	}

	/**
	 * Used for both event and traffic-plan markers; a tap opens the dialog straight away as type
	 * 2.
	 */
	class accidentItemizedOverlay extends CommonItemizedOverlay {

		public accidentItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}

		@Override
		protected boolean onTap(int index) {
			String title = mGeoList.get(index).getTitle();
			showSnapShotDialog(title, 2);
			return super.onTap(index);
		}
	}
	
	/**
	 * Congestion report markers: a tap focuses the item and shows its subtype name in the bubble;
	 * a tap on the map hides the bubble.
	 */
	class shareItemizedOverlay extends CommonItemizedOverlay {

		public shareItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected boolean onTap(int i) {
			String title = mGeoList.get(i).getTitle();
			Map<String, String> data = (Map<String, String>) JsonUtil.getObjectFromString(title);
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			mMapView.updateViewLayout(mPopView, new CNMapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt,
					81));
			mPopView.setVisibility(View.VISIBLE);
			TextView textview = (TextView) mPopView.findViewById(R.id.popviewtext);
			textview.setText(data.get("eventsubtype"));
			return true;
		}

		@Override
		public boolean onTap(GeoPoint p, CNMapView knfCapitalMap) {
			mPopView.setVisibility(View.GONE);
			return super.onTap(p, knfCapitalMap);
		}
	}
	
	/**
	 * Electronic-police markers: a tap focuses the item and shows its poiname through showET; a
	 * tap on the map hides the bubble.
	 */
	class epoliceItemizedOverlay extends CommonItemizedOverlay {
		public epoliceItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}

		@Override
		protected boolean onTap(int i) {
			setFocus(mGeoList.get(i));
			showET(mGeoList, i);
			return true;
		}
		
		
		@Override
		public boolean onTap(GeoPoint p, CNMapView knfCapitalMap) {
			mPopView.setVisibility(View.GONE);
			return super.onTap(p, knfCapitalMap);
		}
	}
	/**
	 * Ramp markers: a tap focuses the item and shows the poiname from its JSON title in the
	 * bubble; a tap on the map hides the bubble.
	 */
	class exitItemizedOverlay extends CommonItemizedOverlay {
		public exitItemizedOverlay(Drawable marker, Context context) {
			super(marker, context);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected boolean onTap(int i) {
			String title = mGeoList.get(i).getTitle();
			Map<String, String> data = (Map<String, String>) JsonUtil.getObjectFromString(title);
			setFocus(mGeoList.get(i));
			GeoPoint pt = mGeoList.get(i).getPoint();
			mMapView.updateViewLayout(mPopView, new CNMapView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt,
					81));
			mPopView.setVisibility(View.VISIBLE);
			TextView textview = (TextView) mPopView.findViewById(R.id.popviewtext);
			textview.setText(data.get("poiname"));
			return true;
		}
		@Override
		public boolean onTap(GeoPoint p, CNMapView knfCapitalMap) {
			mPopView.setVisibility(View.GONE);
			return super.onTap(p, knfCapitalMap);
		}
	}
}
