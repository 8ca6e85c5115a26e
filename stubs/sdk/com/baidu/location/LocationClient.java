/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: takes fixes from
 * Android's LocationManager (the network provider, and GPS when the option opens it) and hands
 * them to the registered BDLocationListeners on the main thread as BDLocation. With address type
 * "all" the address text comes from Android's Geocoder, looked up off the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Starts taking fixes every scan span; a second start while running does nothing. */
	public void start() {
		if (started)
			return;
		started = true;
		for (String provider : providers()) {
			try {
				manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no permission or no such provider: that provider gives no fixes
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	/** Hands the last known fix (preferred provider first) to the listeners, if there is one. */
	public void requestLocation() {
		if (!started)
			return;
		for (String provider : providers()) {
			try {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					deliver(last);
					return;
				}
			} catch (RuntimeException e) {
				// no permission or no such provider
			}
		}
	}

	/** The providers used, the preferred one first. */
	private List<String> providers() {
		List<String> all = manager.getAllProviders();
		List<String> used = new ArrayList<String>();
		boolean gps = option.openGps && all.contains(LocationManager.GPS_PROVIDER);
		if (gps && option.priority == LocationClientOption.GpsFirst)
			used.add(LocationManager.GPS_PROVIDER);
		if (all.contains(LocationManager.NETWORK_PROVIDER))
			used.add(LocationManager.NETWORK_PROVIDER);
		if (gps && !used.contains(LocationManager.GPS_PROVIDER))
			used.add(LocationManager.GPS_PROVIDER);
		return used;
	}

	private void deliver(final Location location) {
		final int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		if (!"all".equals(option.addrType) || !Geocoder.isPresent()) {
			post(new BDLocation(location.getLatitude(), location.getLongitude(), type, ""));
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				String addr = "";
				try {
					List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null)
						addr = found.get(0).getAddressLine(0);
				} catch (Exception e) {
					// no address: the fix goes out without one
				}
				post(new BDLocation(location.getLatitude(), location.getLongitude(), type, addr));
			}
		}).start();
	}

	private void post(final BDLocation fix) {
		main.post(new Runnable() {
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(fix);
			}
		});
	}
}
