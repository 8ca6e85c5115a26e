/*
 * Blocking wrappers for the poi endpoints that return each response as a JSONObject from
 * postToJson. Each method builds the URL from a function code, fills a RequestParams when the
 * endpoint needs fields, and posts with a new SyncHttpClient, so calls share no state and can be
 * made in any order. No method catches exceptions, so failures reach the caller.
 */
package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class POIWS_New extends CXYBaseWS {
	/**
	 * The Context goes to CXYBaseWS; POIWS and SimpleImageWS extend CXYBaseWS1 instead and are
	 * built without one.
	 */
	public POIWS_New(Context context) {
		super(context);
	}

	public JSONObject fetchCameraLiked(String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/fetchCameraLiked");
		RequestParams param = new RequestParams();
		param.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	public JSONObject fetchCameraRoads() {
		String url = GetMethodURLByFunCode("poi/fetchCameraRoads");
		SyncHttpClient client = new SyncHttpClient();
		// Uses the URL-only postToJson overload, while fetchDigitalPolice and fetchVideo below
		// post an empty RequestParams.
		return client.postToJson(url);
	}

	public JSONObject fetchCameraRegions() {
		String url = GetMethodURLByFunCode("poi/fetchCameraRegions");
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url);
	}

	/**
	 * poiid 快拍编号
	 * totaldeviceid 设备编号
	 */
	public JSONObject likeCamera(String poiid, String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/likeCamera");
		RequestParams param = new RequestParams();
		param.put("poiid", poiid);
		param.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * poiid 快拍编号
	 * totaldeviceid 设备编号
	 */
	public JSONObject dislikeCamera(String poiid, String totaldeviceid) {
		String url = GetMethodURLByFunCode("poi/dislikeCamera");
		RequestParams param = new RequestParams();
		param.put("poiid", poiid);
		param.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * roadname 道路名
	 */
	public JSONObject fetchCameraByName(String roadname) {
		String url = GetMethodURLByFunCode("poi/fetchCameraByName");
		RequestParams param = new RequestParams();
		param.put("roadname", roadname);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * Sends the id under poiid, the same key POIWS uses for this endpoint.
	 */
	public JSONObject fetchLatestURLByID(String poiid) {
		String url = GetMethodURLByFunCode("poi/fetchLatestURLByID");
		RequestParams param = new RequestParams();
		param.put("poiid", poiid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * Posts to the New endpoint; POIWS.fetchAroundCameraTwelve sends the same lat and lng fields
	 * to poi/fetchAroundCameraTwelve.
	 */
	public JSONObject fetchAroundCameraTwelveNew(String lat, String lng) {
		String url = GetMethodURLByFunCode("poi/fetchAroundCameraTwelveNew");
		RequestParams param = new RequestParams();
		param.put("lat", lat);
		param.put("lng", lng);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}
	
	/**获取电子警察
	 * lat：纬度
	 * lng：经度
	 * around：周边距离，米
	 * pagesize：分页大小
	 * pageindex：页索引，从1开始
	 * @return
	 */
	public JSONObject fetchAroundDigitalPolice(String lat,String lng){
		String url=GetMethodURLByFunCode("poi/fetchAroundDigitalPolice");
		RequestParams param=new RequestParams();
		param.put("lat", lat);
		param.put("lng", lng);
		// Radius, page size and page index are fixed, so each call asks for page 1 with up to six
		// entries within 10000 metres; callers cannot request later pages or a wider area through
		// this method.
		param.put("around", "10000");
		param.put("pagesize", "6");
		param.put("pageindex", "1");
		SyncHttpClient client=new SyncHttpClient();
		return client.postToJson(url, param);
	}
	
	
	public JSONObject fetchDigitalPolice(){
		String url=GetMethodURLByFunCode("poi/fetchDigitalPolice");
		RequestParams param=new RequestParams();
		SyncHttpClient client=new SyncHttpClient();
		return client.postToJson(url, param);
	}
	
	public JSONObject fetchVideo(){
		String url=GetMethodURLByFunCode("poi/fetchVideo");
		RequestParams param=new RequestParams();
		SyncHttpClient client=new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * 	voice:语音关键字
	 * @param voice
	 * @return
	 */
	public JSONObject fetchInfoByVioceKeyword(String voice){
		String url=GetMethodURLByFunCode("poi/fetchInfoByVioceKeyword");
		RequestParams param=new RequestParams();
		// The argument goes out under the key keyword, not voice.
		param.put("keyword", voice);
		SyncHttpClient client=new SyncHttpClient();
		return client.postToJson(url, param);
	}
}
