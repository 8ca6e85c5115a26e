package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNMapMgr;
import vallavia.cenmapsdk.android.control.ICNMapUpdateListener;

import java.util.List;

/**
 * The map view of a CNMapActivity: the drawing view CNMap fills it, and child views added with a
 * CNMapView.LayoutParams that holds a GeoPoint stay on that point of the map. The map itself is
 * made in init(), once the activity has set up CNManager.
 */
public class CNMapView extends ViewGroup implements ICNMapUpdateListener {
	/** Order of the overlays and the other drawing on the map stage. */
	public enum ReticleDrawMode {
		ReticleDrawMode1, ReticleDrawMode2, ReticleDrawMode3
	}

	/** The context of the last map view made, for the engine's messages. */
	public static Context mContext = null;

	CNMap mMap = null;
	private CNMapControl mController = null;

	public CNMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		((CNMapActivity) context).setMapView(this);
	}

	private CNMapMgr mgr() {
		return CNManager.getMgr().getMapMgr();
	}

	/** Called by CNMapActivity.initMapActivity: makes the map and listens to the engine. */
	void init() {
		if (mMap == null) {
			mMap = new CNMap(getContext(), this);
			addView(mMap, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mController = new CNMapControl(this);
		}
		mgr().setMapUpdateListener(this);
	}

	void destory() {
		if (CNManager.getMgr() != null) {
			mgr().setMapUpdateListener(null);
		}
	}

	/** The engine has new map data: the stage is drawn again. */
	@Override
	public void onMapUpdated() {
		if (mMap != null) {
			mMap.mMapRawBufferUpdate = true;
			mMap.postInvalidate();
		}
	}

	/** Overlays are painted into the map stage, so a redraw the app asks for paints it again. */
	@Override
	public void invalidate() {
		onMapUpdated();
		super.invalidate();
	}

	public CNMapControl getController() {
		return mController;
	}

	public final List<CNOverlay> getOverlays() {
		return mMap.getOverlays();
	}

	public ICNProjection getProjection() {
		return new ICNProjection() {
			public float metersToEquatorPixels(float meters) {
				return (float) (meters * 256 * Math.pow(2, getZoomLevel()) / 40075016.686);
			}

			public GeoPoint fromPixels(int x, int y) {
				return mgr().convert_scr2map(x, y);
			}

			public Point toPixels(GeoPoint in, Point out) {
				Point p = mgr().convert_map2scr(in.getLongitudeE6(), in.getLatitudeE6());
				if (p == null) {
					return null;
				}
				if (out == null) {
					out = new Point();
				}
				out.set(p.x, p.y);
				return out;
			}
		};
	}

	public int getZoomLevel() {
		return mgr().getZoom();
	}

	public void setZoom(int zoomLevel) {
		mgr().setZoom(zoomLevel);
	}

	/** Called by CNMap once a pinch or double-tap zoom is committed to the engine. */
	void updateZoom(int zoomLevel) {
		invalidate();
	}

	public boolean zoomIn() {
		return zoomBy(1);
	}

	public boolean zoomOut() {
		return zoomBy(-1);
	}

	/** Animated about the stage centre once the map is laid out, at once before that. */
	private boolean zoomBy(int span) {
		int zoom = getZoomLevel() + span;
		if (zoom < mgr().mMinScale || zoom > mgr().mMaxScale || isZooming()) {
			return false;
		}
		if (mMap.getWidth() > 0 && mMap.getHeight() > 0) {
			mMap.zoom(span, 0, 0);
		} else {
			setZoom(zoom);
		}
		return true;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mgr().zoomToSpan(latSpanE6, lonSpanE6);
	}

	public boolean isZooming() {
		return mMap != null && mMap.mScaleRatio != 1;
	}

	public void setCenter(GeoPoint point) {
		mgr().setMapCenter(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6()));
	}

	/** A copy: changing it does not move the map. */
	public GeoPoint getMapCenter() {
		GeoPoint center = mgr().getMapCenter();
		return new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
	}

	/**
	 * Pans smoothly to the point; until the SDK has its permission (no projection yet) it jumps
	 * there. The message is sent and the runnable run once the move is under way.
	 */
	public void animateTo(GeoPoint point, Message message, Runnable runnable) {
		if (CNManager.getMgr().isPermissionOk()) {
			mgr().animateTo(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6()));
		} else {
			setCenter(point);
		}
		if (message != null) {
			message.sendToTarget();
		}
		if (runnable != null) {
			post(runnable);
		}
	}

	public void stopAnimation(boolean jumpToFinish) {
		if (jumpToFinish) {
			mgr().finishAnimate();
		} else {
			mgr().stopAnimate();
		}
	}

	/** Moves the map centre by a span of screen pixels. */
	void scrollMapByScrSpan(int x, int y) {
		mgr().moveMapCenter(x, y);
	}

	public void setTraffic(boolean on) {
		mgr().setTraffic(on);
	}

	public boolean isTraffic() {
		return mgr().hasTraffic();
	}

	/** This map draws no zoom buttons (zoom is by double tap, pinch or the controller). */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mMap != null) {
			mMap.layout(0, 0, r - l, b - t);
		}
		subViewLayout();
	}

	/**
	 * Places each child by its LayoutParams: at its GeoPoint on the map (moving with a drag), or
	 * at 0,0; the alignment (Gravity bits, e.g. 81 = bottom centre) says which of its points
	 * goes there.
	 */
	void subViewLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mMap || !(child.getLayoutParams() instanceof LayoutParams)) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int x = 0;
			int y = 0;
			if (lp.point != null) {
				Point p = getProjection().toPixels(lp.point, null);
				if (p == null) {
					continue;
				}
				x = p.x + (mMap != null ? mMap.mOffsetX : 0);
				y = p.y + (mMap != null ? mMap.mOffsetY : 0);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = hg == Gravity.LEFT ? x : hg == Gravity.RIGHT ? x - w : x - w / 2;
			int top = vg == Gravity.TOP ? y : vg == Gravity.BOTTOM ? y - h : y - h / 2;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
