/*
 * Central SDK controller kept as a single process-wide instance. createMgr builds it, and its
 * constructor gathers storage path, telephony, display and package data once. init wires the map,
 * search, location and thread managers, then queues a logon task on a worker thread. That task
 * posts MSG_LOGONED back to msgHandler, which grants permission and tells each sub-manager. start
 * and stop switch the sub-managers under the mStarted flag, and destroy stops first when needed.
 */
package vallavia.cenmapsdk.android.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import vallavia.cenmapsdk.android.CNCommon;
import vallavia.cenmapsdk.android.location.CNLocationManager;
import vallavia.cenmapsdk.android.search.CNSearch;

import java.io.File;
import java.lang.reflect.Field;

/**
 * CNManager是SDK中的总控单元，通过调用CNManager的接口，实现CENMapApiSDK的服务调用
 * 
 * 
 */
public class CNManager {
	/**
	 * Message codes carried in msg.what on msgHandler; only MSG_LOGONED is handled in this class,
	 * and any other code is offered to the map, search and location managers in that order.
	 */
	static int MSG_LOGONED = 1;
	static int MSG_LOC_COORDINATE = 2;
	static int MSG_MAP_UPDATED = 3;
	static int MSG_SEARCH_POI_FINISH = 4;
	static int MSG_SEARCH_ROUTE_FINISH = 5;
	static int MSG_SEARCH_POI_TYPE_FINISH = 6;
	static int MSG_SEARCH_CITYS_FINISH = 7;
	static int MSG_SEARCH_TRANS_CITYS_FINISH = 8;

	// 管理类
	static CNManager mMgr = null;
	// 是否启动
	private boolean mStarted = false;
	/**
	 * Context passed to createMgr; envInit reads system services and paths from it
	 * unconditionally, so it must be non-null.
	 */
	private Context mAppContext = null;
	// 地图管理
	private CNMapMgr mMapMgr = new CNMapMgr();
	// 搜索管理
	private CNSearchMgr mSearchMgr = new CNSearchMgr();
	// 定位管理
	private CNLocationMgr mLocMgr = new CNLocationMgr();
	// 手持设备当前分辨率
	private int mSrceenW = 0;
	private int mScreenH = 0;
	private float mScreenDensity = 1.0f;
	private int mScreenDensityDpi = 0;
	/**
	 * Device and subscriber ids stay empty strings when the telephony service is missing or
	 * reading them throws SecurityException.
	 */
	private String mStrDeviceId = "";
	private String mStrSubscriberId = "";
	private String mStrModel = "";
	private String mStrSDK = "";
	/**
	 * Storage root chosen by envInit: the cenmapapi folder on the SD card when one is found,
	 * otherwise the app's private files directory.
	 */
	private String mStrAbsolutePath = "";
	private TelephonyManager mTelMgr = null;
	private String mStrPackLable = null;

	// 线程管理
	private CNThreadMgr mThreadMgr = new CNThreadMgr();

	// 通用回调
	private ICNGeneralListener mGenListener = null;

	// appcode
	private String mAppCode = null;

	// 权限
	boolean mPermissionOk = false;

	// 定位管理
	private CNLocationManager mLocationMgr = new CNLocationManager();

	// 搜索
	private CNSearch mSearch = new CNSearch();

	// 手持设备SD卡的路径
	String mSDCardPath = null;

	// 构造函数
	private CNManager(Context appContext) {
		mAppContext = appContext;

		// Runs in the constructor, so device, screen and path data are ready before createMgr
		// returns and before init reads getAbsolutePath.
		envInit();

	}

	Context getContext() {
		return mAppContext;
	}

	/**
	 * 获取地图管理器
	 * 
	 * @return 地图管理器
	 */
	public CNMapMgr getMapMgr() {
		return mMapMgr;
	}

	/**
	 * 获取搜索管理器
	 * 
	 * @return 搜索管理器
	 */
	public CNSearchMgr getSearchMgr() {
		return mSearchMgr;
	}

	/**
	 * 获取定位管理器
	 * 
	 * @return 定位管理器
	 */
	public CNLocationMgr getLocationMgr() {
		return mLocMgr;
	}

	CNThreadMgr getThreadMgr() {
		return mThreadMgr;
	}

	/**
	 * 
	 * 
	 * @return 获取定位管理器,请用户使用这个
	 */
	public CNLocationManager getLocationManager() {
		return mLocationMgr;
	}

	/**
	 * 获取搜索类,请用户使用这个
	 * 
	 * @return
	 */
	public CNSearch getSearcher() {
		return mSearch;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public int getScreenWidth() {
		return mSrceenW;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public int getScreenHeight() {
		return mScreenH;
	}

	/**
	 * 获取屏幕密度（像素缩放系数）
	 * 
	 * @return 屏幕密度
	 */
	public float getScreenDensity() {
		return mScreenDensity;
	}

	/**
	 * 获取屏幕密度DPI数
	 * 
	 * @return 获取屏幕密度DPI数
	 */
	public int getScreenDesityDpi() {
		return mScreenDensityDpi;
	}

	/**
	 * 获取设备Id
	 * 
	 * @return 设备ID
	 */
	public String getDeviceId() {
		return mStrDeviceId;
	}

	/**
	 * 获取订阅ID
	 * 
	 * @return 订阅ID
	 */
	public String getSubscriberId() {
		return mStrSubscriberId;
	}

	/**
	 * 获取手持设备型号
	 * 
	 * @return 手持设备型号
	 */
	public String getStrModel() {
		return mStrModel;
	}

	/**
	 * 获取手持设备SDK版本
	 * 
	 * @return 手持设备SDK版本
	 */
	public String getStrSDK() {
		return mStrSDK;
	}

	/**
	 * 获取应用的根目录
	 * 
	 * @return 应用的根目录
	 */
	public String getAbsolutePath() {
		return mStrAbsolutePath;
	}

	/**
	 * 判断是否获得权限
	 * 
	 * @return 如果返回true则说明权限已经获取
	 */
	public boolean isPermissionOk() {
		return mPermissionOk;
	}

	/**
	 * 获取CNManager对象
	 * 
	 * @return CNManager对象
	 */
	static public CNManager getMgr() {
		return mMgr;
	}

	/**
	 * 创建或获取CNManager对象
	 * 
	 * @param appContext
	 * @return CNManager对象
	 */
	static public CNManager createMgr(Context appContext) {
		// Later calls ignore their context and return the first instance, so only the first
		// caller's context is kept.
		if (mMgr != null) {
			return mMgr;
		}

		mMgr = new CNManager(appContext);

		return mMgr;
	}

	/**
	 * 初始化
	 * 
	 * @param appCode
	 * @param genListener
	 * @return
	 */
	public int init(String appCode, ICNGeneralListener genListener) {
		// A null app code fails with -1 before any sub-manager or thread is touched.
		if (appCode == null) {
			return -1;
		}

		mStarted = false;

		// 回调保存
		mGenListener = genListener;
		mAppCode = appCode;

		mThreadMgr.init();

		mMapMgr.init();

		mSearchMgr.init();

		// getMgr returns this same instance, since the private constructor is reached only through
		// createMgr.
		mLocMgr.init(CNManager.getMgr().getAbsolutePath());

		// 定位
		mLocationMgr.init(mAppContext);

		// 搜索
		mSearch.init();

		// 登陆认证
		logon();

		return 0;
	}

	public int destroy() {

		if (mStarted) {
			stop();
		}

		// 回调保存
		mGenListener = null;
		mAppCode = null;

		mThreadMgr.destory();

		mMapMgr.destory();

		mSearchMgr.destory();

		mLocMgr.destory();

		// 定位
		mLocationMgr.unInit();

		// 搜索
		mSearch.destory();

		// mMgr is not cleared, so the same instance can be initialised again with init.
		mPermissionOk = false;

		return 0;

	}

	public int start() {
		// Repeated start calls return 0 without restarting anything.
		if (mStarted == true) {
			return 0;
		}

		// 地图管理
		mMapMgr.start();

		mSearchMgr.start();

		mLocMgr.start();

		int ret = mThreadMgr.start();

		// 定位
		mLocationMgr.start(3);

		mStarted = true;

		return ret;
	}

	public int stop() {
		if (mStarted == false) {
			return 0;
		}

		// 地图管理
		mMapMgr.stop();

		mSearchMgr.stop();

		mLocMgr.stop();

		int ret = mThreadMgr.stop();

		// 定位
		mLocationMgr.stop();

		mStarted = false;

		return ret;
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that called createMgr, and that thread needs a looper.
	 */
	final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.e("CNManagerProc", "Start");

			boolean ret = false;

			// 管理器
			ret = procMsg(msg);

			// 地图
			if (ret == false) {
				// Each later stage runs only while the earlier ones returned false; the location
				// manager's result is not used because it is last.
				ret = mMapMgr.procMsg(msg);
			}

			// 搜索
			if (ret == false) {
				ret = mSearchMgr.procMsg(msg);
			}

			// 定位
			if (ret == false) {
				mLocMgr.procMsg(msg);
			}

			Log.e("CNManagerProc", "Stop");

		}
	};

	void postMessage(int msg, Object obj) {
		Message m = msgHandler.obtainMessage(msg, obj);
		m.sendToTarget();
	}

	boolean procMsg(Message msg) {
		boolean ret = false;

		if (msg.what == MSG_LOGONED) {
			if (mGenListener != null) {
				// The payload is the Integer posted by LogonMsg, which sets it to 0.
				int permission = (Integer) msg.obj;
				mGenListener.onGetPermissionState(permission);
			}

			// Runs whatever value the listener received, so permission is granted on every
			// MSG_LOGONED.
			onPermissionOk();

			ret = true;
		}

		return ret;
	}

	void onPermissionOk() {
		// The flag is set before the sub-managers are told, so isPermissionOk already returns true
		// inside their callbacks.
		mPermissionOk = true;

		mMapMgr.onPermissionOk();

		mSearchMgr.onPermissionOk();

		mLocMgr.onPermissionOk();

	}

	/**
	 * Logon task run on a worker thread; it reports success at once by posting MSG_LOGONED with 0
	 * back to msgHandler.
	 */
	private class LogonMsg implements ICNThreadMsg {

		@Override
		public int run() {
			// 登陆,默认直接返回成功
			int ret = 0;

			getMgr().postMessage(MSG_LOGONED, ret);

			return ret;
		}

	}

	private void envInit() {
		mSDCardPath = CNCommon.getSDPath();
		if (mSDCardPath != null) {
			// Example: an SD path of /sdcard gives the root /sdcard/cenmapapi, and that folder is
			// created with mkdir when missing.
			mStrAbsolutePath = mSDCardPath + "/cenmapapi";
			String tempPath = mSDCardPath + "/cenmapapi/";
			File file = new File(tempPath);
			if (!file.exists()) {
				file.mkdir();
			}
		} else {
			mStrAbsolutePath = mAppContext.getFilesDir().getAbsolutePath();
		}

		mTelMgr = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelMgr != null) {
			try {
				mStrDeviceId = mTelMgr.getDeviceId();
				mStrSubscriberId = mTelMgr.getSubscriberId();
			} catch (SecurityException e) {
				Log.d("vallavia", "device id unavailable: " + e.getMessage());
			}
			// Model and SDK strings are read only when the telephony service exists, so they stay
			// empty otherwise.
			mStrModel = android.os.Build.MODEL;
			mStrSDK = android.os.Build.VERSION.SDK;
		}

		WindowManager wm = (WindowManager) mAppContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mSrceenW = display.getWidth();
		mScreenH = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreenDensity = dm.density;
		// densityDpi is read by reflection only on SDK levels above 3; older levels, or any
		// reflection failure, fall back to 160.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) > 3) {
			try {
				Field f = Class.forName("android.util.DisplayMetrics").getField(
						"densityDpi");
				mScreenDensityDpi = f.getInt(dm);
			} catch (Exception e) {
				e.printStackTrace();
				mScreenDensityDpi = 160;
			}
		} else {
			mScreenDensityDpi = 160;
		}

		// Any failure while loading the label is logged and leaves the label null rather than
		// stopping construction.
		try {
			PackageInfo packageInfo = mAppContext.getPackageManager().getPackageInfo(
					mAppContext.getPackageName(), 0);
			mStrPackLable = packageInfo.applicationInfo.loadLabel(
					mAppContext.getPackageManager()).toString();
		} catch (Exception e) {
			Log.d("vallavia", e.getMessage());
			mStrPackLable = null;
		}
	}

	private void logon() {
		mThreadMgr.sendMsg(new LogonMsg());
	}

}
