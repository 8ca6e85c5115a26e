/*
 * Stand-in for the AMap location SDK (com.amap.mapapi.location), which can't be had: passes the
 * calls through to Android's LocationManager, with updates on the main thread.
 */
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return manager.getBestProvider(criteria, enabledOnly);
	}

	/** Updates go to the listener on the main thread; with no usable provider none come. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (provider == null)
			return;
		try {
			manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
			listeners.add(listener);
		} catch (RuntimeException e) {
			// no permission or no such provider: no updates
		}
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
		listeners.remove(listener);
	}

	/** Releases the proxy: every listener it registered stops getting updates. */
	public void destory() {
		for (LocationListener l : listeners)
			manager.removeUpdates(l);
		listeners.clear();
	}
}
