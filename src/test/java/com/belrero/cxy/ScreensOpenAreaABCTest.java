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
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import vallavia.cenmapsdk.android.control.SdkTestSupport;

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

	/** The map SDK's manager is one per process: earlier tests' manager must not stand in for the app's own. */
	@Before
	@After
	public void freshMapSdk() throws InterruptedException {
		SdkTestSupport.reset();
	}

	/** One screen, the extras its caller passes as key, value pairs, and the ids of views that must be there. */
	static Object[] row(Class<? extends Activity> c, Object... spec) {
		return new Object[] { c, spec };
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
				// the side menu's rows, and the anchor of its popups
				row(MainActivity.class, android.R.id.list, R.id.llhook),
				row(UserLoginActivity.class),
				row(FeedBackActivity.class),
				row(AboutActivity.class),
				row(TermActivity.class),
				row(UserGradeActivity.class),
				row(LogOffActivity.class),
				// Area B: traffic information, fault reports, ask me
				row(TrafficInfoActivity.class),
				row(TrafficNewsActivity.class, "newsid", "N1"),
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
				row(ETMapActivity.class, "poiid", "P1"),
				row(NearRoadCCTVActivity.class, "roadname", "天河路", R.id.llhook),
				// llhook: the camera grid anchors its share menu on it
				row(NearCCTVActvity.class, R.id.llhook),
				row(VideoActivity.class, "path", server.url() + "/videos/tianhe.mp4", "name", "天河路拥堵黑点"),
				row(MyRoute_MainActivity.class),
				row(MyRoute_ShowActivity.class, "ROUTE_ID", "1", "ROUTE_NAME", "上班路线", R.id.llhook),
				row(MyRoute_Step1Activity.class),
				row(MyRoute_Step2Activity.class, "ROUTE_ID", "1", "ROUTE_NAME", "上班路线"),
				row(SimplePicNotViewpagerActivity.class), };

		List<String> failures = new ArrayList<String>();
		for (Object[] r : rows) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) r[0];
			Object[] spec = (Object[]) r[1];
			List<Integer> ids = new ArrayList<Integer>();
			Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
			for (int i = 0; i < spec.length; i++) {
				if (spec[i] instanceof Integer)
					ids.add((Integer) spec[i]);
				else if (spec[++i] instanceof String[])
					intent.putExtra((String) spec[i - 1], (String[]) spec[i]);
				else
					intent.putExtra((String) spec[i - 1], (String) spec[i]);
			}
			String name = c.getSimpleName();
			ActivityController<? extends Activity> controller = null;
			try {
				controller = Robolectric.buildActivity(c, intent).setup();
			} catch (Throwable t) {
				failures.add(name + ": " + describe(t));
				continue;
			}
			// Let the fetches on create come back: 1.2 s of the screen's clock, in real time for the server.
			for (int i = 0; i < 12; i++) {
				try {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				} catch (Throwable t) {
					failures.add(name + ": " + describe(t));
				}
			}
			Activity a = controller.get();
			ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
			if (a.isFinishing())
				failures.add(name + ": finished");
			else if (content == null || content.getChildCount() == 0)
				failures.add(name + ": no content view");
			for (int id : ids)
				if (a.findViewById(id) == null)
					failures.add(name + ": no view " + a.getResources().getResourceEntryName(id));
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
