package com.belrero.cxy.common;

import android.content.Context;

/**
 * App-wide values; the device UID is the one CommonMethod gives.
 */
public class ApplicationData {

	public static String getAppSysDeviceUID(Context context) {
		return CommonMethod.getAppSysDeviceUID(context);
	}
}
