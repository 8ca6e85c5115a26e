/*
 * Holds one police point's id, name, region, position, remark and type, all as text. Only remark
 * has a setter, so the rest are filled by field-level mapping.
 */
package com.belrero.cxy.model;

/**
 * A digital police point (电子警察), as read by gson; coordinates stay text.
 */
public class ET {
	private String poiid;
	private String poiname;
	private String region;
	/**
	 * Text, not a number, so a caller must parse it before using it as a coordinate.
	 */
	private String latitude;
	private String longitude;
	private String remark;
	private String policetype;

	public String getPoiid() {
		return poiid;
	}

	public String getPoiname() {
		return poiname;
	}

	public String getRegion() {
		return region;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPolicetype() {
		return policetype;
	}
}
