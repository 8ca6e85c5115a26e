package com.belrero.cxy.webservice;

import android.content.Context;

import com.belrero.net.RequestParams;
import com.belrero.net.SyncHttpClient;

import vallavia.cenmapsdk.android.CNServer;

/**
 * Base of the blocking web services: the app API address of a function code ("module/method"), a
 * blocking client and the form fields each request starts from.
 */
public class CXYBaseWS {
	static final String BASE_URL = "http://203.0.113.10:6003/CxyAPIServerWithAuth/";

	/** The context callers hand in is not needed. */
	public CXYBaseWS(Context context) {
	}

	protected String GetMethodURLByFunCode(String funCode) {
		return CNServer.url(BASE_URL + funCode);
	}

	protected String GetStaticMethodURLByFunCode(String funCode) {
		return CNServer.url(BASE_URL + funCode);
	}

	protected SyncHttpClient getAsyncHttpClient() {
		return new SyncHttpClient();
	}

	protected RequestParams getParams() {
		return new RequestParams();
	}
}
