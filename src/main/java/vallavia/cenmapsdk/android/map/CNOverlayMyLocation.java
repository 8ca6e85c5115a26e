package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.GpsStatus;
import android.location.Location;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.location.ICNLocationListener;

/**
 * The "my location" layer: a location listener (register it with the SDK's CNLocationManager)
 * that keeps the last corrected fix and draws it as a blue dot.
 */
public class CNOverlayMyLocation extends CNOverlay implements ICNLocationListener {
	private final CNMapView mMapView;
	private GeoPoint mMyLocation = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CNOverlayMyLocation(Context context, CNMapView mapView) {
		mMapView = mapView;
	}

	/** The last fix, or null before the first. */
	public GeoPoint getMyLocation() {
		return mMyLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		mMyLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
		mMapView.onMapUpdated();
	}

	@Override
	public void onGPSStatusChanged(GpsStatus status) {
	}

	@Override
	public boolean draw(Canvas canvas, CNMapView mapView, boolean shadow, long when) {
		if (mMyLocation != null) {
			Point p = mapView.getProjection().toPixels(mMyLocation, null);
			if (p != null) {
				mPaint.setColor(Color.WHITE);
				canvas.drawCircle(p.x, p.y, 10, mPaint);
				mPaint.setColor(Color.rgb(0, 102, 255));
				canvas.drawCircle(p.x, p.y, 7, mPaint);
			}
		}
		return false;
	}
}
