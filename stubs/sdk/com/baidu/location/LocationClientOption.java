/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: the settings of a
 * LocationClient. The stand-in uses openGps, addrType, scanSpan and priority; the coordinate
 * type, service name, POI and cache settings change nothing (fixes are the phone's own
 * coordinates).
 */
package com.baidu.location;

public class LocationClientOption {
	/** Priority: a GPS fix is preferred over a network one. */
	public static final int GpsFirst = 1;

	boolean openGps;
	String addrType = "";
	int scanSpan;
	int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" asks for the address text of each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** Milliseconds between fixes while the client runs (at least 1000). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void disableCache(boolean disableCache) {
	}
}
