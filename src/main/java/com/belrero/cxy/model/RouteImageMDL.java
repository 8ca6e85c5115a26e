/*
 * Describes one route image entry: a point id and name, road and route names, a full and a
 * simplified image path, a modification stamp and a sequence number. The members are plain get/set
 * pairs with no checks. seq is the only int, so an entry without a set sequence reports 0.
 */
package com.belrero.cxy.model;

public class RouteImageMDL {
	private String poiId;
	private String roadName;
	private String poiName;
	private String routeName;
	private String imagePathFull;
	private String imagePathSimple;
	/**
	 * Kept as a string, so ordering by it compares text unless a caller parses it.
	 */
	private String modified;
	private int seq;
	
	
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getRoadName() {
		return roadName;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getImagePathFull() {
		return imagePathFull;
	}
	public void setImagePathFull(String imagePathFull) {
		this.imagePathFull = imagePathFull;
	}
	public String getImagePathSimple() {
		return imagePathSimple;
	}
	public void setImagePathSimple(String imagePathSimple) {
		this.imagePathSimple = imagePathSimple;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	
}
