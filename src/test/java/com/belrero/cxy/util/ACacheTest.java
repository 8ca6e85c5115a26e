package com.belrero.cxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

	/** The NewCar steps hand "newcardata" from screen to screen; the returning button clears it. */
	@Test
	public void putKeepsTheObjectForLaterScreensAndClearDropsIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		assertNull(ACache.get(ctx).getAsJSONObject("newcardata"));

		JSONObject obj = new JSONObject().put("sjhm", "13800138000").put("syr", "张三");
		ACache.get(ctx).put("newcardata", obj);
		JSONObject read = ACache.get(ctx).getAsJSONObject("newcardata");
		assertEquals("张三", read.getString("syr"));
		assertEquals("13800138000", read.getString("sjhm"));

		ACache.get(ctx).put("newcardata", new JSONObject().put("syr", "李四"));
		assertEquals("李四", ACache.get(ctx).getAsJSONObject("newcardata").getString("syr"));

		ACache.get(ctx).clear();
		assertNull(ACache.get(ctx).getAsJSONObject("newcardata"));
	}
}
