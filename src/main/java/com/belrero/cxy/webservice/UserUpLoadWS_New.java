/*
 * Blocking calls to the userupload endpoints for reporting a device error and querying past
 * reports. Each method posts form fields with a new SyncHttpClient and returns the JSONObject from
 * postToJson, letting exceptions through.
 */
package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import org.json.JSONObject;

public class UserUpLoadWS_New extends CXYBaseWS {
	public UserUpLoadWS_New(Context context) {
		super(context);
	}

	/**
	 * Posts to userupload/uploadDeviceErrorNew although the method name has no New suffix. All
	 * sixteen arguments are sent under keys equal to their parameter names; the put calls follow a
	 * different order than the arguments, which changes nothing about which value goes under which
	 * key.
	 */
	public JSONObject uploadDeviceError(String oid, String totaldeviceid,
			String eventsubtype, String occplace, String longitude,
			String latitude, String code, String imagedata,
			String imagedata2, String imagedata3, String imageremark,
			String imageremark2, String imageremark3, String reportsource,
			String clientid, String remark) {

		String url = GetMethodURLByFunCode("userupload/uploadDeviceErrorNew");
		SyncHttpClient client = new SyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("oid", oid);
		param.put("totaldeviceid", totaldeviceid);
		param.put("eventsubtype", eventsubtype);
		param.put("longitude", longitude);
		param.put("latitude", latitude);
		param.put("clientid", clientid);
		param.put("code", code);
		param.put("occplace", occplace);
		param.put("remark", remark);
		param.put("imagedata", imagedata);
		param.put("imagedata2", imagedata2);
		param.put("imagedata3", imagedata3);
		param.put("imageremark", imageremark);
		param.put("imageremark2", imageremark2);
		param.put("imageremark3", imageremark3);
		param.put("reportsource", reportsource);
		return client.postToJson(url, param);
	}

	/**
	 * totaldeviceid唯一设备编号 page分页
	 */
	public JSONObject queryDeviceError(String eventsubtype,
			String totaldeviceid, String page) {
		// The page value is sent as the caller's string with no parsing, and this call goes to
		// queryDeviceError, not to a New endpoint.
		String url = GetMethodURLByFunCode("userupload/queryDeviceError");
		SyncHttpClient client = new SyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("eventsubtype", eventsubtype);
		param.put("totaldeviceid", totaldeviceid);
		param.put("page", page);
		return client.postToJson(url, param);
	}

}
