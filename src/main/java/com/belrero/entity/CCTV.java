/*
 * Plain holder of one camera's fields with no logic; only the fields the dialog reads have
 * getters, while lat, lon and modified can be set but not read back through this class.
 */
package com.belrero.entity;

/**
 * A camera picture shown in the CCTV grids and dialog, converted from the camera models by DataTransfer.
 */
public class CCTV {
	private String poiId;
	private String poiName;
	private String roadName;
	private String imageurl;
	/**
	 * When null or empty, CCTVDialog hides this picture's button; the same holds for imageurl3.
	 */
	private String imageurl2;
	private String imageurl3;
	private double lat;
	private double lon;
	private String modified;
	/**
	 * Gives the dialog's favourite toggle its starting state; the dialog never writes it back.
	 */
	private boolean isfav;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl2() {
		return imageurl2;
	}

	public void setImageurl2(String imageurl2) {
		this.imageurl2 = imageurl2;
	}

	public String getImageurl3() {
		return imageurl3;
	}

	public void setImageurl3(String imageurl3) {
		this.imageurl3 = imageurl3;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public boolean getIsfav() {
		return isfav;
	}

	public void setIsfav(boolean isfav) {
		this.isfav = isfav;
	}
}
