/*
 * Static holders for the current location point, a lock object, and the database directory and
 * name.
 */
package com.belrero.cxy.common;

import vallavia.cenmapsdk.android.GeoPoint;

public class GlobalData {
	public static GeoPoint NowGeoPoint;//当前定位点
	public static Object threadDBLock="";
	public static String DB_PATH = "/data/data/com.belrero.cxy/databases/";
	
	public static String DB_NAME = "city";
}
