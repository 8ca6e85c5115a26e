/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: one location fix
 * as LocationClient hands it to its listeners, made from an Android Location.
 */
package com.baidu.location;

public class BDLocation {
	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network (or any other) provider. */
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final int locType;
	private final String addrStr;

	BDLocation(double latitude, double longitude, int locType, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** The first address line of the fix, or "" when none is known. */
	public String getAddrStr() {
		return addrStr;
	}
}
