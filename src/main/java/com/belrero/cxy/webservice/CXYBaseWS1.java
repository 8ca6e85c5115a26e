package com.belrero.cxy.webservice;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import vallavia.cenmapsdk.android.CNServer;

/**
 * Base of the asynchronous (loopj) web services: the app API address of a function code
 * ("module/method"), a client and the form fields each request starts from. The replies reach the
 * caller's handler on the thread that created it.
 */
public class CXYBaseWS1 {
	public CXYBaseWS1() {
	}

	/** The context callers hand in is not needed. */
	public CXYBaseWS1(Context context) {
	}

	protected String GetMethodURLByFunCode(String funCode) {
		return CNServer.url(CXYBaseWS.BASE_URL + funCode);
	}

	protected String GetStaticMethodURLByFunCode(String funCode) {
		return CNServer.url(CXYBaseWS.BASE_URL + funCode);
	}

	protected AsyncHttpClient getAsyncHttpClient() {
		return new AsyncHttpClient();
	}

	protected RequestParams getParams() {
		return new RequestParams();
	}
}
