/*
 * Turns parsed JSON responses into model objects, lists of string maps and, in one case, a
 * hand-built JSON array string. Each static method reads one known array or object, usually under
 * "data" and under "statuses" for message lists, walks the elements in order, copies chosen keys
 * through the CXYJsonUtil or JsonUtil getters onto a new entity or HashMap, and returns it. The
 * methods share no state. They differ mostly in what a failure yields: an empty list, null, or the
 * list or entity as filled up to the failing step. getWeiBoMessages, getWeiBoMessage and
 * getWeiBoUser nest, and a message recurses into its retweeted message.
 */
package com.belrero.cxy.util;

import android.util.Log;

import com.belrero.cxy.model.Bank;
import com.belrero.cxy.model.CameraMDL;
import com.belrero.cxy.model.CameraRegionMDL;
import com.belrero.cxy.model.CameraRoadMDL;
import com.belrero.cxy.model.EventInfoMDL;
import com.belrero.cxy.model.FetchCongestionMDL;
import com.belrero.cxy.model.RouteImageMDL;
import com.belrero.cxy.model.SimpleImageMDL;
import com.belrero.cxy.model.WangbanAddrMDL;
import com.belrero.cxy.model.WangbanApplyInfoMDL;
import com.belrero.cxy.model.WangbanDriverInfoMDL;
import com.belrero.cxy.model.WangbanIllegalInfoMDL;
import com.belrero.cxy.model.WangbanUserMDL;
import com.belrero.cxy.model.WangbanVehicleInfoMDL;
import com.belrero.cxy.model.WangbanVehicleMDL;
import com.belrero.cxy.model.WangbanViolationMDL;
import com.belrero.cxy.model.WeiBoMessageMDL;
import com.belrero.cxy.model.WeiBoUserMDL;
import com.belrero.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields, so no call depends on an earlier one and
 * the calls can be made in any order.
 */
public class Json2EntitiesUtil {
	/**
	 * Makes one EventInfoMDL per element of the "data" array, in array order. A missing "data", a
	 * non-object element or any getter exception is caught and replaced by a fresh empty
	 * LinkedList, so elements parsed before the failure are dropped. The result is never null,
	 * even when json itself is null, because the NullPointerException lands in the same catch.
	 */
	public static List<EventInfoMDL> getEventInfos(JSONObject json){
		List<EventInfoMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<EventInfoMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	// A non-object element makes this cast throw ClassCastException, which the catch
	        	// turns into an empty result for the whole array.
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	EventInfoMDL eventInfoMDL=new EventInfoMDL();
	        	eventInfoMDL.setImagepath(CXYJsonUtil.GetString(object, "imagepath"));
	        	eventInfoMDL.setMessagebody(CXYJsonUtil.GetString(object, "messagebody"));
	        	eventInfoMDL.setOcctime(CXYJsonUtil.GetString(object, "occtime"));
	        	eventInfoMDL.setLatitude(CXYJsonUtil.GetLong(object, "latitude"));
	        	eventInfoMDL.setLongitude(CXYJsonUtil.GetLong(object,"longitude"));
	        	// object.toString() re-serialises the element, so the entity carries the full
	        	// element text alongside the fields copied above.
	        	eventInfoMDL.setJsonString(object.toString());
	        	list.add(eventInfoMDL);
	        }  

	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// A new list replaces the half-filled one, so callers see either every element or
	    	// none.
	    	list=new LinkedList<EventInfoMDL>();
	    }
		return list;
	}
	
	/**
	 * Follows the same all-or-nothing pattern as getEventInfos. Latitude and longitude are
	 * combined into one coordinate value by GetGeoPoint, and "created" and "now" go through the
	 * date getter rather than being kept as text.
	 */
	public static List<FetchCongestionMDL> getFetchCongestions(JSONObject json){
		List<FetchCongestionMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<FetchCongestionMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	FetchCongestionMDL congestionMDL=new FetchCongestionMDL();
	        	congestionMDL.setReportid(CXYJsonUtil.GetString(object, "reportid"));
	        	congestionMDL.setOccplace(CXYJsonUtil.GetString(object, "occplace"));
	        	congestionMDL.setCoor(CXYJsonUtil.GetGeoPoint(object, "latitude", "longitude"));
	        	congestionMDL.setEventSubtype(CXYJsonUtil.GetString(object, "eventsubtype"));
	        	congestionMDL.setCoor(CXYJsonUtil.GetGeoPoint(object, "latitude", "longitude"));
	        	congestionMDL.setEventSubtype(CXYJsonUtil.GetString(object, "eventsubtype"));
	        	congestionMDL.setImagePath(CXYJsonUtil.GetString(object, "imagepath"));
	        	congestionMDL.setCreated(CXYJsonUtil.GetDate(object, "created"));
	        	congestionMDL.setNow(CXYJsonUtil.GetDate(object, "now"));
	        	congestionMDL.setJsonString(object.toString());
	        	list.add(congestionMDL);
	        }  

	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<FetchCongestionMDL>();
	    }
		return list;
	}
	
	/**
	 * Builds RouteImageMDL entries from "data", with "seq" read as an int. Unlike the event
	 * parsers, it does not keep the element's raw JSON. Any failure yields an empty list.
	 */
	public static List<RouteImageMDL> getRouteImages(JSONObject json){
		List<RouteImageMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<RouteImageMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	RouteImageMDL routeImageMDL=new RouteImageMDL();
	        	routeImageMDL.setPoiId(CXYJsonUtil.GetString(object, "poiid"));
	        	routeImageMDL.setRoadName(CXYJsonUtil.GetString(object, "roadname"));
	        	routeImageMDL.setPoiName(CXYJsonUtil.GetString(object, "poiname"));
	        	routeImageMDL.setRouteName(CXYJsonUtil.GetString(object, "routename"));
	        	routeImageMDL.setImagePathFull(CXYJsonUtil.GetString(object, "imagepathfull"));
	        	routeImageMDL.setImagePathSimple(CXYJsonUtil.GetString(object, "imagepathsimple"));
	        	routeImageMDL.setModified(CXYJsonUtil.GetString(object, "modified"));
	        	routeImageMDL.setSeq(CXYJsonUtil.GetInt(object, "seq"));
	        	list.add(routeImageMDL);
	        }  

	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<RouteImageMDL>();
	    }
		return list;
	}
	
	/**
	 * Builds SimpleImageMDL entries from "data". The "imagesmallpath" value goes to
	 * setImageMallPath. Any failure yields an empty list, never null.
	 */
	public static List<SimpleImageMDL> getSimpleImages(JSONObject json){
		List<SimpleImageMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<SimpleImageMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	SimpleImageMDL simpleImageMDL=new SimpleImageMDL();
	        	simpleImageMDL.setImageId(CXYJsonUtil.GetString(object, "imageid"));
	        	simpleImageMDL.setImageName(CXYJsonUtil.GetString(object, "imagename"));
	        	simpleImageMDL.setImagePath(CXYJsonUtil.GetString(object, "imagepath"));
	        	simpleImageMDL.setImageMallPath(CXYJsonUtil.GetString(object, "imagesmallpath"));
	        	simpleImageMDL.setModified(CXYJsonUtil.GetString(object, "modified"));
	        	list.add(simpleImageMDL);
	        }  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<SimpleImageMDL>();
	    }
		return list;
	}
	
	/**
	 * Reads per-road camera counts from "data", taking the road name as a string and "cameranum"
	 * as an int. Any failure yields an empty list.
	 */
	public static List<CameraRoadMDL> getCameraRoadMDLs(JSONObject json){
		List<CameraRoadMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<CameraRoadMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	CameraRoadMDL mdl=new CameraRoadMDL();
	        	mdl.setRoadName(CXYJsonUtil.GetString(object, "roadname"));
	        	mdl.setCameraNum(CXYJsonUtil.GetInt(object, "cameranum"));
	        	list.add(mdl);
	        }  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<CameraRoadMDL>();
	    }
		return list;
	}
	
	/**
	 * Does the same as getCameraRoadMDLs, keyed by region instead of road name.
	 */
	public static List<CameraRegionMDL> getCameraRegionMDLs(JSONObject json){
		List<CameraRegionMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<CameraRegionMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	CameraRegionMDL mdl=new CameraRegionMDL();
	        	mdl.setRegion(CXYJsonUtil.GetString(object, "region"));
	        	mdl.setCameraNum(CXYJsonUtil.GetInt(object, "cameranum"));
	        	list.add(mdl);
	        }  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<CameraRegionMDL>();
	    }
		return list;
	}
	
	/**
	 * Builds a full camera record per element of "data", with a coordinate from GetGeoPoint and
	 * both image paths. Any failure yields an empty list.
	 */
	public static List<CameraMDL> getCameras(JSONObject json){
		List<CameraMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new LinkedList<CameraMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	CameraMDL mdl=new CameraMDL();
	        	mdl.setPoiid(CXYJsonUtil.GetString(object, "poiid"));
	        	mdl.setPoiname(CXYJsonUtil.GetString(object, "poiname"));
	        	mdl.setRoadname(CXYJsonUtil.GetString(object, "roadname"));
	        	mdl.setRegion(CXYJsonUtil.GetString(object, "region"));
	        	mdl.setCoor(CXYJsonUtil.GetGeoPoint(object, "latitude", "longitude"));
	        	mdl.setImagepathfull(CXYJsonUtil.GetString(object, "imagepathfull"));
	        	mdl.setImagepathsimple(CXYJsonUtil.GetString(object, "imagepathsimple"));
	        	mdl.setModified(CXYJsonUtil.GetString(object, "modified"));
	        	list.add(mdl);
	        }  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<CameraMDL>();
	    }
		return list;
	}
	
	/**
	 * Reads the "statuses" array instead of "data". A message that getWeiBoMessage cannot parse
	 * comes back as null and is skipped, so it drops only itself. A non-object element still fails
	 * the cast and empties the whole list.
	 */
	public static List<WeiBoMessageMDL> getWeiBoMessages(JSONObject json){
		List<WeiBoMessageMDL> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("statuses"); 
	        list=new LinkedList<WeiBoMessageMDL>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=(JSONObject) JSONArray.opt(i);
	        	WeiBoMessageMDL mdl=getWeiBoMessage(object);
	        	if(mdl!=null)
	        		list.add(mdl);
	        }  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	list=new LinkedList<WeiBoMessageMDL>();
	    }
		return list;
	}
	
	/**
	 * Parses one message object. created_at is read with the pattern "EEE MMM dd HH:mm:ss z yyyy"
	 * and Locale.US, because the pattern names English day and month abbreviations. Any exception
	 * returns null rather than a partly filled entity.
	 */
	public static WeiBoMessageMDL getWeiBoMessage(JSONObject json){
		WeiBoMessageMDL mdl=null;
		try {
			mdl=new WeiBoMessageMDL();
			mdl.setCreated_at(CXYJsonUtil.GetDateDefault(json, "created_at","EEE MMM dd HH:mm:ss z yyyy",Locale.US));
			mdl.setId(CXYJsonUtil.GetLong(json, "id"));
			mdl.setMid(CXYJsonUtil.GetLong(json, "mid"));
			mdl.setThumbnail_pic(CXYJsonUtil.GetString(json, "thumbnail_pic"));
			mdl.setBmiddle_pic(CXYJsonUtil.GetString(json, "bmiddle_pic"));
			mdl.setOriginal_pic(CXYJsonUtil.GetString(json, "original_pic"));
			mdl.setText(CXYJsonUtil.GetString(json, "text"));
			// The nested "user" object is parsed by getWeiBoUser, which returns null only when its
			// own parsing throws.
			mdl.setUser(getWeiBoUser(CXYJsonUtil.GetJsonObject(json, "user")));
			// Recursive call: the retweeted message is parsed by this same method, so recursion
			// depth follows how deeply retweets nest in the JSON. If the nested parse throws, it
			// returns null and the outer message keeps a null retweet instead of failing.
			mdl.setRetweeted_status(getWeiBoMessage(CXYJsonUtil.GetJsonObject(json, "retweeted_status")));
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	// Returning null here is what lets getWeiBoMessages skip just this element.
	    	mdl=null;
	    }
		return mdl;
	}
	
	/**
	 * Reads the four user fields, using the same date pattern and locale as messages. Here "id" is
	 * kept as a String, while message ids are read as longs. A failure returns null without
	 * printing a stack trace.
	 */
	public static WeiBoUserMDL getWeiBoUser(JSONObject json){
		WeiBoUserMDL mdl=null;
		try {
			mdl=new WeiBoUserMDL();
			mdl.setCreated_at(CXYJsonUtil.GetDateDefault(json, "created_at","EEE MMM dd HH:mm:ss z yyyy",Locale.US));
			mdl.setId(CXYJsonUtil.GetString(json, "id"));
			mdl.setScreen_name(CXYJsonUtil.GetString(json, "screen_name"));	
			mdl.setName(CXYJsonUtil.GetString(json, "name"));
	    } catch (Exception e) {
	    	mdl=null;
	    }
		return mdl;
	}
	
	/**
	 * Pairs neighbouring elements into two-column rows. Even-indexed elements create a map with
	 * the plain keys, and each odd-indexed element adds the same fields, with keys suffixed "1",
	 * to its left partner's map. For 5 elements, the first pass creates rows for elements 0, 2 and
	 * 4; elements 1 and 3 then join rows 0 and 1, and row 2 holds only element 4 with no "1" keys.
	 * All values, "seq" included, are strings.
	 */
	public static ArrayList<Map<String, String>> getDemoRoute(JSONObject json){
		ArrayList<Map<String, String>> list=null;
	    try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new ArrayList<Map<String, String>>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	// getJSONObject throws on a non-object element, and the catch then returns null
	        	// for the whole call.
	        	JSONObject object=JSONArray.getJSONObject(i);
	        	// First pass: only even indices create rows, so after it the list holds one map
	        	// per pair, with the odd size rounded up.
	        	if(i%2==0){
	        		Map<String, String>valueMap=new HashMap<String, String>();
					valueMap.put("poiid", CXYJsonUtil.GetString(object, "poiid"));
					valueMap.put("roadname", CXYJsonUtil.GetString(object, "roadname"));
					valueMap.put("poiname", CXYJsonUtil.GetString(object, "poiname"));
					valueMap.put("routename", CXYJsonUtil.GetString(object, "routename"));
					valueMap.put("imagepathfull", CXYJsonUtil.GetString(object, "imagepathfull"));
					valueMap.put("imagepathsimple", CXYJsonUtil.GetString(object, "imagepathsimple"));
					valueMap.put("modified", CXYJsonUtil.GetString(object, "modified"));
					valueMap.put("seq", CXYJsonUtil.GetString(object, "seq"));
					list.add(valueMap);
	        	}
	        }
	        // Second pass over the same array. It must run after the first, because it writes into
	        // maps the first pass created.
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=JSONArray.getJSONObject(i);
	        	if(i%2!=0){
	        		Map<String, String>valueMap=null; 
	        		if(i/2>list.size()){
	        			valueMap=new HashMap<String, String>();
	        			list.add(valueMap);
	        		}else{
	        			// (i-1)/2 maps each odd index to its even partner's row: 1→0, 3→1, 5→2.
	        			valueMap=list.get((i-1)/2);
	        		}
					valueMap.put("poiid1", CXYJsonUtil.GetString(object, "poiid"));
					valueMap.put("roadname1", CXYJsonUtil.GetString(object, "roadname"));
					valueMap.put("poiname1", CXYJsonUtil.GetString(object, "poiname"));
					valueMap.put("routename1", CXYJsonUtil.GetString(object, "routename"));
					valueMap.put("imagepathfull1", CXYJsonUtil.GetString(object, "imagepathfull"));
					valueMap.put("imagepathsimple1", CXYJsonUtil.GetString(object, "imagepathsimple"));
					valueMap.put("modified1", CXYJsonUtil.GetString(object, "modified"));
					valueMap.put("seq1", CXYJsonUtil.GetString(object, "seq"));
	        	}
	        }
	    } catch (Exception e) {
	    	// Failure yields null, not an empty list, so callers must check for null.
	    	list=null;
	    }
		return list;
	}
	
	/**
	 * Makes one map per element of "data", picking the key set by overlaytype: 1 or 4 take
	 * camera-style fields with a trimmed remark, 5 takes only id, name and coordinates, 10 adds
	 * image path and policetype, and any other value takes event fields (time, body, image,
	 * remark). Coordinates stay strings. Any failure returns null.
	 */
	public static List<Map<String, String>> getMapOverlayList(JSONObject json,int overlaytype){
		List<Map<String, String>> list=null;
		try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new ArrayList<Map<String, String>>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=JSONArray.getJSONObject(i);
	        	Map<String, String>valueMap=new HashMap<String, String>();
	        	if(overlaytype==1||overlaytype==4)
	        	{
	        		// split on a literal pipe and taking index 0 keeps the text before the first
	        		// '|': "a|b|c" gives "a", a remark with no pipe is kept whole, and "|x" gives
	        		// "".
	        		valueMap.put("remark", CXYJsonUtil.GetString(object, "remark").split("\\|")[0]);
	        		valueMap.put("poiid", CXYJsonUtil.GetString(object, "poiid"));
	        		valueMap.put("poiname", CXYJsonUtil.GetString(object, "poiname"));
	        		valueMap.put("roadname", CXYJsonUtil.GetString(object, "roadname")); 
	        		valueMap.put("region", CXYJsonUtil.GetString(object, "region")); 
	        		valueMap.put("longitude", CXYJsonUtil.GetString(object, "longitude"));
	        		valueMap.put("latitude", CXYJsonUtil.GetString(object, "latitude"));
	        		valueMap.put("imagepathfull", CXYJsonUtil.GetString(object, "imagepathfull"));
	        	}else if(overlaytype==5){
	        		valueMap.put("poiid", CXYJsonUtil.GetString(object, "poiid"));
	        		valueMap.put("poiname", CXYJsonUtil.GetString(object, "poiname"));
	        		valueMap.put("longitude", CXYJsonUtil.GetString(object, "longitude"));
	        		valueMap.put("latitude", CXYJsonUtil.GetString(object, "latitude")); 
	        	}else if(overlaytype==10){
	        		valueMap.put("remark", CXYJsonUtil.GetString(object, "remark")); 
	        		valueMap.put("poiid", CXYJsonUtil.GetString(object, "poiid")); 
	        		valueMap.put("poiname", CXYJsonUtil.GetString(object, "poiname"));
	        		valueMap.put("roadname", CXYJsonUtil.GetString(object, "roadname"));
	        		valueMap.put("region", CXYJsonUtil.GetString(object, "region"));
	        		valueMap.put("longitude", CXYJsonUtil.GetString(object, "longitude"));
	        		valueMap.put("latitude", CXYJsonUtil.GetString(object, "latitude"));
	        		valueMap.put("imagepath", CXYJsonUtil.GetString(object, "imagepath"));
	        		valueMap.put("policetype", CXYJsonUtil.GetString(object, "policetype"));
	        	}else{
		        	valueMap.put("occtime", CXYJsonUtil.GetString(object, "occtime")); 
		        	valueMap.put("messagebody", CXYJsonUtil.GetString(object, "messagebody"));
		        	valueMap.put("imagepath", CXYJsonUtil.GetString(object, "imagepath"));
		        	valueMap.put("longitude", CXYJsonUtil.GetString(object, "longitude"));
		        	valueMap.put("latitude", CXYJsonUtil.GetString(object, "latitude"));
		        	valueMap.put("remark", CXYJsonUtil.GetString(object, "remark"));
	        	}
	        	list.add(valueMap);
	        }  
	    } catch (Exception e) {
	    	list=null;
	    }
		return list;
	}
	
	/**
	 * Builds list rows for one content type. Every map records that type as a decimal string and
	 * an "isfirstload" flag.
	 */
	public static List<Map<String, String>> getTrafficInfo(JSONObject json,int type,boolean isfirstload){
		List<Map<String, String>> list=null;
		try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new ArrayList<Map<String, String>>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=JSONArray.getJSONObject(i);
	        	Map<String, String>valueMap=new HashMap<String, String>();
	        	// type+"" turns the int into its decimal text, for example 4 becomes "4".
	        	valueMap.put("type", type+"");
	        	// The "1" flag goes only to element 0, and only when isfirstload is true. For type
	        	// 4 with isfirstload true and three elements, the flags are "1", "0", "0"; with
	        	// isfirstload false, every flag is "0".
	        	if(isfirstload&&i==0)
	        		valueMap.put("isfirstload", "1");
	        	else
	        		valueMap.put("isfirstload", "0");
	        	// Type 4 reads differently named source keys (newssimple, featureimage, newstitle,
	        	// publishtime) but stores them under the same output keys as the other types, so a
	        	// consumer reads one key set whatever the type.
	        	if(type==4){
	        		valueMap.put("newsid", CXYJsonUtil.GetString(object, "newsid"));
	        		valueMap.put("messagebody", CXYJsonUtil.GetString(object, "newssimple"));
	        		valueMap.put("imagepath", CXYJsonUtil.GetString(object, "featureimage")); 
	        		valueMap.put("remark", CXYJsonUtil.GetString(object, "newstitle")); 
	        		valueMap.put("occtime", CXYJsonUtil.GetString(object, "publishtime"));
	        	}else{
		        	valueMap.put("occtime", CXYJsonUtil.GetString(object, "occtime"));
		        	valueMap.put("messagebody", CXYJsonUtil.GetString(object, "messagebody"));
		        	valueMap.put("imagepath", CXYJsonUtil.GetString(object, "imagepath"));
		        	valueMap.put("remark", CXYJsonUtil.GetString(object, "remark"));
	        	}
	        	list.add(valueMap);
	        }  
	    } catch (Exception e) {
	    	// Failure yields null, as with the other map-list parsers above.
	    	list=null;
	    }
		return list;
	}
	
	/**
	 * Copies the address fields of each "data" element into a map under the same upper-case key
	 * names. This is the same data as getWangbanAddrList, but as maps read through CXYJsonUtil,
	 * and it returns null on failure instead of a partial list.
	 */
	public static List<Map<String, String>> getUserLoacation(JSONObject json){
		List<Map<String, String>> list=null;
		try {
	        JSONArray JSONArray=json.getJSONArray("data"); 
	        list=new ArrayList<Map<String, String>>();
	        for(int i=0;i<JSONArray.length();i++)  
	        {
	        	JSONObject object=JSONArray.getJSONObject(i);
	        	Map<String, String>valueMap=new HashMap<String, String>();
	        	valueMap.put("LOCATIONID", CXYJsonUtil.GetString(object, "LOCATIONID"));
	        	valueMap.put("ZIP", CXYJsonUtil.GetString(object, "ZIP"));
	        	valueMap.put("DEFAULTFLAG", CXYJsonUtil.GetString(object, "DEFAULTFLAG"));
	        	valueMap.put("CONTACTNAME", CXYJsonUtil.GetString(object, "CONTACTNAME"));
	        	valueMap.put("ADDRESS", CXYJsonUtil.GetString(object, "ADDRESS"));
	        	list.add(valueMap);
	        }  
	    } catch (Exception e) {
	    	list=null;
	    }
		return list;
	}
	/**
	 * Reads the single "data" object into a WangbanUserMDL: first its scalar fields as strings,
	 * then the optional "bank", "vehicle" and "violation" arrays. Any exception, including a
	 * missing "data", returns null and discards everything parsed so far.
	 */
	public static WangbanUserMDL getWangbanUserMDLs(JSONObject json){
		WangbanUserMDL mdl=null;
		try {
			JSONObject object = json.getJSONObject("data"); 
			mdl=new WangbanUserMDL();
			
			mdl.setIsvip(CXYJsonUtil.GetString(object, "isvip"));
			mdl.setIdtype(CXYJsonUtil.GetString(object, "idtype"));
			mdl.setState(CXYJsonUtil.GetString(object, "state"));
			mdl.setUserid(CXYJsonUtil.GetString(object, "userid"));
			mdl.setUsername(CXYJsonUtil.GetString(object, "username"));
			mdl.setCity(CXYJsonUtil.GetString(object, "city"));
			mdl.setIdeexpirydate(CXYJsonUtil.GetString(object, "idexpirydate"));
			mdl.setReezeendtime(CXYJsonUtil.GetString(object, "reezeendtime"));
			mdl.setDistrict(CXYJsonUtil.GetString(object, "district"));
			mdl.setActivationcode(CXYJsonUtil.GetString(object, "activationcode"));
			mdl.setFullname(CXYJsonUtil.GetString(object, "fullname"));
			mdl.setPreaccesstime (CXYJsonUtil.GetString(object, "preaccesstime"));
			mdl.setContactaddress(CXYJsonUtil.GetString(object, "contactaddress"));
			mdl.setAccesstime(CXYJsonUtil.GetString(object, "accesstime"));
			mdl.setStatus(CXYJsonUtil.GetString(object, "status"));
			mdl.setUsertype(CXYJsonUtil.GetString(object, "usertype"));
			mdl.setRegmobile(CXYJsonUtil.GetString(object, "regmobile"));
			mdl.setRegsource(CXYJsonUtil.GetString(object, "regsource"));
			mdl.setDrvLience(CXYJsonUtil.GetString(object, "drvlicense"));
			mdl.setHomeAddress(CXYJsonUtil.GetString(object, "homeaddress"));
			mdl.setCountry(CXYJsonUtil.GetString(object, "country"));
			mdl.setDocNum(CXYJsonUtil.GetString(object, "docNum"));
			mdl.setRegPhone(CXYJsonUtil.GetString(object, "regphone"));
			mdl.setRegemail(CXYJsonUtil.GetString(object, "regemail"));
			mdl.setReezestarttime(CXYJsonUtil.GetString(object, "reezestarttime"));
			mdl.setContactzip(CXYJsonUtil.GetString(object, "contactzip"));
			mdl.setCreatedtime(CXYJsonUtil.GetString(object, "createdtime"));
			mdl.setIdno(CXYJsonUtil.GetString(object, "idno"));
			mdl.setHomezip(CXYJsonUtil.GetString(object, "homezip"));
			
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips the section instead of throwing from getJSONArray.
			if(!object.isNull("bank")){
				JSONArray array=object.getJSONArray("bank");
				for(int i=0;i<array.length();i++){
					Bank bank=null;
					JSONObject to=array.optJSONObject(i);
					bank=new Bank();
					bank.setBANKACCOUNT(CXYJsonUtil.GetString(to, "BANKACCOUNT"));
					bank.setBANKCODE(CXYJsonUtil.GetString(to, "BANKCODE"));
					bank.setBANKNAME(CXYJsonUtil.GetString(to, "BANKNAME"));
					bank.setBANKTYPE(CXYJsonUtil.GetString(to, "BANKTYPE"));
					bank.setCONTRACTNO(CXYJsonUtil.GetString(to, "CONTRACTNO"));
					bank.setCREATEDTIME(CXYJsonUtil.GetString(to, "CREATEDTIME"));
					bank.setPAYMENTBANKNAME(CXYJsonUtil.GetString(to, "PAYMENTBANKNAME"));
					bank.setPAYMENTBANKTYPE(CXYJsonUtil.GetString(to, "PAYMENTBANKTYPE"));
					mdl.setBank(bank);
				}
			}
			
			// The vehicle section is likewise skipped when "vehicle" is missing or null.
			if(!object.isNull("vehicle"))
			{
				JSONArray array=object.getJSONArray("vehicle");
				for(int i=0;i<array.length();i++)
				{
					WangbanVehicleMDL vehicle=null;
					JSONObject v=array.optJSONObject(i);
					vehicle=new WangbanVehicleMDL();
					vehicle.setHphm(CXYJsonUtil.GetString(v, "hphm"));
					vehicle.setHpType(CXYJsonUtil.GetString(v, "hpzl"));
					vehicle.setStatusName(CXYJsonUtil.GetString(v, "ztmc"));
					vehicle.setStatus(CXYJsonUtil.GetString(v, "zt"));
					// Vehicles are appended to the list returned by getCars, so the model must
					// expose a non-null mutable list before this runs. The same holds for
					// getViolations below.
					mdl.getCars().add(vehicle);
				}
			}
			
			// The violation section is skipped when "violation" is missing or null, using the same
			// isNull check.
			if(!object.isNull("violation"))
			{
				JSONArray array=object.getJSONArray("violation");
				for(int i=0;i<array.length();i++)
				{
					WangbanViolationMDL violation=null;
					JSONObject v=array.optJSONObject(i);
					violation=new WangbanViolationMDL();
					violation.setType(CXYJsonUtil.GetString(v, "biztype"));
					violation.setApplytime(CXYJsonUtil.GetString(v, "applytime"));
					violation.setStatus(CXYJsonUtil.GetString(v, "status"));
					violation.setStatusInfo(CXYJsonUtil.GetString(v, "statusInfo"));
					violation.setApplyno(CXYJsonUtil.GetString(v, "applyno"));
					mdl.getViolations().add(violation);
				}
			}
	    } catch (Exception e) {
	    	mdl=null;
	    }
		return mdl;
	}

	/**
	 * Always returns a non-null WangbanDriverInfoMDL. Fields are filled in order until the first
	 * exception, and anything after that point keeps its default value. The first ten reads use
	 * getString, which throws on a missing key, so one missing key stops every later assignment.
	 */
	public static WangbanDriverInfoMDL getWangbanLicenceInfo(JSONObject data){
		WangbanDriverInfoMDL drvInfo=new WangbanDriverInfoMDL();
		try {
			JSONObject jsonObject = data.getJSONObject("data"); 
			drvInfo.setLience(jsonObject.getString("sfzmhm"));
			drvInfo.setDabh(jsonObject.getString("dabh"));
			drvInfo.setCartype(jsonObject.getString("zjcx"));
			drvInfo.setStatus(jsonObject.getString("ztmc"));
			drvInfo.setScore(jsonObject.getString("ljjf"));
			// substring(0, 10) keeps the leading date part of a value shaped like "yyyy-MM-dd
			// HH:mm:ss", giving "yyyy-MM-dd". A value shorter than ten characters throws
			// StringIndexOutOfBoundsException, and the rest stays unset.
			drvInfo.setDisDate(jsonObject.getString("cclzrq").substring(0, 10));
			drvInfo.setNextCheckDate(jsonObject.getString("syrq").substring(0, 10));
			drvInfo.setBeginDate(jsonObject.getString("yxqs").substring(0, 10));
			drvInfo.setEndDate(jsonObject.getString("yxqz").substring(0, 10));
			drvInfo.setBornDate(jsonObject.getString("csrq").substring(0, 10));
			
			// These six go through JsonUtil.GetString instead of getString, and they are reached
			// only if all ten reads above succeeded.
			drvInfo.setDzyx(JsonUtil.GetString(jsonObject, "dzyx"));
			drvInfo.setLxzsxxdz(JsonUtil.GetString(jsonObject, "lxzsxxdz"));
			drvInfo.setLxzsyzbm(JsonUtil.GetString(jsonObject, "lxzsyzbm"));
			drvInfo.setLxdh(JsonUtil.GetString(jsonObject, "lxdh"));
			drvInfo.setSjhm(JsonUtil.GetString(jsonObject, "sjhm"));
			// "csrq" is stored a second time here, uncut, while setBornDate above holds only its
			// first ten characters.
			drvInfo.setCsrq(JsonUtil.GetString(jsonObject, "csrq"));
	    } catch (Exception e) {
	    	// The exception is only logged, and the caller gets the entity as far as it was
	    	// filled.
	    	Log.e("drv info json", e.getMessage());
	    }
		return drvInfo;
	}
	
	/**
	 * Takes raw text and parses it itself, so malformed text also lands in the catch and returns
	 * an entity with no fields set. The three cut dates are read last, so a short date value loses
	 * only the fields after it.
	 */
	public static WangbanVehicleInfoMDL getWangbanVehicleInfo(String data){
		WangbanVehicleInfoMDL carInfo=new WangbanVehicleInfoMDL();
		try {
			JSONObject json= new JSONObject(data);
			JSONObject jsonObject = json.getJSONObject("data"); 
			carInfo.setYzbm1(JsonUtil.GetString(jsonObject, "yzbm1"));
			carInfo.setZzxxdz(JsonUtil.GetString(jsonObject, "zzxxdz"));
			carInfo.setSjhm(JsonUtil.GetString(jsonObject, "sjhm"));
			carInfo.setBxzzrq(JsonUtil.GetString(jsonObject, "bxzzrq"));
			carInfo.setHphm(JsonUtil.GetString(jsonObject, "hphm"));
			carInfo.setDjzhbh(JsonUtil.GetString(jsonObject, "djzsbh"));
			carInfo.setStatus(JsonUtil.GetString(jsonObject, "ztmc"));
			carInfo.setCarType(JsonUtil.GetString(jsonObject, "cllxmc"));
			carInfo.setPpType(JsonUtil.GetString(jsonObject, "clpp1"));
			carInfo.setHpzl(JsonUtil.GetString(jsonObject, "hpzl"));
			carInfo.setCarColor(JsonUtil.GetString(jsonObject, "csysmc"));
			// Each of these three dates is cut to its first ten characters, the same way as in
			// getWangbanLicenceInfo.
			carInfo.setFzDate(JsonUtil.GetString(jsonObject, "fzrq").substring(0, 10));
			carInfo.setDjDate(JsonUtil.GetString(jsonObject, "ccdjrq").substring(0, 10));
			carInfo.setYxqz(JsonUtil.GetString(jsonObject, "yxqz").substring(0, 10));
	    } catch (Exception e) {
	    	Log.e("drv info json", e.getMessage());
	    }
		return carInfo;
	}

	/**
	 * Uses only the first element of the "data" array and ignores any others. An empty array makes
	 * getJSONObject(0) throw, so the returned entity has no fields set but is never null.
	 */
	public static WangbanApplyInfoMDL getApplyInfo(String data){
		WangbanApplyInfoMDL applyInfo=new WangbanApplyInfoMDL();
		try {
			JSONObject json= new JSONObject(data);
			JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
			applyInfo.setApplyno(jsonObject.getString("applyno"));
			applyInfo.setApplytime(jsonObject.getString("applytime"));
			applyInfo.setName(jsonObject.getString("biztype"));
			applyInfo.setProcess(jsonObject.getString("statusInfo"));
	    } catch (Exception e) {
	    	Log.e("apply info json", e.getMessage());
	    }
		return applyInfo;
	}
	
	/**
	 * Builds the JSON array text by string concatenation. Each camera becomes
	 * {"poiid":"…","seq":"…"}, with seq written as a quoted string, and commas go only between
	 * elements. Two cameras A/1 and B/2 give [{"poiid":"A","seq":"1"},{"poiid":"B","seq":"2"}],
	 * and an empty list gives "[]". cameras must not be null, since nothing here catches the
	 * exception.
	 */
	public static String GetCamera2Json(List<RouteImageMDL> cameras) {
		String jsonString="[";
		for(int i=0;i<cameras.size();i++){
			jsonString+="{";
			jsonString+="\"poiid\"" + ":" +"\""+cameras.get(i).getPoiId()+"\""+",";
			jsonString+="\"seq\"" + ":" +"\""+cameras.get(i).getSeq()+"\"";
			// The last element closes without a trailing comma, which keeps the array text valid.
			if(i==cameras.size()-1)
				jsonString+="}";
			else
				jsonString+="},";
		}
		jsonString+="]";
		return jsonString;
	}
	
	/**
	 * The list is created before the try, so it is never null. Elements are appended until the
	 * first failure, such as a missing key, which getString rejects. The caller may therefore
	 * receive only the leading part of the array.
	 */
	public static List<WangbanAddrMDL> getWangbanAddrList(JSONObject jsonObject) {
		List<WangbanAddrMDL> addrList=new ArrayList<WangbanAddrMDL>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject addrObject=array.optJSONObject(i);
				WangbanAddrMDL addr=new WangbanAddrMDL();
				addr.setLocationid(addrObject.getString("LOCATIONID"));
				addr.setZip(addrObject.getString("ZIP"));
				addr.setDefaultflag(addrObject.getString("DEFAULTFLAG"));
				addr.setContactname(addrObject.getString("CONTACTNAME"));
				addr.setAddress(addrObject.getString("ADDRESS"));
				addrList.add(addr);
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return addrList;
	}

	/**
	 * Keeps only elements whose "jkbj" equals "0", ignoring case, and silently drops the others.
	 * "wfsj" is stored both as the violation date and as Wfsj. On failure, the entries added so
	 * far are returned.
	 */
	public static List<WangbanIllegalInfoMDL> getWeifaInfo(JSONObject jsonObject) {
		List<WangbanIllegalInfoMDL> iInfo=new ArrayList<WangbanIllegalInfoMDL>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject wf=array.optJSONObject(i);
				WangbanIllegalInfoMDL w=new WangbanIllegalInfoMDL();
				// Elements that fail this test create an entity that is never added, so they leave
				// no trace in the result.
				if(CXYJsonUtil.GetString(wf, "jkbj").equalsIgnoreCase("0")){
					w.setWfAddr(CXYJsonUtil.GetString(wf, "wfdz"));
					w.setClbj(CXYJsonUtil.GetString(wf, "clbj"));
					w.setWfDate(CXYJsonUtil.GetString(wf, "wfsj"));
					w.setMoney(CXYJsonUtil.GetString(wf, "fkje"));
					w.setXh(CXYJsonUtil.GetString(wf, "xh"));
					w.setWfjfs(CXYJsonUtil.GetString(wf, "wfjfs"));
					w.setCljgmc(CXYJsonUtil.GetString(wf, "cljgmc"));
					w.setWfAction(CXYJsonUtil.GetString(wf, "wfxw"));
					w.setFlag(CXYJsonUtil.GetString(wf, "jkbj"));
					w.setZtinfo(CXYJsonUtil.GetString(wf, "ztinfo"));
					w.setHphm(CXYJsonUtil.GetString(wf, "hphm"));
					w.setClsj(CXYJsonUtil.GetString(wf, "clsj"));
					w.setDsr(CXYJsonUtil.GetString(wf, "dsr"));
					w.setPartyidno(CXYJsonUtil.GetString(wf, "partyidno"));
					w.setBankResult(CXYJsonUtil.GetString(wf, "bankpayresult"));
					w.setJdsbh(CXYJsonUtil.GetString(wf, "jdsbh"));
					w.setWfsj(CXYJsonUtil.GetString(wf, "wfsj"));
					iInfo.add(w);
				}
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return iInfo;
	}
	
	/**
	 * Reads the same fields as getWeifaInfo plus "sgdj" and "jkrq", without the "jkbj" filter. On
	 * failure, it returns the entries added so far.
	 */
	public static List<WangbanIllegalInfoMDL> getIllegalInfo(JSONObject jsonObject) {
		List<WangbanIllegalInfoMDL> iInfo=new ArrayList<WangbanIllegalInfoMDL>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject wf=array.optJSONObject(i);
				WangbanIllegalInfoMDL w=new WangbanIllegalInfoMDL();
				w.setSgdj(CXYJsonUtil.GetString(wf, "sgdj"));
				w.setJkrq(CXYJsonUtil.GetString(wf, "jkrq"));
				w.setWfAddr(CXYJsonUtil.GetString(wf, "wfdz"));
				w.setClbj(CXYJsonUtil.GetString(wf, "clbj"));
				w.setWfDate(CXYJsonUtil.GetString(wf, "wfsj"));
				w.setMoney(CXYJsonUtil.GetString(wf, "fkje"));
				w.setXh(CXYJsonUtil.GetString(wf, "xh"));
				w.setWfjfs(CXYJsonUtil.GetString(wf, "wfjfs"));
				w.setCljgmc(CXYJsonUtil.GetString(wf, "cljgmc"));
				w.setWfAction(CXYJsonUtil.GetString(wf, "wfxw"));
				w.setFlag(CXYJsonUtil.GetString(wf, "jkbj"));
				w.setZtinfo(CXYJsonUtil.GetString(wf, "ztinfo"));
				w.setHphm(CXYJsonUtil.GetString(wf, "hphm"));
				w.setClsj(CXYJsonUtil.GetString(wf, "clsj"));
				w.setDsr(CXYJsonUtil.GetString(wf, "dsr"));
				w.setPartyidno(CXYJsonUtil.GetString(wf, "partyidno"));
				w.setBankResult(CXYJsonUtil.GetString(wf, "bankpayresult"));
				w.setJdsbh(CXYJsonUtil.GetString(wf, "jdsbh"));
				w.setWfsj(CXYJsonUtil.GetString(wf, "wfsj"));
				iInfo.add(w);
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return iInfo;
	}
	
	
	/**
	 * Renames keys on the way in: bankcode becomes "code", bankname becomes "name", and remarkword
	 * keeps its name. Any failure returns the maps built so far.
	 */
	public static List<Map<String,String>> getbankList(JSONObject jsonObject) {
		List<Map<String,String>> iInfo=new ArrayList<Map<String,String>>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject wf=array.optJSONObject(i);
				Map<String,String> map=new HashMap<String, String>();
				map.put("code",CXYJsonUtil.GetString(wf, "bankcode"));
				map.put("name",CXYJsonUtil.GetString(wf, "bankname"));
				map.put("remarkword",CXYJsonUtil.GetString(wf, "remarkword"));
				iInfo.add(map);
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return iInfo;
	}
	
	/**
	 * Copies nine account fields, USERID included, under their original upper-case names. Any
	 * failure returns the prefix built so far, never null.
	 */
	public static List<Map<String,String>> getBankAccount(
			JSONObject jsonObject) {
		List<Map<String,String>> iInfo=new ArrayList<Map<String,String>>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject wf=array.optJSONObject(i);
				Map<String,String> map=new HashMap<String, String>();
				map.put("BANKTYPE", CXYJsonUtil.GetString(wf, "BANKTYPE"));
				map.put("CREATEDTIME", CXYJsonUtil.GetString(wf, "CREATEDTIME"));
				map.put("BANKCODE", CXYJsonUtil.GetString(wf, "BANKCODE"));
				map.put("BANKNAME", CXYJsonUtil.GetString(wf, "BANKNAME"));
				map.put("PAYMENTBANKTYPE", CXYJsonUtil.GetString(wf, "PAYMENTBANKTYPE"));
				map.put("BANKACCOUNT", CXYJsonUtil.GetString(wf, "BANKACCOUNT"));
				map.put("PAYMENTBANKNAME", CXYJsonUtil.GetString(wf, "PAYMENTBANKNAME"));
				map.put("CONTRACTNO", CXYJsonUtil.GetString(wf, "CONTRACTNO"));
				map.put("USERID", CXYJsonUtil.GetString(wf, "USERID"));
				iInfo.add(map);
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return iInfo;
	}

	/**
	 * Copies 27 keys per element under their own names. "ztinfo" stays lower-case among the
	 * upper-case keys, so consumers must read it that way. Any failure returns the rows built so
	 * far.
	 */
	public static List<Map<String,String>> getIllegalRecords(
			JSONObject jsonObject) {
		List<Map<String,String>> iInfo=new ArrayList<Map<String,String>>();
		try {
			JSONArray array=jsonObject.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject wf=array.optJSONObject(i);
				Map<String,String> map=new HashMap<String, String>();
				map.put("BANKPAYSUM", CXYJsonUtil.GetString(wf, "BANKPAYSUM"));
				map.put("ztinfo", CXYJsonUtil.GetString(wf, "ztinfo"));
				map.put("PLATENUMTYPE", CXYJsonUtil.GetString(wf, "PLATENUMTYPE"));
				map.put("CONFIRMTIME", CXYJsonUtil.GetString(wf, "CONFIRMTIME"));
				map.put("BANKPAYRESULT", CXYJsonUtil.GetString(wf, "BANKPAYRESULT"));
				map.put("BANKTYPE", CXYJsonUtil.GetString(wf, "BANKTYPE"));
				map.put("PARTYNAME", CXYJsonUtil.GetString(wf, "PARTYNAME"));
				map.put("PLATENUM", CXYJsonUtil.GetString(wf, "PLATENUM"));
				map.put("FINESUM", CXYJsonUtil.GetString(wf, "FINESUM"));
				map.put("USERPAYTIME", CXYJsonUtil.GetString(wf, "USERPAYTIME"));
				map.put("BANKNAME", CXYJsonUtil.GetString(wf, "BANKNAME"));
				map.put("ILLEGALAPOINT", CXYJsonUtil.GetString(wf, "ILLEGALAPOINT"));
				map.put("PAYMENTBANKNAME", CXYJsonUtil.GetString(wf, "PAYMENTBANKNAME"));
				map.put("BANKPAYRESULTINFO", CXYJsonUtil.GetString(wf, "BANKPAYRESULTINFO"));
				map.put("BANKCODE", CXYJsonUtil.GetString(wf, "BANKCODE"));
				map.put("OWNERNAME", CXYJsonUtil.GetString(wf, "OWNERNAME"));
				map.put("BANKPAYTIME", CXYJsonUtil.GetString(wf, "BANKPAYTIME"));
				map.put("PAYMENTBANKTYPE", CXYJsonUtil.GetString(wf, "PAYMENTBANKTYPE"));
				map.put("CONTRACTNO", CXYJsonUtil.GetString(wf, "CONTRACTNO"));
				map.put("ILLEGALTIME", CXYJsonUtil.GetString(wf, "ILLEGALTIME"));
				map.put("PAYMENTTYPE", CXYJsonUtil.GetString(wf, "PAYMENTTYPE"));
				map.put("DECISIONNUM", CXYJsonUtil.GetString(wf, "DECISIONNUM"));
				map.put("ILLEGALACTION", CXYJsonUtil.GetString(wf, "ILLEGALACTION"));
				map.put("BANKACCOUNT", CXYJsonUtil.GetString(wf, "BANKACCOUNT"));
				map.put("ILLEGALADDRESS", CXYJsonUtil.GetString(wf, "ILLEGALADDRESS"));
				map.put("OWNERNAMEIDNO", CXYJsonUtil.GetString(wf, "OWNERNAMEIDNO"));
				map.put("USERID", CXYJsonUtil.GetString(wf, "USERID"));
				iInfo.add(map);
			}
	    } catch (Exception e) {
	    	Log.e("addr info json", e.getMessage());
	    }
		return iInfo;
	}
}
