package com.belrero.cxy.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Device identifiers sent with the online-service calls, and the soft keyboard.
 */
public class SystemUtil {

	/** The Wi-Fi MAC address; "" when the device gives none. */
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getDeviceId(Context context) {
		return com.belrero.util.SystemUtil.getDeviceId(context);
	}

	public static void closeSoftKeyboard(Context context, View view) {
		com.belrero.util.SystemUtil.closeSoftKeyboard(context, view);
	}
}
