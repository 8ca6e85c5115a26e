/*
 * Calls the server's simpleimage endpoints for listing, liking, unliking and looking up simple
 * images. One async method reports through a handler; the others block, post a HashMap of fields
 * and return the body as a String, returning an empty string on any exception. Each call builds
 * its own client, so no state is shared.
 */
package com.belrero.cxy.webservice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belrero.net.SyncHttpClient;

import java.util.HashMap;

public class SimpleImageWS extends CXYBaseWS1 {
	/**
	 * If URL building throws, p gets no callback and only a log line is written.
	 */
	public void fetchAllSimpleImage(AsyncHttpResponseHandler p) {
		try {
			String url = GetMethodURLByFunCode(
					"simpleimage/fetchAllSimpleImage");
			AsyncHttpClient client=new AsyncHttpClient();
			client.post(url, p);
		} catch (Exception e) {
			Log.e("获取所有简图", e.getMessage());
		}
	}
	/**
	 * Posts an empty HashMap, so the request carries no form fields.
	 */
	public String fetchAllSimpleImage() {
		try {
			HashMap<String, String> param = new HashMap<String, String>();;
			String url = GetMethodURLByFunCode(
					"simpleimage/fetchAllSimpleImage");
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Returns the body as given, with no parsing; an empty string means an exception was caught.
	 */
	public String fetchSimpleImageLiked(String totaldeviceid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"simpleimage/fetchSimpleImageLiked");
			param.put("totaldeviceid", totaldeviceid);
			SyncHttpClient client = new SyncHttpClient();
			return client.post(url, param);
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Arguments come in device id then image id order, the reverse of POIWS.likeCamera, which
	 * takes the snapshot id first.
	 */
	public String likeSimpleImage(String totaldeviceid,String imageid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"simpleimage/likeSimpleImage");
			param.put("totaldeviceid", totaldeviceid);
			param.put("imageid", imageid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	public String dislikeSimpleImage(String totaldeviceid,String imageid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"simpleimage/dislikeSimpleImage");
			param.put("totaldeviceid", totaldeviceid);
			param.put("imageid", imageid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * The id is sent under imageid, not poiid as in the POIWS methods of the same name.
	 */
	public String fetchLatestURLByID(String imageid) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = GetMethodURLByFunCode(
					"simpleimage/fetchLatestURLByID");
			param.put("imageid", imageid);
			SyncHttpClient client = new SyncHttpClient();
			String response = client.post(url, param);
			return response;
		} catch (Exception e) {
			return "";
		}
	}
}
