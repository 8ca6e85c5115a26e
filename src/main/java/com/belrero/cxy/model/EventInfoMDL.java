/*
 * Holds one submitted event report: an image path, coordinates, a message body, a report time, a
 * remark and an ordering time, plus a raw JSON string kept beside these fields. All members are
 * plain get/set pairs with no validation or derived values.
 */
package com.belrero.cxy.model;

public class EventInfoMDL {
	private String jsonString;
	private String imagepath;// 描述的图片
	/**
	 * Latitude and longitude are stored as long, so a fractional degree value cannot be held here
	 * as-is.
	 */
	private long latitude;// 纬度
	private long longitude;// 经度
	private String messagebody;// 描述的文本
	private String occtime;// 上报时间
	private String remark;// 默认值，或者车牌号
	private String timefororder;
	
	public String getJsonString() {
		return jsonString;
	}
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public long getLatitude() {
		return latitude;
	}
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}
	public long getLongitude() {
		return longitude;
	}
	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}
	public String getMessagebody() {
		return messagebody;
	}
	public void setMessagebody(String messagebody) {
		this.messagebody = messagebody;
	}
	public String getOcctime() {
		return occtime;
	}
	public void setOcctime(String occtime) {
		this.occtime = occtime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTimefororder() {
		return timefororder;
	}
	public void setTimefororder(String timefororder) {
		this.timefororder = timefororder;
	}
	
	
}
