package com.belrero.cxy.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belrero.cxy.common.ApplicationData;
import com.belrero.cxy.common.CommonMethod;
import com.belrero.cxy.model.CityMDL;
import com.belrero.cxy.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConfigDALTest {

	/** The home screen stores the UID the server registers; every screen then sends it. */
	@Test
	public void insertThenSelectGivesTheLatestValue() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("", CommonMethod.getAppSysDeviceUID(ctx));

		new AppConfigDAL(ctx).insert("DeviceUID", "uid-1");
		new AppConfigDAL(ctx).insert("DeviceUID", "uid-'2'");
		assertEquals("uid-'2'", new AppConfigDAL(ctx).select("DeviceUID"));
		assertEquals("uid-'2'", CommonMethod.getAppSysDeviceUID(ctx));
		assertEquals(CommonMethod.getAppSysDeviceUID(ctx), ApplicationData.getAppSysDeviceUID(ctx));
	}

	/** The area picker starts on province 18 (广东省) and its city 0 (广州市); provinces past 30 have no cities. */
	@Test
	public void shippedCityDatabaseMatchesTheAreaPicker() {
		Context ctx = RuntimeEnvironment.getApplication();
		FileUtil.copydatabase(ctx);
		assertEquals(true, FileUtil.databaseExists(ctx));

		List<CityMDL> provinces = new CityDAL(ctx).SelectProvince();
		assertEquals("广东省", provinces.get(18).getName());
		List<CityMDL> cities = new CityDAL(ctx).SelectByPcode(provinces.get(18).getCode());
		assertEquals("广州市", cities.get(0).getName());
		List<CityMDL> areas = new CityDAL(ctx).SelectByPcode(cities.get(0).getCode());
		assertEquals(11, areas.size());
		assertEquals("天河区", areas.get(3).getName());
		for (int i = 0; i <= 30; i++) {
			assertEquals(false, new CityDAL(ctx).SelectByPcode(provinces.get(i).getCode()).isEmpty());
		}
	}
}
