package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A layer of markers. A subclass holds the items and hands them out through createItem and size;
 * populate() reads them again after a change. Each item is drawn at its point with its own marker
 * or the default one, over the marker's shadow; a tap on a marker calls onTap(index).
 */
public abstract class CNItemizedOverlay<Item extends CNOverlayItem> extends CNOverlay {
	private final Drawable mDefaultMarker;
	private ArrayList<Item> mItems = new ArrayList<Item>();
	private Item mFocus = null;
	private Map<Drawable, Drawable> mShadows = new IdentityHashMap<Drawable, Drawable>();

	public CNItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected void populate() {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
		mItems = items;
	}

	/** Places the marker with its bottom centre on the point. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker() != null ? item.getMarker() : mDefaultMarker;
		if (marker.getBounds().isEmpty()) {
			boundCenterBottom(marker);
		}
		return marker;
	}

	@Override
	public boolean draw(Canvas canvas, CNMapView mapView, boolean shadow, long when) {
		Point p = new Point();
		for (Item item : mItems) {
			if (mapView.getProjection().toPixels(item.getPoint(), p) == null) {
				continue;
			}
			Drawable marker = markerOf(item);
			Drawable shadowMarker = mShadows.get(marker);
			if (shadowMarker == null && marker.getIntrinsicWidth() > 0 && marker.getIntrinsicHeight() > 0) {
				shadowMarker = new CNShadowItem().buildShadowDrawable(marker);
				CNShadowItem.buildShadowBounds(shadowMarker, marker);
				mShadows.put(marker, shadowMarker);
			}
			canvas.save();
			canvas.translate(p.x, p.y);
			if (shadowMarker != null) {
				shadowMarker.draw(canvas);
			}
			marker.draw(canvas);
			canvas.restore();
		}
		return false;
	}

	/** Called when the item at index is tapped; true takes the tap. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Finds the topmost item whose marker holds the tapped point and passes it to onTap(int). */
	@Override
	public boolean onTap(GeoPoint p, CNMapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		if (tap == null) {
			return false;
		}
		Point at = new Point();
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			if (mapView.getProjection().toPixels(item.getPoint(), at) != null
					&& markerOf(item).getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
