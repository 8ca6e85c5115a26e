/*
 * Pairs a region name with its camera count; there are only setters, so this class never reads the
 * values back.
 */
package com.belrero.cxy.model;

/**
 * Camera count in one region.
 */
public class CameraRegionMDL {
	private String region;
	private int cameraNum;

	public void setRegion(String region) {
		this.region = region;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}
}
