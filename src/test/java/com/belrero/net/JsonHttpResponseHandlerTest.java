/*
 * Checks that a JSON reply fetched through POIWS reaches both the String and the JSONObject
 * onSuccess overrides of a JsonHttpResponseHandler. Each test starts a stub server and puts its
 * URL in the cxy.server system property, then drives the main looper until the parsed form
 * arrives.
 */
package com.belrero.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrero.cxy.webservice.POIWS;
import com.belrero.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHttpResponseHandlerTest {
	StubServer server;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Test
	public void oneReplyReachesBothOnSuccessForms() throws Exception {
		// One-element arrays let the anonymous handler hand values back, because it can only
		// capture effectively final locals.
		final String[] text = new String[1];
		final JSONObject[] json = new JSONObject[1];
		new POIWS().fetchCameraLiked("T00001", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				text[0] = content;
			}

			@Override
			public void onSuccess(JSONObject response) {
				json[0] = response;
			}
		});
		// Polls for at most 200 rounds of 25 ms, about 5 s, and idles the main looper each round
		// so posted callbacks run. If nothing arrives, json[0] stays null and the first assertion
		// fails with a NullPointerException.
		for (int i = 0; i < 200 && json[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, json[0].getJSONArray("data").length());
		assertTrue(text[0].contains("天河路口"));
	}
}
