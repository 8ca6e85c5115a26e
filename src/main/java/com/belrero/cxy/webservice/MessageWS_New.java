package com.belrero.cxy.webservice;

import android.content.Context;

import org.json.JSONObject;

/** Blocking message calls: the home screen's memos. */
public class MessageWS_New extends CXYBaseWS {

	public MessageWS_New(Context context) {
		super(context);
	}

	/** 首页提示信息: data is [EventInfoMDL] */
	public JSONObject fetchMemos() {
		return getAsyncHttpClient().postToJson(GetMethodURLByFunCode("message/fetchMemos"), getParams());
	}
}
