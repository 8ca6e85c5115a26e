package com.belrero.cxy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.belrero.cxy.model.CameraMDL;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {

	/** Log off is the only place the side-menu login is forgotten. */
	@Test
	public void logOffForgetsTheLogin() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putBoolean("isLogin", true).putBoolean("isInnerUser", true).putString("userName", "张三")
				.putString("mobile", "13800138000").putString("OID", "9").commit();

		CommonMethod.LogOff(ctx);

		assertFalse(sp.getBoolean("isLogin", false));
		assertFalse(sp.getBoolean("isInnerUser", false));
		assertNull(sp.getString("userName", null));
		assertNull(sp.getString("mobile", null));
		assertNull(sp.getString("OID", null));
	}

	/** A saved route keeps each camera's slot; empty slots are not sent. */
	@Test
	public void routeStringKeepsSlotsAndSkipsEmptyOnes() throws Exception {
		CameraMDL[] slots = new CameraMDL[8];
		slots[0] = camera("c1");
		slots[3] = camera("c\"4");
		JSONArray route = new JSONArray(CommonMethod.getRouteString(slots));
		assertEquals(2, route.length());
		assertEquals("c1", route.getJSONObject(0).getString("poiid"));
		assertEquals("1", route.getJSONObject(0).getString("seq"));
		assertEquals("c\"4", route.getJSONObject(1).getString("poiid"));
		assertEquals("4", route.getJSONObject(1).getString("seq"));
	}

	private static CameraMDL camera(String id) {
		CameraMDL c = new CameraMDL();
		c.setPoiid(id);
		return c;
	}
}
