package com.belrero.cxy.webservice;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Asynchronous traffic-information calls: news, hourly broadcasts, incidents and planned events.
 * The reply reaches only the given handler. The calls without a page (the map's overlays) send no
 * page key and get every item.
 */
public class MessageWS extends CXYBaseWS1 {

	/** 整点播报 */
	public void fetchRealTraff(int page, AsyncHttpResponseHandler handler) {
		fetch("message/fetchRealTraff", "page", String.valueOf(page), handler);
	}

	/** 突发事件 */
	public void fetchEvents(int page, AsyncHttpResponseHandler handler) {
		fetch("message/fetchEvents", "page", String.valueOf(page), handler);
	}

	public void fetchEvents(AsyncHttpResponseHandler handler) {
		fetch("message/fetchEvents", null, null, handler);
	}

	/** 计划事件 */
	public void fetchTraffPlan(int page, AsyncHttpResponseHandler handler) {
		fetch("message/fetchTraffPlan", "page", String.valueOf(page), handler);
	}

	public void fetchTraffPlan(AsyncHttpResponseHandler handler) {
		fetch("message/fetchTraffPlan", null, null, handler);
	}

	/** 交通新闻 */
	public void fetchNews(int page, AsyncHttpResponseHandler handler) {
		fetch("message/fetchNews", "page", String.valueOf(page), handler);
	}

	/** 新闻内容: data[0].newscontent */
	public void fetchNewsContentByID(String newsid, AsyncHttpResponseHandler handler) {
		fetch("message/fetchNewsContentByID", "newsid", newsid, handler);
	}

	private void fetch(String funCode, String key, String value, AsyncHttpResponseHandler handler) {
		RequestParams params = getParams();
		if (key != null)
			params.put(key, value);
		getAsyncHttpClient().post(GetMethodURLByFunCode(funCode), params, handler);
	}
}
