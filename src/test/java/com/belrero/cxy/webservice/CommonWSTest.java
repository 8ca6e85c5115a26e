package com.belrero.cxy.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belrero.stub.StubServer;
import com.belrero.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWSTest {
	StubServer server;
	CommonWS ws;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		ws = new CommonWS(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Test
	public void androidRegisterKeepsOneIdPerDevice() throws Exception {
		String uid = ws.androidRegister("864000000000042").getJSONObject("data").getString("totaldeviceid");
		assertFalse(uid.isEmpty());
		assertEquals(uid, ws.androidRegister("864000000000042").getJSONObject("data").getString("totaldeviceid"));
		assertNotEquals(uid, ws.androidRegister("864000000000043").getJSONObject("data").getString("totaldeviceid"));
	}

	/** Sums the rows the way MainActivity's FetchEventCountTask does: 突发事件 and 计划事件 are events, the rest 报料. */
	@Test
	public void fetchEventCountRowsAsTheHomeScreenSumsThem() throws Exception {
		JSONObject result = ws.fetchEventCount();
		assertTrue(JsonUtil.GetJsonStatu(result));
		int event = 0, alarm = 0;
		JSONArray array = result.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = (JSONObject) array.opt(i);
			if (object.getString("MESSAGETYPE").equalsIgnoreCase("突发事件")
					|| object.getString("MESSAGETYPE").equalsIgnoreCase("计划事件"))
				event += Integer.parseInt(object.getString("NUM"));
			else
				alarm += Integer.parseInt(object.getString("NUM"));
		}
		assertEquals(3, event);
		assertEquals(1, alarm);
	}
}
