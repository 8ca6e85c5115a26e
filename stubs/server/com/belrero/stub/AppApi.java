package com.belrero.stub;

/** The app API's function codes (placeholder until the web-service layer's endpoints are written). */
class AppApi {
	static void install(StubServer s) {
	}
}
