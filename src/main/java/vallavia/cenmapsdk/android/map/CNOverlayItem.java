package vallavia.cenmapsdk.android.map;

import android.graphics.drawable.Drawable;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * One marker of a CNItemizedOverlay: a point with a title and a snippet, and its own marker
 * image or none (the overlay's default).
 */
public class CNOverlayItem {
	private final GeoPoint mPoint;
	private final String mTitle;
	private final String mSnippet;
	private Drawable mMarker = null;

	public CNOverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	Drawable getMarker() {
		return mMarker;
	}
}
