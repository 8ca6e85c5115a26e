/*
 * Base activity that owns exactly one map view and ties the map manager's start and stop to the
 * activity lifecycle. A view registers itself through setMapView, and then initMapActivity must be
 * called. The manager is only assigned there, so the pause and resume handlers rely on it having
 * run. On resume, the stage size is synced again with the view's current bounds.
 */
package vallavia.cenmapsdk.android.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNMapMgr;

/**
 * A class for CNMapView activities.
 *
 * <p>A MapActivity is simply an activity in which you include a <code>{@link CNMapView}</code> element.
 * </p>
 */

public abstract class CNMapActivity extends Activity {
    private CNMapView mMapView = null;

    private CNMapMgr mMapMgr = null;

    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return this.mMapView == null ? false : this.mMapView.mMap.isHasMyLocationOverlay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * {@inheritDoc}
     *
     * <p>{@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A second registration throws instead of replacing the first view.
     */
    boolean setMapView(CNMapView mapView) {
        if (mMapView != null) {
            throw new RuntimeException("A mapview has been created!!");
        }
        mMapView = mapView;
        return true;
    }

    /**
     * Throws if no view has been registered. That includes calling it after onDestroy, which
     * clears the view.
     */
    public boolean initMapActivity() {
        mMapMgr = CNManager.getMgr().getMapMgr();
        if (mMapView == null) {
            throw new RuntimeException("A mapview has not been created!!");
        }
        mMapView.init();
        return true;
    }

    /**
     * Activity method.
     */
    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.destory();
        }
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Activity method.
     */
    @Override
    protected void onPause() {
        mMapMgr.stop();

        super.onPause();
    }

    /**
     * Activity method.
     */
    @Override
    protected void onResume() {
        mMapMgr.start();

        if (mMapView != null) {
            // The view may not be laid out again on resume, so its current bounds are pushed to
            // the shared stage.
            mMapView.mMap.adjustBoundary(mMapView.getLeft(), mMapView.getTop(),
                    mMapView.getWidth(), mMapView.getHeight());
        }

        super.onResume();
    }
}
