/*
 * Holds one nearby camera: id, name, road, position as text, three image paths and a modified
 * text. Every field is read-only, so values arrive only by field-level mapping.
 */
package com.belrero.cxy.model;

/**
 * A camera near the user, as read by gson from fetchAroundCameraTwelveNew; coordinates stay text.
 */
public class NearCCTV {
	private String poiid;
	private String poiname;
	private String roadname;
	/**
	 * Text, unlike CameraMDL's doubles; ObjectHelper.Convert2Double would give 0 for missing or
	 * malformed text.
	 */
	private String latitude;
	private String longitude;
	private String imagepathfull;
	private String image2;
	private String image3;
	private String modified;

	public String getPoiid() {
		return poiid;
	}

	public String getPoiname() {
		return poiname;
	}

	public String getRoadname() {
		return roadname;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getImagepathfull() {
		return imagepathfull;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getModified() {
		return modified;
	}
}
