package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;

import org.json.JSONObject;

/**
 * Blocking calls of the start screen, the home screen and feedback. Each returns the reply, or null
 * when the request fails.
 */
public class CommonWS extends CXYBaseWS {

	public CommonWS(Context context) {
		super(context);
	}

	/** 启动图片: data is the image URL */
	public JSONObject launchscreenandroid() {
		return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("cxySys/launchscreenandroid"), getParams());
	}

	/** 设备注册: data.totaldeviceid is this device's id on the server */
	public JSONObject androidRegister(String deviceId) {
		RequestParams params = getParams();
		params.put("deviceid", deviceId);
		return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("device/androidRegister"), params);
	}

	/** 最新消息统计: data is [{MESSAGETYPE, NUM}] */
	public JSONObject fetchEventCount() {
		return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("message/fetchEventCount"), getParams());
	}

	/** 意见反馈 */
	public JSONObject uploadSuggestion(String suggestion, String totaldeviceid, String email) {
		RequestParams params = getParams();
		params.put("suggestion", suggestion);
		params.put("totaldeviceid", totaldeviceid);
		params.put("email", email);
		return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("userupload/uploadSuggestion"), params);
	}
}
