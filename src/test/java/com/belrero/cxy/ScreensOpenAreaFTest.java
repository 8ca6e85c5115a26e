/*
 * Opens each booking screen of this area in Robolectric, one after another, with the extras and
 * shared state its callers would leave, and gathers every failure into one assertion instead of
 * stopping at the first. Before the loop it starts a StubServer and publishes its URL as the
 * "cxy.server" property, stores a device UID, fills Global.yearcheckmap, builds CarRegisterMDL
 * bundles and writes two ACache entries. Failures come from three places: a throw while building a
 * screen, a screen with an empty content view, and uncaught exceptions on other threads, which the
 * default handler labels with the screen named in current. The finally block resets the server,
 * property, handler and map before the final assertTrue runs.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.CarRegisterFoundOneMDL;
import com.belrero.cxy.model.CarRegisterMDL;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.util.ACache;
import com.belrero.stub.StubServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Every booking screen (area F) opens with the extras and state its callers hand it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensOpenAreaFTest {

	@Test
	public void everyBookingScreenOpens() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// Shared with the uncaught-exception handler, which adds to it from other threads while
		// holding its lock.
		final List<String> failures = new ArrayList<String>();
		// A one-element array so the anonymous handler can read the screen name the loop keeps
		// changing; a captured local String could not be reassigned.
		final String[] current = { "" };
		// Catches throws from threads a screen starts, which never reach the inner try/catch. The
		// label is whatever current[0] holds when the throw is reported, so a thread that outlives
		// its screen's one-second wait is blamed on a later screen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				synchronized (failures) {
					failures.add(current[0] + " (thread " + t.getName() + "): " + trace(e));
				}
			}
		});

		// The start screen registers the device; the transfer and new-car screens send its UID.
		new AppConfigDAL(RuntimeEnvironment.getApplication()).insert("DeviceUID", "test-device");
		// Computed once so the year map, the car model, the found record, the cache entries and
		// the result extras all carry the same date.
		String day = nextWorkingDay();

		// What the annual-inspection steps leave in Global.yearcheckmap (Main, SelectStation, SelectOrderTime).
		String[][] year = { { "hphm", "粤A12345" }, { "cllx", "01" }, { "cllx_", "小型汽车" },
				{ "creditNum", "440101199001011234" }, { "engine", "1234" }, { "hpzl", "02" },
				{ "hpzl_", "蓝牌" }, { "clxz", "K33" }, { "clxz_", "轿车" }, { "qdlx", "1" },
				{ "qdlx_", "两驱" }, { "rylb", "A" }, { "rylb_", "汽油" }, { "captchaword", "1234" },
				{ "zddh", "YX01" }, { "zdmc", "越秀机动车检测站" }, { "zddz", "广州市越秀区环市中路200号" },
				{ "sjd", "09:00-10:00" }, { "rq", day }, { "xh", "1" } };
		// Each pair is key then value; a repeated key would keep only its last value.
		for (String[] kv : year)
			Global.yearcheckmap.put(kv[0], kv[1]);

		// What One..Six of the transfer booking put in CarRegisterMDL.
		CarRegisterMDL car = new CarRegisterMDL();
		car.setYwlx("0152");
		car.setHpzl("02");
		car.setHphm("粤A12345");
		car.setFdjh("E7561234");
		car.setFpdm("0");
		car.setFphm("0");
		car.setCaptchaword("1234");
		car.setClcd("0");
		car.setJdcsyr("张三");
		car.setYczsjhm("13800138000");
		car.setXczsfzmmc("A");
		car.setIdNameType("A");
		car.setXczsfzmhm("440106199001014567");
		car.setXczxm("赵六");
		car.setZbbh("1234567890123");
		car.setTsyy("0");
		car.setZbgqrq("2099-12-31");
		car.setXczsjhm("13800138001");
		car.setYyrq(day);
		car.setFsbh("440100A01");
		car.setYyfsName("天河车管分所");
		car.setYysjd("09:00-10:00");
		car.setSjdxh(1);
		// carExtras is handed to several rows; Intent.putExtras copies its mappings, so one intent
		// never changes another.
		Bundle carExtras = new Bundle();
		carExtras.putSerializable("CarRegisterMDL", car);
		Bundle car4 = new Bundle(carExtras);
		// A Gson round trip gives a separate copy, so setting ywlx to "0154" here leaves car, and
		// therefore carExtras, at "0152".
		CarRegisterMDL car54 = new Gson().fromJson(new Gson().toJson(car), CarRegisterMDL.class);
		car54.setYwlx("0154");
		car4.putSerializable("CarRegisterMDL", car54);
		// Built from scratch rather than copied from carExtras; it holds only the "CarRegisterMDL"
		// key, with a copy whose ywlx is "0155".
		Bundle car5 = new Bundle();
		CarRegisterMDL car55 = new Gson().fromJson(new Gson().toJson(car), CarRegisterMDL.class);
		car55.setYwlx("0155");
		car5.putSerializable("CarRegisterMDL", car55);

		// Gson.fromJson on a String parses leniently, which is what allows the single quotes and
		// unquoted keys in this literal.
		Bundle foundOne = new Bundle();
		foundOne.putSerializable(CarRegisterFoundOneActivity.EXTRA_CAR_FOUND_ONE, new Gson().fromJson(
				"{appointment_no:'2026001',appointment_pwd:'123456',plate:'粤A12345',biztype:'0151',name:'张三',"
						+ "address:'天河区一号',appointment_date:'" + day + "',service_name:'天河车管分所',status:'0'}",
				CarRegisterFoundOneMDL.class));

		// The new-car flow keeps its booking in ACache ("newcardata", written by Input and later steps; "querydata" by QueryAndCancel).
		ACache.get(RuntimeEnvironment.getApplication()).put("newcardata", new JSONObject("{captchaword:'1234',sjhm:'13800138000',"
				+ "syr:'赵六',zsdz:'广州市海珠区江南大道中10号',tsyy:'0',zbgqrq:'2099-12-31',cartype:'0',"
				+ "s_sfzmhm:'440106199001014567',s_sfzmmc:'A',s_zbbh:'1234567890123',s_fdjh:'N5501001',s_clpl:'1598',s_jqxzp:'',"
				+ "hphm:'粤A1L001',s_yjdz:'广州市海珠区江南大道中10号',s_yzbm:'510000',s_syxz:'A',s_gddh:'',s_xctyzp:'',"
				+ "yyrq:'" + day + "',fsbh:'440100B01',yyfsmc:'天河新车上牌点',yyfsdz:'广州市天河区黄埔大道西90号',xh:'1',"
				+ "yysjd:'08:30~09:30',yylsh:'2026001'}"));
		// This record and "newcardata" share the booking number, date, plate and certificate
		// number, so screens reading either see one booking.
		ACache.get(RuntimeEnvironment.getApplication()).put("querydata", new JSONObject("{yylsh:'2026001',yyrq:'" + day + "',"
				+ "yysj:'08:30~09:30',fsmc:'天河新车上牌点',fsdz:'广州市天河区黄埔大道西90号',zbbh:'1234567890123',lshp:'粤A1L001',"
				+ "clpl:'1598',yyzt:'0',sfzmhm:'440106199001014567'}"));

		// Each row is an activity class and its extras Bundle, or null for none. The rows are
		// opened in this order, and rows.length (45) is the count in the failure message.
		Object[][] rows = {
				{ CarBusinessActivity.class, null },
				{ YearCheckOrder_MenuListActivity.class, null },
				{ YearCheckOrder_BusinessTipActivity.class, null },
				{ YearCheckOrder_MainActivity.class, null },
				{ YearCheckOrder_SelectStationActivity.class, null },
				{ YearCheckOrder_SelectOrderTimeActivity.class, null },
				{ YearCheckOrder_SubmitInfoActivity.class, null },
				{ YearCheckOrder_SucessActivity.class, extras("seq", "2026001", "pwd", "123456") },
				{ YearCheckOrder_OrderListActivity.class, null },
				{ YearCheckOrder_QueryAndCancelActivity.class, null },
				{ YearCheckOrder_QueryResultActivity.class, extras("data", "{\"yylsh\":\"2026001\",\"hphm\":\"粤A12345\","
						+ "\"yyrq\":\"" + day + "\",\"yysj\":\"09:00-10:00\",\"jczmc\":\"越秀机动车检测站\",\"yyzt\":\"0\"}", "pwd", "123456") },
				{ YearCheckOrder_CancelSucessActivity.class, extras("hphm", "粤A12345", "seq", "2026001") },
				{ YearChcekOrder_FindSeqAndPwdActivity.class, null },
				{ CarRegisterActivtiy.class, null },
				{ CarRegisterOrderActivtiy.class, null },
				{ CarRegisterBussGuideActivity.class, null },
				{ CarRigsterOrderBusinessNoteActivity.class, null },
				{ CarRegisterOrderOneActivtiy.class, null },
				{ CarRegisterOrderTwoActivtiy.class, carExtras },
				{ CarRegisterOrderTwo2Activtiy.class, car4 },
				{ CarRegisterOrderTwo3Activtiy.class, car5 },
				{ CarRegisterOrderThreeActivtiy.class, carExtras },
				{ CarRegisterOrderFourActivtiy.class, carExtras },
				{ CarRegisterOrderFiveActivtiy.class, carExtras },
				{ CarRegisterOrderSixActivtiy.class, carExtras },
				{ CarRegisterOrderSevenActivtiy.class, carExtras },
				{ CarRegisterFoundOneActivity.class, null },
				{ CarRegisterFoundTwoActivity.class, foundOne },
				{ CarRegisterSearchActivity.class, null },
				{ CarRegisterSearchChildActivity.class, null },
				{ CarRegisterSearchSuccessActivity.class, extras("time", day + " 天河车管分所", "num", "2026001", "password", "123456") },
				{ NewCar_MainActivity.class, null },
				{ NewCar_BusinessTipActivity.class, null },
				{ NewCar_DatumActivity.class, null },
				{ NewCar_InputActivity.class, null },
				{ NewCar_AuthActivity.class, null },
				{ NewCar_PhotoActivity.class, null },
				{ NewCar_ExampleActivity.class, null },
				{ NewCar_PersenalInfoctivity.class, null },
				{ NewCar_PlaceActivity.class, null },
				{ NewCar_DateActivity.class, null },
				{ NewCar_ComfirmActivity.class, null },
				{ NewCar_RegisterResultActivity.class, null },
				{ NewCar_QueryAndCancelActivity.class, null },
				{ NewCar_QueryResultActivity.class, extras("fdjh", "1234") }, };
		try {
			for (Object[] row : rows) {
				Class<?> c = (Class<?>) row[0];
				current[0] = c.getSimpleName();
				// An explicit intent to the row's class; the extras are merged in only when the
				// row has a Bundle.
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
				if (row[1] != null)
					intent.putExtras((Bundle) row[1]);
				// The inner try keeps one screen's failure from skipping the screens after it.
				try {
					@SuppressWarnings("unchecked")
					Activity a = Robolectric.buildActivity((Class<Activity>) c, intent).setup().get();
					// Let what the screen starts on create (captcha, lists) come back and run.
					for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
						ShadowLooper.idleMainLooper();
						Thread.sleep(20);
					}
					// android.R.id.content is the frame setContentView fills, so a null or
					// childless frame means the screen never set a layout.
					ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
					if (content == null || content.getChildCount() == 0)
						failures.add(c.getSimpleName() + ": no content view");
				} catch (Throwable e) {
					failures.add(c.getSimpleName() + ": " + trace(e));
				}
			}
		} finally {
			// Runs even when the loop throws, so later tests in the same JVM see no leftover
			// server, property, handler or year-map entries.
			server.stop();
			System.clearProperty("cxy.server");
			Thread.setDefaultUncaughtExceptionHandler(null);
			Global.yearcheckmap.clear();
		}
		// One screen can add several entries (a throw and a handler report), so if two screens
		// failed once each the message would start "2 of 45 screens failed:" and then list each
		// trimmed trace.
		assertTrue(failures.size() + " of " + rows.length + " screens failed:\n" + String.join("\n", failures), failures.isEmpty());
	}

	/** The first bookable day: the next weekday. */
	private static String nextWorkingDay() {
		// Calendar.getInstance is the current time in the default zone and locale.
		Calendar c = Calendar.getInstance();
		// The do-while always advances at least one day, so today is never returned; from a Friday
		// it steps Saturday, Sunday, then returns Monday.
		do
			c.add(Calendar.DAY_OF_MONTH, 1);
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
		// Formats as zero-padded yyyy-MM-dd; holidays are not considered, only Saturday and Sunday
		// are skipped.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Takes key, value, key, value…; each pair becomes a String extra, and an odd count throws
	 * ArrayIndexOutOfBoundsException on the last kv[i + 1].
	 */
	private static Bundle extras(String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		return b;
	}

	/**
	 * Trims a stack trace for the report: the first 8 lines of the top exception, then 6 lines
	 * from each "Caused by" onward.
	 */
	private static String trace(Throwable e) {
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		String[] lines = w.toString().split("\n");
		StringBuilder b = new StringBuilder();
		int keep = 8;
		for (String line : lines) {
			if (line.startsWith("Caused by"))
				keep = 6;
			// keep keeps counting below zero once spent; only a positive value lets a line
			// through.
			if (keep-- > 0)
				b.append(line).append('\n');
		}
		return b.toString();
	}
}
