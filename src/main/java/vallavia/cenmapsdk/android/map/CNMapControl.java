/*
 * Public control facade over a CNMapView. It forwards animation, centre, zoom and span requests to
 * the view, and turns D-pad key presses on the inner map into fixed 50-pixel scrolls. The fixing
 * zoom variants keep the geographic point under a given pixel in place across the zoom. They do
 * this by converting that pixel to a geo point before zooming, converting it back to a pixel
 * afterwards, and scrolling by the difference.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Point;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import vallavia.cenmapsdk.android.GeoPoint;

public class CNMapControl implements View.OnKeyListener {
    private CNMapView mMapView = null;

    /**
     * Constructor.
     *
     * @param mapView the map that is controlled
     */
    CNMapControl(CNMapView mapView) {
        mMapView = mapView;
        // Registers as the key listener of the inner map view, so onKey below only acts on events
        // from that view.
        mapView.mMap.setOnKeyListener(this);
    }

    public void animateTo(GeoPoint point) {
        mMapView.animateTo(point, null, null);
    }

    public void animateTo(GeoPoint point, Message message) {
        mMapView.animateTo(point, message, null);
    }

    public void animateTo(GeoPoint point, Runnable runnable) {
        mMapView.animateTo(point, null, runnable);
    }

    @Override
    public boolean onKey(View tv, int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only key-down events from the inner map are handled. Key-up and other keys return false.
        if (mMapView.mMap == tv && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    scrollBy(0, -50);
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    scrollBy(0, 50);
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    scrollBy(-50, 0);
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    scrollBy(50, 0);
                    ret = true;
                    break;
            }
        }
        return ret;
    }

    public void scrollBy(int x, int y) {
        // A zero move is skipped, so the view is not asked to scroll.
        if (!(x == 0 && y == 0)) {
            mMapView.scrollMapByScrSpan(x, y);
        }
    }

    public void setCenter(GeoPoint point) {
        // Centre changes are ignored while the view reports a zoom in progress.
        if (!mMapView.isZooming()){
            mMapView.setCenter(point);
        }
    }

    public int setZoom(int zoomLevel) {
        mMapView.setZoom(zoomLevel);
        // Returns the level read back from the view after the request.
        return mMapView.getZoomLevel();
    }

    public void stopAnimation(boolean jumpToFinish) {
        mMapView.stopAnimation(jumpToFinish);
    }

    public void stopPanning() {
        // Re-sets the centre to the view's current centre. Like setCenter, this is skipped while
        // zooming.
        GeoPoint mapCenter = mMapView.getMapCenter();
        setCenter(mapCenter);
    }

    public boolean zoomIn() {
        return mMapView.zoomIn();
    }

    public boolean zoomInFixing(int xPixel, int yPixel) {
        // The geo point under the pixel is captured before the zoom changes the projection.
        GeoPoint geoPoint = mMapView.getProjection().fromPixels(xPixel, yPixel);
        boolean ret = zoomIn();
        if (ret) {
            Point scrPoint = new Point();
            mMapView.getProjection().toPixels(geoPoint, scrPoint);
            // Scrolls by how far the captured point moved. For example, if it went from (100, 100)
            // to (150, 130), the scroll is (50, 30).
            scrollBy(scrPoint.x - xPixel, scrPoint.y - yPixel);
        }
        return ret;
    }

    public boolean zoomOut() {
        return mMapView.zoomOut();
    }

    public boolean zoomOutFixing(int xPixel, int yPixel) {
        // Same procedure as zoomInFixing, applied to zooming out.
        GeoPoint geoPoint = mMapView.getProjection().fromPixels(xPixel, yPixel);
        boolean ret = zoomOut();
        if (ret) {
            Point scrPoint = new Point();
            mMapView.getProjection().toPixels(geoPoint, scrPoint);
            scrollBy(scrPoint.x - xPixel, scrPoint.y - yPixel);
        }
        return ret;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mMapView.zoomToSpan(latSpanE6, lonSpanE6);
    }
}
