/*
 * Holds one congestion event with its subtype code, place description, report id, map coordinate,
 * image path, raw JSON and two timestamps. Most members only store and return values. The one with
 * logic is getEventSubtypeName, which derives a Chinese label from the subtype code.
 */
package com.belrero.cxy.model;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.Date;

/**
 '301': '前方缓慢'; '302': '前方拥堵'; '303': '前方事故'; 
 *
 */
public class FetchCongestionMDL {
	private String eventSubtype; // 事件子类型
	private String eventSubtypeName; // 事件子类型名称
	private String occplace; // 地点描述
	private String reportid;
	/**
	 * The GeoPoint comes from the imported map SDK; the setter keeps the reference it is given.
	 */
	private GeoPoint coor; // 地点坐标
	private String imagePath; // 图片路径
	
	private String jsonString;

	
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public Date getNow() {
		return now;
	}
	public void setNow(Date now) {
		this.now = now;
	}
	private Date created;
	private Date now;
	
	
	public String getJsonString() {
		return jsonString;
	}
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	public String getReportid() {
		return reportid;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public String getOccplace() {
		return occplace;
	}
	public void setOccplace(String occplace) {
		this.occplace = occplace;
	}
	public GeoPoint getCoor() {
		return coor;
	}
	public void setCoor(GeoPoint coor) {
		this.coor = coor;
	}
	public String getEventSubtype() {
		return eventSubtype;
	}
	public void setEventSubtype(String eventSubtype) {
		this.eventSubtype = eventSubtype;
	}
	public String getEventSubtypeName() {
		// eventSubtype must be set before this call, because equals is invoked on it; for example
		// "303" yields 前方事故, and any code other than 301, 302 or 303 yields an empty string.
		if(eventSubtype.equals("301")){
			return "前方缓慢";
		}else if(eventSubtype.equals("302")){
			return "前方拥堵";
		}else if(eventSubtype.equals("303")){
			return "前方事故";
		}else{
			return "";
		}
	}
	public void setEventSubtypeName(String eventSubtypeName) {
		this.eventSubtypeName = eventSubtypeName;
	}
	public Date getCreated() {
		return created;
	}
	public void setCreated(Date created) {
		this.created = created;
	}
	
	
}
