package com.belrero.cxy.common;

import android.app.Application;
import android.util.Log;

import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.ICNGeneralListener;

/**
 * The application: holds the map SDK manager, made by the first map screen and kept for the
 * others, and the key the SDK is started with.
 */
public class CenMapApiApp extends Application {
	public CNManager mCenMapManger = null;
	public String mStrKey = "cxy";

	/** The SDK's network and permission reports. */
	public static class MyGeneralListener implements ICNGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.d("CenMapApiApp", "network state " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("CenMapApiApp", "permission state " + iError);
		}
	}
}
