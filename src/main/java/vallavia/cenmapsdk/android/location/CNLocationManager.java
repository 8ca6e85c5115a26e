/*
 * Wraps Android's LocationManager so that GPS and network fixes are converted through the SDK's
 * location manager, filtered, and passed on to registered ICNLocationListener objects. A small
 * state machine orders the calls: init gets the system service, start registers the GNSS callback
 * and location updates, stop removes them, and unInit clears everything. The inner location
 * listener converts each raw fix and hands it to this class's own onLocationChanged. That method
 * drops network fixes while GPS is usable and limits notifications by elapsed time or distance
 * moved.
 */
package vallavia.cenmapsdk.android.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNLocationMgr;
import vallavia.cenmapsdk.android.control.CNManager;

import java.util.ArrayList;
import java.util.List;

public class CNLocationManager implements ICNLocationListener {

	/**GPS,Network定位*/
	public static final int MK_PROVIDER_ALL = 3;
	/**GPS定位*/
	public static final int MK_GPS_PROVIDER = 1;
	/**Network定位*/
	public static final int MK_NETWORK_PROVIDER = 2;
	/**
	 * Lifecycle states held in mStatus; start needs at least INIT, and stop goes back to INIT
	 * rather than IDLE, so a stopped manager can be started again without init.
	 */
	private static int STATUS_IDLE = 0;
	private static int STATUS_INIT = 1;
	private static int STATUS_START = 2;

	private Context mAppContext = null;
	private LocationManager mLocationMgr = null;
	private MyLocationListener mMyLocationListner = new MyLocationListener();
	private MyGpsStatusListener mMyGpsStatusListener = new MyGpsStatusListener();
	private GpsStatus mGpsStatus = null;

	private Location mCurLocation = null;
	private Location mPreLocation = null;
	/**
	 * Seconds between time-triggered notifications; onLocationChanged multiplies by 1000, so the
	 * default 5 means 5000 ms.
	 */
	private long mNotifyInternal = 5;
	private long mPreGetLocTimeMillis = 0;
	private int mLocProviderFlag = 0;
	private List<ICNLocationListener> mLocationListenerList = new ArrayList<ICNLocationListener>();
	private int mStatus = STATUS_IDLE;
	private CNLocationMgr mTransBlockMgr = null;
	
	public boolean init(Context appContext){
		if(appContext == null)
			return false;
		// Calling init again while initialised keeps the existing context and manager and still
		// reports success.
		if(mStatus != STATUS_IDLE){
			return true;
		}else{
			mLocProviderFlag = MK_PROVIDER_ALL;
			mAppContext = appContext;
			mLocationMgr = (LocationManager) mAppContext.getSystemService(Context.LOCATION_SERVICE);
			mStatus = STATUS_INIT;
            return true;
		}
		
	}
	
	public boolean unInit(){
		if(mStatus != STATUS_IDLE){
			stop();
			mAppContext = null;
			mLocationMgr = null;
			mGpsStatus = null;
			mCurLocation = null;
			mPreLocation = null;
			mNotifyInternal = 5;
			mPreGetLocTimeMillis = 0;
			mLocProviderFlag = MK_PROVIDER_ALL;
			mLocationListenerList.clear();
		}
		mStatus = STATUS_IDLE;
		return true;
	}
	
	/**
	 * 开启定位服务
	 * @param nProviderFlag  定位类型 	GPS,Network定位
	 * @return true 开启成功 	false 开启失败
	 */
	public boolean start(int nProviderFlag){
		if(mStatus == STATUS_START)
			return true;
		if(mStatus == STATUS_IDLE )
			return false;
		// Only bits 1 and 2 are tested, so a flag of 4 gives 4 & 3 == 0 and is rejected, while 5
		// passes and is stored as 5.
		if((nProviderFlag & MK_PROVIDER_ALL) == 0)
			return false;
		
		// MyLocationListener uses this conversion object, and it is set only here.
		mTransBlockMgr = CNManager.getMgr().getLocationMgr();
		// 增加GPS状态监听器  
		mLocationMgr.registerGnssStatusCallback(mMyGpsStatusListener);
		// A provider switched off in system settings is skipped silently, yet start still returns
		// true and records the requested flag; GPS asks for updates every 1000 ms and network
		// every 5000 ms, both with no minimum distance.
		if(mLocationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) && (nProviderFlag & MK_GPS_PROVIDER) != 0){
			mLocationMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mMyLocationListner);
		}
		if(mLocationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)&& (nProviderFlag & MK_NETWORK_PROVIDER) != 0){
	        mLocationMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, mMyLocationListner);
		}
		mLocProviderFlag = nProviderFlag;
		mStatus = STATUS_START;
		return true;
		
	}
	
	/**
	 * 停止定位服务
	 * @return true 成功 	false 失败
	 */
	public boolean stop(){
		if(mStatus == STATUS_INIT || mStatus == STATUS_IDLE)
			return false;
		mLocationMgr.unregisterGnssStatusCallback(mMyGpsStatusListener);
    	mLocationMgr.removeUpdates(mMyLocationListner);
    	// Clearing the previous fix lets the first fix after a restart pass the distance test at
    	// once.
    	mPreLocation = null;
    	mStatus = STATUS_INIT;
    	return true;
	}
	
	/**
	 * 设置定位回调间隔
	 * @param iMaxSecond 回调最大的间隔
	 * @param iMinSecond 回调最小的间隔
	 * @return true 设置成功	false 设置失败
	 */
	public boolean setNoitifyInternal(int iMaxSecond,int iMinSecond){
		// Only the maximum is stored; the minimum is just checked, so (10, 2) sets 10 seconds
		// while (2, 10) or (5, -1) returns false and keeps the old value.
		if(iMaxSecond < iMinSecond || iMinSecond < 0)
			return false;
		mNotifyInternal = iMaxSecond;
	    return true;
	}
	
	/**
	 * 获取定位回调间隔
	 * @return 获取回调的间隔
	 */
	public long getNoitifyInternal(){
		return mNotifyInternal;
	}
	
	/** 
	 * 获取当前定位信息 
	 * @return  最后一次的定位信息
	 * */
	public Location getCurLocationInfo(){
		return mCurLocation;
	}
	
	/** @return 前一次的定位信息 */
	public Location getPreLocationInfo(){
		return mPreLocation;
	}
	
	/** @return 获取最后一次gps信息*/
	public GpsStatus getGpsStatus(){
		return mGpsStatus;
	}
	
	/** @return 是否已经初始化 */
	boolean isInited(){
		return (mStatus != STATUS_IDLE)?true:false;
	}
	
	/** @return 定位服务是否开启 */
	boolean isStarted(){
		return (mStatus == STATUS_START)?true:false;
	}
	
	/** @return gps定位是否开启*/
	public boolean isGpsEnable(){
		return ((mLocProviderFlag & MK_GPS_PROVIDER)!= 0)?true:false;
	}
	
	/** @return network定位是否开启 */
	public boolean isNetworkEnable(){
		return ((mLocProviderFlag & MK_NETWORK_PROVIDER)!= 0)?true:false;
	}
	
	/** 添加定位监听器 */
	public void requestLocationUpdates(ICNLocationListener paramLocationListener){
		// A listener added twice is notified twice; remove takes out one occurrence.
		mLocationListenerList.add(paramLocationListener);
	}
	
	/** 移除定位监听器 */
	public void removeUpdates(ICNLocationListener paramLocationListener){
		mLocationListenerList.remove(paramLocationListener);
	}
	
	private class MyLocationListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
			// Degrees become integer microdegrees, truncated toward zero: 39.9123456 becomes
			// 39912345, so digits past the sixth decimal are lost after dividing back by 1e6.
			GeoPoint srcpoint = new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude()*1e6));
			GeoPoint dstpoint = new GeoPoint(0, 0);
			// If changePos returns false the fix is dropped and no listener sees it.
			if(mTransBlockMgr.changePos(srcpoint,dstpoint)){
				location.setLatitude((double)dstpoint.lat/1e6);
				location.setLongitude((double)dstpoint.lon/1e6);
				CNLocationManager.this.onLocationChanged(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("cenmapapi", provider + "disable");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("cenmapapi", provider + "disable");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("cenmapapi", provider + "onStatusChanged");
		}
		 
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(location == null)
			return ;
		if(mStatus != STATUS_START)
			return ;
		if(location.getProvider().compareTo(LocationManager.GPS_PROVIDER) == 0 && (mLocProviderFlag & MK_GPS_PROVIDER) == 0){
			return ;
		}
		// Network fixes are also suppressed while GPS is selected and checkGPSValid finds three or
		// more satellites used in the fix, so network data only fills in when GPS is weak.
		if(location.getProvider().compareTo(LocationManager.NETWORK_PROVIDER) == 0 
				&& ((mLocProviderFlag & MK_NETWORK_PROVIDER) == 0 || (isGpsEnable() && checkGPSValid()))){
			return ;
		}
		long currentMillis = System.currentTimeMillis();
		// A fix goes out when the interval has passed or it lies at least 6 m from the last sent
		// fix; with a 5 s interval, a fix 2 s later that moved 10 m is sent but one that moved 3 m
		// is dropped.
		if(currentMillis - mPreGetLocTimeMillis >= mNotifyInternal*1000){
			mPreGetLocTimeMillis = currentMillis;
			for(int i=0;i<mLocationListenerList.size();++i){
				ICNLocationListener listener = mLocationListenerList.get(i);
				listener.onLocationChanged(location);
			}
			mPreLocation = location;
		}else if(mPreLocation == null || location.distanceTo(mPreLocation) >= 6){
			mPreGetLocTimeMillis = currentMillis;
			for(int i=0;i<mLocationListenerList.size();++i){
				ICNLocationListener listener = mLocationListenerList.get(i);
				listener.onLocationChanged(location);
			}
			mPreLocation = location;
		}
		
	}

	@Override
	public void onGPSStatusChanged(GpsStatus status) {
		// Satellite status reaches listeners only while started with the GPS bit set.
		if((mLocProviderFlag & MK_GPS_PROVIDER) == 0 || mStatus != STATUS_START)
			return ;
		for(int i=0;i<mLocationListenerList.size();++i){
			ICNLocationListener listener = mLocationListenerList.get(i);
			listener.onGPSStatusChanged(status);
		}
	}
	
	/**
	 * Android no longer serves GpsStatus listeners (API 31 on throws), so the satellite status
	 * comes from GnssStatus and is handed on as a GpsStatus.
	 */
	private class MyGpsStatusListener extends GnssStatus.Callback{

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			// 获取当前状态  
			mGpsStatus = GpsStatus.create(status, 0);
			onGPSStatusChanged(mGpsStatus);
		}
    	
    }
	/**
	 * Counts satellites flagged usedInFix in the last stored status; three or more counts as a
	 * usable GPS fix.
	 */
	private boolean checkGPSValid(){
		int satelliteUsedInFix = 0;
		// The last status the GnssStatus callback gave; none yet means no satellites.
		if (mGpsStatus == null) {
			return false;
		}
		Iterable<GpsSatellite> localIterable = mGpsStatus.getSatellites();
		for (GpsSatellite localGpsSatellite : localIterable) {
			if (localGpsSatellite.usedInFix())
				satelliteUsedInFix++;
		}
		if(satelliteUsedInFix >= 3)
			return true;
		return false;
	}
}
