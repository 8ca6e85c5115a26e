/*
 * Carries one event message as fifteen String fields, each with a getter and setter. The fields
 * run from id, type and body through times, place and coordinates to an image path and remark.
 * Every value, including times and coordinates, stays a String, so callers parse numbers or dates
 * themselves. Nothing is validated or defaulted, so a field that was never set reads back as null.
 */
package com.belrero.cxy.model;

public class AskEvent {
	private String messageid;
	private String messagetype;
	private String messagebody;
	private String messagepid;
	private String messagefrom;
	private String occtime;
	private String occplace;
	/**
	 * Longitude and latitude are kept as text, so an empty or non-numeric value is accepted as is
	 * and converting it to a number is left to the reader.
	 */
	private String longitude;
	private String latitude;
	private String overtime;
	private String modified;
	private String created;
	/**
	 * isdoing is held as free text rather than a boolean, so no set of allowed values is checked.
	 */
	private String isdoing;
	private String imagepath;
	private String remark;

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getIsdoing() {
		return isdoing;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setIsdoing(String isdoing) {
		this.isdoing = isdoing;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMessagebody() {
		return messagebody;
	}

	public String getMessagefrom() {
		return messagefrom;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getMessagepid() {
		return messagepid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public String getModified() {
		return modified;
	}

	public String getOccplace() {
		return occplace;
	}

	public String getOcctime() {
		return occtime;
	}

	public String getOvertime() {
		return overtime;
	}

	public String getRemark() {
		return remark;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMessagebody(String messagebody) {
		this.messagebody = messagebody;
	}

	public void setMessagefrom(String messagefrom) {
		this.messagefrom = messagefrom;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setMessagepid(String messagepid) {
		this.messagepid = messagepid;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setOccplace(String occplace) {
		this.occplace = occplace;
	}

	public void setOcctime(String occtime) {
		this.occtime = occtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
