package com.belrero.cxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.belrero.stub.StubServer;

import org.jivesoftware.smack.util.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every screen of areas A, B and C opens with the extras its callers pass, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensOpenAreaABCTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	/** One screen and the extras its caller passes, as key, value pairs. */
	static Object[] row(Class<? extends Activity> c, Object... extras) {
		return new Object[] { c, extras };
	}

	@Test
	public void everyScreenOpens() throws Exception {
		// What the app holds when these screens are reached: a signed-in user (LogOff, BaoZhang, RoadMap
		// read it) and the event the plan list hands to the detail screen.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isLogin", true).putBoolean("isInnerUser", false).putString("userName", "张三")
				.putString("mobile", "13800138000").commit();
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("tvtitle", "施工");
		event.put("tvtime", "10:00");
		event.put("tvcontent", "中山一路施工");
		event.put("imgPic", "http://203.0.113.10:6003/images/1.png");
		TrafficInfo_EventDetailActivity.map = event;
		String report = "{\"NAME\":\"张三\",\"REPORTTIME\":\"2014-12-01 10:00\",\"SUBEVENTTYPE\":\"10901\",\"CODE\":\"A12\","
				+ "\"SDESC\":\"信号灯不亮\",\"PHOTONAME1\":\"1.png\",\"PHOTODESC1\":\"路口\"}";
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);

		Object[][] rows = {
				// Area A: start, home with its side menu, account basics
				row(CXYStartUpActivity.class),
				row(MainActivity.class),
				row(UserLoginActivity.class),
				row(FeedBackActivity.class),
				row(AboutActivity.class),
				row(TermActivity.class),
				row(UserGradeActivity.class),
				row(LogOffActivity.class),
				// Area B: traffic information, fault reports, ask me
				row(TrafficInfoActivity.class),
				row(TrafficNewsActivity.class, "newsid", "1"),
				row(TrafficInfo_EventDetailActivity.class),
				row(LoadURLImageActivity.class, "IMAGES_URL", new String[] { "http://203.0.113.10:6003/images/1.png" }),
				row(BaoZhang_MainActivity.class),
				row(BaoZhang_EditPicActivity.class, "des", "路口", "uri", "", "imgstring", Base64.encodeBytes(png.toByteArray())),
				row(BaoZhang_ListActivity.class),
				row(BaoZhang_MyListActivity.class),
				row(Baozhang_DetailActivity.class, "data", report),
				row(AskMeActivity.class),
				// Area C: road map, cameras, routes, simplified diagrams
				row(RoadMapActivity.class),
				row(ETActivity.class),
				row(ETMapActivity.class, "poiid", "1"),
				row(NearRoadCCTVActivity.class, "roadname", "中山一路"),
				row(NearCCTVActvity.class),
				row(VideoActivity.class, "path", "http://203.0.113.10:6003/video/1.mp4", "name", "黄埔大道"),
				row(MyRoute_MainActivity.class),
				row(MyRoute_ShowActivity.class, "ROUTE_ID", "1", "ROUTE_NAME", "我的路线"),
				row(MyRoute_Step1Activity.class),
				row(MyRoute_Step2Activity.class, "ROUTE_ID", "1", "ROUTE_NAME", "我的路线"),
				row(SimplePicNotViewpagerActivity.class), };

		List<String> failures = new ArrayList<String>();
		for (Object[] r : rows) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) r[0];
			Object[] extras = (Object[]) r[1];
			Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
			for (int i = 0; i < extras.length; i += 2) {
				if (extras[i + 1] instanceof String[])
					intent.putExtra((String) extras[i], (String[]) extras[i + 1]);
				else
					intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
			String name = c.getSimpleName();
			ActivityController<? extends Activity> controller = null;
			try {
				controller = Robolectric.buildActivity(c, intent).setup();
			} catch (Throwable t) {
				t.printStackTrace(); //DEV
				failures.add(name + ": " + describe(t));
				continue;
			}
			// Let the fetches on create come back: 1.2 s of the screen's clock, in real time for the server.
			for (int i = 0; i < 12; i++) {
				try {
					Thread.sleep(40);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				} catch (Throwable t) {
					t.printStackTrace(); //DEV
					failures.add(name + ": " + describe(t));
				}
			}
			Activity a = controller.get();
			ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
			if (a.isFinishing())
				failures.add(name + ": finished");
			else if (content == null || content.getChildCount() == 0)
				failures.add(name + ": no content view");
			try {
				controller.pause().stop().destroy();
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Throwable t) {
				failures.add(name + " on close: " + describe(t));
			}
		}
		assertTrue(failures.size() + " screens failed:\n" + String.join("\n", failures), failures.isEmpty());
	}

	/** The fault and where in the app or its SDK it arose. */
	private static String describe(Throwable t) {
		while (t.getCause() != null && t.getCause() != t)
			t = t.getCause();
		StringBuilder s = new StringBuilder(t.toString());
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith("com.belrero") || e.getClassName().startsWith("vallavia")) {
				s.append(" at ").append(e);
				break;
			}
		}
		return s.toString();
	}
}
