/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had: the listener a
 * LocationClient delivers its fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {
	/** A location fix, delivered on the main thread. */
	void onReceiveLocation(BDLocation location);

	/** A fix with points of interest; the stand-in never sends one. */
	void onReceivePoi(BDLocation poiLocation);
}
