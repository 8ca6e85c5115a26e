/*
 * Pins how JsonUtil treats a null reply, a reply without the asked key, and a reply with no status
 * field.
 */
package com.belrero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void statusAndStringOnNullAndMissingKey() throws Exception {
		assertFalse(JsonUtil.GetJsonStatu(null));
		assertEquals("", JsonUtil.GetString((JSONObject) null, "msg"));

		JSONObject reply = new JSONObject("{\"status\":true,\"data\":\"x\"}");
		assertTrue(JsonUtil.GetJsonStatu(reply));
		assertEquals("", JsonUtil.GetString(reply, "msg"));
		// A reply that carries only msg and no status counts as not successful.
		assertFalse(JsonUtil.GetJsonStatu(new JSONObject("{\"msg\":\"系统繁忙\"}")));
	}
}
