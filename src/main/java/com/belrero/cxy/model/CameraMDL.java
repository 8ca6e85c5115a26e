/*
 * Holds one camera's id, name, road, region, position in decimal degrees, two image paths and a
 * modified text. Latitude and longitude have getters but no setters, so the position can be set
 * only through setCoor, which turns a map point's micro-degree integers into degrees.
 */
package com.belrero.cxy.model;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * A camera point, read by gson (JSON keys as field names) or by Json2EntitiesUtil.getCameras.
 */
public class CameraMDL {
	private String poiid;
	private String poiname;
	private String roadname;
	private String region;
	/**
	 * In degrees, e.g. 31.230416 from an E6 value of 31230416; it stays 0 until setCoor runs or a
	 * parser fills the field.
	 */
	private double latitude;
	private double longitude;
	private String imagepathfull;
	private String imagepathsimple;
	private String modified;

	public String getPoiid() {
		return poiid;
	}

	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}

	public String getPoiname() {
		return poiname;
	}

	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}

	public String getRoadname() {
		return roadname;
	}

	public void setRoadname(String roadname) {
		this.roadname = roadname;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Takes the coordinates from a point in degrees * 1E6.
	 */
	public void setCoor(GeoPoint coor) {
		// Dividing by the double literal 1E6 gives a double with the fraction kept, e.g. 121473701
		// / 1E6 = 121.473701.
		latitude = coor.getLatitudeE6() / 1E6;
		longitude = coor.getLongitudeE6() / 1E6;
	}

	public String getImagepathfull() {
		return imagepathfull;
	}

	public void setImagepathfull(String imagepathfull) {
		this.imagepathfull = imagepathfull;
	}

	public void setImagepathsimple(String imagepathsimple) {
		this.imagepathsimple = imagepathsimple;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}
}
