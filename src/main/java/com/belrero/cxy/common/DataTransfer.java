/*
 * Builds CCTV entities from two camera models by copying fields one by one into a new object on
 * each call. CameraToCCTV copies coordinates directly, while NearCCTVToCCTV also copies the second
 * and third image URLs and passes latitude and longitude through ObjectHelper.Convert2Double
 * before setting them.
 */
package com.belrero.cxy.common;

import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.model.NearCCTV;
import com.belrero.cxy.util.ObjectHelper;
import com.belrero.entity.CCTV;

public class DataTransfer {
	
	/**
	 * A null argument throws NullPointerException at the first getter, and the same holds for
	 * NearCCTVToCCTV.
	 */
	public static CCTV CameraToCCTV(CameraMDL camera){
		CCTV cctv = new CCTV();
		cctv.setImageurl(camera.getImagepathfull());
		cctv.setLat(camera.getLatitude());
		cctv.setLon(camera.getLongitude());
		cctv.setModified(camera.getModified());
		cctv.setPoiId(camera.getPoiid());
		cctv.setPoiName(camera.getPoiname());
		cctv.setRoadName(camera.getRoadname());
		return cctv;
	}
	
	public static CCTV NearCCTVToCCTV(NearCCTV nearCCTV){
		CCTV cctv = new CCTV();
		cctv.setImageurl(nearCCTV.getImagepathfull());
		cctv.setImageurl2(nearCCTV.getImage2());
		cctv.setImageurl3(nearCCTV.getImage3());
		cctv.setLat(ObjectHelper.Convert2Double(nearCCTV.getLatitude()));
		cctv.setLon(ObjectHelper.Convert2Double(nearCCTV.getLongitude()));
		cctv.setModified(nearCCTV.getModified());
		cctv.setPoiId(nearCCTV.getPoiid());
		cctv.setPoiName(nearCCTV.getPoiname());
		cctv.setRoadName(nearCCTV.getRoadname());
		return cctv;
	}

}
