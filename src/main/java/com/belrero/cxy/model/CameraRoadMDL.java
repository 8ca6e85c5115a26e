/*
 * Pairs a road name with its camera count; like the region form, it has setters but no getters.
 */
package com.belrero.cxy.model;

/**
 * Camera count on one road.
 */
public class CameraRoadMDL {
	private String roadName;
	private int cameraNum;

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}
}
