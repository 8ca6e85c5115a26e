/*
 * Wraps the server's poi endpoints for camera snapshots, ramps and digital police points. Every
 * method resolves a function code to a URL through the inherited GetMethodURLByFunCode, fills form
 * fields and posts with a new client created for that call, so no connection or request state is
 * kept between calls. The async methods hand the outcome to the caller's handler, the String
 * methods swallow failures, and the JSONObject methods at the end let exceptions through. The
 * like, dislike and latest-URL calls exist in both async and blocking forms and send the same
 * fields to the same endpoints.
 */
package com.belrero.cxy.webservice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belrero.net.SyncHttpClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Server calls for camera snapshot POIs come in three styles: async methods that report through
 * the given handler, blocking methods that return the body as a String, and blocking methods that
 * return a JSONObject from com.belrero.net.
 */
public class POIWS extends CXYBaseWS1 {
	/**
	 * Posts with no form fields and returns at once; the response or network failure arrives later
	 * on p. If URL building throws, p never gets a callback and only a log line is written, so
	 * callers waiting on p would wait forever.
	 */
	public void fetchAllCamera(AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchAllCamera");
			AsyncHttpClient client=new AsyncHttpClient();
			client.post(url, p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * Same shape as fetchAllCamera, posting to poi/fetchAllRamps with no fields.
	 */
	public void fetchAllRamps(AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchAllRamps");
			AsyncHttpClient client=new AsyncHttpClient();
			client.post(url, p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * The async library's RequestParams is used here, not the net package type that the JSON
	 * methods below need.
	 */
	public void fetchCameraByName(String roadname,AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchCameraByName");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param   =new RequestParams();
			param.put("roadname", roadname);
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	public void fetchDigitalPolice(AsyncHttpResponseHandler handler) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchDigitalPolice");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, handler);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * The id is sent under the key poiid, as in the blocking overload below, so the parameter name
	 * siID never reaches the server.
	 */
	public void fetchLatestURLByID(String siID,AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchLatestURLByID");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param   =new RequestParams();
			param.put("poiid", siID);
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	//收藏设备快拍id
	public void likeCamera(String poiid,String totaldeviceid,AsyncHttpResponseHandler p) {
		// Sends the snapshot id and the device id as a pair; dislikeCamera and both String
		// overloads use the same two keys.
		try {
			String url = GetMethodURLByFunCode(
					"poi/likeCamera");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param   =new RequestParams();
			param.put("poiid", poiid);
			param.put("totaldeviceid", totaldeviceid);
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	//获取设备收藏快拍id
	public void fetchCameraLiked(String totaldeviceid,AsyncHttpResponseHandler p) {
		// Only the device id is sent, so the server selects liked snapshots by device alone.
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchCameraLiked");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param = new RequestParams();
			param.put("totaldeviceid", totaldeviceid);
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("获取设备收藏快拍",e.getMessage());
		}
	}
	//取消收藏设备快拍id
	public void dislikeCamera(String poiid,String totaldeviceid,AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/dislikeCamera");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param   =new RequestParams();
			param.put("poiid", poiid);
			param.put("totaldeviceid", totaldeviceid);
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("意见反馈", e.getMessage());
		}
	}
	/**
	 * 取快拍的道路列表
	 */
	public void fetchCameraRoads(AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchCameraRoads");
			AsyncHttpClient client = new AsyncHttpClient();
			// An empty RequestParams is passed, so the post carries no form fields.
			RequestParams param   =new RequestParams();
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("取快拍的道路列表",e.getMessage());
		}
	}
	/**
	 * 取快拍的区域列表
	 */
	public void fetchCameraRegions(AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"poi/fetchCameraRegions");
			AsyncHttpClient client = new AsyncHttpClient();;
			RequestParams param   =new RequestParams();
			client.post(url, param,p);
		} catch (Exception e) {
			Log.e("取快拍的区域列表",e.getMessage());
		}
	}
	
	
	
	
	/**
	 * Blocking overload that posts a HashMap of fields and returns the raw body. Any exception,
	 * including one from URL building, yields an empty string, so an empty result must be treated
	 * as a failure, not as an empty list.
	 */
	public String likeCamera(String poiid,String totaldeviceid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"poi/likeCamera");
			param.put("poiid", poiid);
			param.put("totaldeviceid", totaldeviceid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	public String dislikeCamera(String poiid, String totaldeviceid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"poi/dislikeCamera");
			param.put("poiid", poiid);
			param.put("totaldeviceid", totaldeviceid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Same key poiid as the async fetchLatestURLByID; an empty return means the call failed.
	 */
	public String fetchLatestURLByID(String poiid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"poi/fetchLatestURLByID");
			param.put("poiid", poiid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 获取坐标附近12张快拍 方法名poi/fetchAroundCameraTwelve
	 */
	public JSONObject fetchAroundCameraTwelve(String lat, String lng) {
		// No try/catch here: unlike the String methods above, anything thrown while building the
		// URL or posting reaches the caller.
		String url = GetMethodURLByFunCode("poi/fetchAroundCameraTwelve");
		// Fully qualified because the imported RequestParams is the async library's; postToJson
		// takes this net package type.
		com.belrero.net.RequestParams param = new com.belrero.net.RequestParams();
		param.put("lat", lat);
		param.put("lng", lng);
		com.belrero.net.SyncHttpClient client = new com.belrero.net.SyncHttpClient();
		return client.postToJson(url, param);
	}
	
	/**
	 * 附近路况，传入坐标 方法名poi/fetchAroundRoadWithTwelveCamera
	 */
	public JSONObject fetchAroundRoadWithTwelveCamera(String lat, String lng) {
		// Coordinates are passed on as the caller's strings with no parsing or range check; the
		// same holds for fetchAroundTenMessage below.
		String url = GetMethodURLByFunCode("poi/fetchAroundRoadWithTwelveCamera");
		com.belrero.net.RequestParams param = new com.belrero.net.RequestParams();
		param.put("lat", lat);
		param.put("lat", lat);
		param.put("lng", lng);
		com.belrero.net.SyncHttpClient client = new com.belrero.net.SyncHttpClient();
		return client.postToJson(url, param);
	}
	
	/**
	 * 获取附近路况事件10条消息 方法名poi/fetchAroundTenMessage
	 */
	public JSONObject fetchAroundTenMessage(String lat, String lng) {
		String url = GetMethodURLByFunCode("poi/fetchAroundTenMessage");
		com.belrero.net.RequestParams param = new com.belrero.net.RequestParams();
		param.put("lat", lat);
		param.put("lat", lat);
		param.put("lng", lng);
		com.belrero.net.SyncHttpClient client = new com.belrero.net.SyncHttpClient();
		return client.postToJson(url, param);
	}

}
