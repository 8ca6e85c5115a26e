/*
 * Blocking calls to the userroute endpoints that list, add, edit, delete and fetch images of a
 * device's saved routes. Each method posts its arguments as form fields with a new SyncHttpClient
 * and returns the JSONObject from postToJson, with no caching and no exception handling.
 */
package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserRouteWS extends CXYBaseWS {
	public UserRouteWS(Context context) {
		super(context);
	}

	
	
	/**
	 * Only the device id is sent, so the server picks the routes by device alone.
	 */
	public JSONObject fetchRouteNames(String totaldeviceid) {
		String url = GetMethodURLByFunCode("userroute/fetchRouteNames");
		RequestParams param = new RequestParams();
		param.put("totaldeviceid", totaldeviceid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * routename:
	 * routedata:起终点名和经纬度
	 */
	public JSONObject editUserRoute(String totaldeviceid, String routeid,
			String routedata, String routename) {
		// Sends the same fields as addUserRoute plus routeid, which tells the server which stored
		// route to overwrite.
		String url = GetMethodURLByFunCode("userroute/editUserRoute");
		RequestParams param = new RequestParams();
		param.put("totaldeviceid", totaldeviceid);
		param.put("routeid", routeid);
		param.put("routedata", routedata);
		param.put("routename", routename);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * totaldeviceid:唯一设备号 
	 * routedata:起终点名和经纬度
	 * routename:
	 */
	public JSONObject addUserRoute(String totaldeviceid, String routedata,
			String routename) {
		// Building the parameters before the URL is harmless here, since nothing is sent until
		// postToJson.
		RequestParams param = new RequestParams();
		String url = GetMethodURLByFunCode("userroute/addUserRoute");
		param.put("totaldeviceid", totaldeviceid);
		param.put("routedata", routedata);
		param.put("routename", routename);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * totaldeviceid:设备唯一编号
	 * routeid:路径唯一编号
	 */
	public JSONObject fetchRouteImageByRouteID(String totaldeviceid,
			String routeid) {
		// Both the device id and the route id are sent, so a route id is looked up within that
		// device's routes.
		RequestParams param = new RequestParams();
		String url = GetMethodURLByFunCode("userroute/fetchRouteImageByRouteID");
		param.put("totaldeviceid", totaldeviceid);
		param.put("routeid", routeid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

	/**
	 * totaldeviceid:唯一设备号
	 * routeid:自定义线路编号
	 */
	public JSONObject deleteUserRouteByRouteID(String totaldeviceid,
			String routeid) {
		// Same two fields as fetchRouteImageByRouteID, sent to the delete endpoint.
		RequestParams param = new RequestParams();
		String url = GetMethodURLByFunCode("userroute/deleteUserRouteByRouteID");
		param.put("totaldeviceid", totaldeviceid);
		param.put("routeid", routeid);
		SyncHttpClient client = new SyncHttpClient();
		return client.postToJson(url, param);
	}

}
