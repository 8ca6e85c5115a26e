package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * A layer drawn over the map. CNMap draws the overlays in list order and offers them input from
 * the last one down; an overlay returns true to take the event.
 */
public abstract class CNOverlay {
	/** Draws the layer on the map stage; when is the time in milliseconds. */
	public boolean draw(Canvas canvas, CNMapView mapView, boolean shadow, long when) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, CNMapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint p, CNMapView mapView) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, CNMapView mapView) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, CNMapView mapView) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, CNMapView mapView) {
		return false;
	}

	/** The map stage has a new size. */
	public void onLayout(int left, int top, int width, int height) {
	}
}
