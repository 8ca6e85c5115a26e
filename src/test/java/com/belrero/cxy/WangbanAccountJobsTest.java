/*
 * Holds the helpers that all the wangban job tests share and tests the login, the registration
 * guide, the anonymous violation query and the home. startServer and stopServer bracket every
 * test: start sets the cxy.server property, the device id and a stored DeviceUID, and stop resets
 * Global and clears the property. Navigation works on intents: open builds a screen directly, next
 * waits for a screen's started intent and builds the activity it names with that intent, and
 * nextName only consumes the intent. find and captcha read the stub server's data, so tests can
 * check or change server-side state between steps.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.home;
import static com.belrero.cxy.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.stub.StubServer;
import com.belrero.stub.WangbanApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 网上车管: log-in, the registration guide, the anonymous violation query and the home, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WangbanAccountJobsTest {
	/**
	 * Written as ANDROID_ID in startServer and passed by captcha to look up codes issued to this
	 * device; both must use the same value.
	 */
	static final String DEVICE = "a1b2c3d4e5f60720";
	StubServer server;

	@Before
	public void start() throws Exception {
		server = startServer();
	}

	@After
	public void stop() {
		stopServer(server);
	}

	/** The stand-in, with this phone's id and the DeviceUID the home screen would have stored. */
	static StubServer startServer() throws Exception {
		// The server's URL goes into the cxy.server property, which stopServer clears.
		StubServer server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// The device id and the DeviceUID row are set before any screen starts.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		new AppConfigDAL(RuntimeEnvironment.getApplication()).insert("DeviceUID", "uid-wangban");
		return server;
	}

	static void stopServer(StubServer server) {
		// Resets Global before the server stops, so the next test starts logged out.
		reset();
		System.clearProperty("cxy.server");
		server.stop();
	}

	/** The session-wide state the screens share. */
	static void reset() {
		// Every field the screens share between steps; a leftover msgCount, for example, would
		// break the unread check in the home test.
		Global.w_user = null;
		Global.w_DriverInfo = null;
		Global.illegalInfoList = null;
		Global.illegalInfoListHistory = null;
		Global.illegalMap.clear();
		Global.source = "";
		WangbanHomeTabActivity.msgCount = 0;
	}

	// ---- helpers shared by the wangban job tests ----

	/** The object whose key has value in the stand-in's wangban array name: users, drivers, vehicles, violations, messages. */
	static JsonObject find(StubServer s, String name, String key, String value) {
		// Scans the named array and returns the first object whose key, compared as a string,
		// matches; it returns null when none matches, and throws if an element lacks the key.
		for (JsonElement e : WangbanApi.of(s).data.getAsJsonArray(name))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	/** The captcha the stand-in last issued to this device for verType and bizCode. */
	static String captcha(StubServer s, String verType, String bizCode) {
		return WangbanApi.captcha(s, DEVICE, verType, bizCode);
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Waits for the activity a to start the next screen and starts it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity a) throws Exception {
		// getNextStartedActivity consumes the intent, so a second next on the same screen waits
		// for a newer start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Building with the intent itself passes its extras to the new screen; the unchecked cast
		// fails at the caller's assignment if T is not the started class.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** The name of the next screen a started, taking it. */
	static String nextName(Activity a) throws Exception {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Takes the intent without building the screen, for checks that only need to know where a
		// click leads.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps row i of a list (laid out first so the row view exists). */
	static void tapRow(ListView lv, int i) {
		// A list creates row views only when laid out; 4000 pixels gives room for all rows used
		// here, and getChildAt(i) matches row i because the list starts at its top.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 4000);
		lv.performItemClick(lv.getChildAt(i), i, i);
		// Runs the click handling that was posted, so a started screen or toast is present on
		// return.
		ShadowLooper.idleMainLooper();
	}

	/** The title bar's text. */
	static String title(Activity a) {
		return text(a, R.id.tvBaseTitle);
	}

	/** Clicks the button of the latest alert dialog. */
	static void confirm(int which) {
		// which is one of the AlertDialog.BUTTON_ constants.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Logs in on the login screen and opens the wangban home it starts. */
	static WangbanHomeTabActivity login(String user, String pwd) throws Exception {
		WangbanLoginActivity login = open(WangbanLoginActivity.class);
		type(login, R.id.etUserName, user);
		type(login, R.id.etPassword, pwd);
		login.btnLogin.performClick();
		return next(login);
	}

	// ---- jobs ----

	@Test
	public void cardOpensLoginWhichShowsTheAnnouncementAndLogsIn() throws Exception {
		MainActivity main = home();
		// Clicks the card at position 1 of the home gallery, the entry to the wangban login.
		main.gallery.performItemClick(main.listViews.get(1), 1073741825, 1);
		WangbanLoginActivity login = next(main);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网上车管所系统公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		type(login, R.id.etUserName, "zhangsan");
		login.btnLogin.performClick();
		// An empty password is refused locally; a wrong one needs the server's answer, hence the
		// wait.
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etPassword, "wrong");
		login.btnLogin.performClick();
		waitFor(() -> "登录失败，请检查用户名和密码是否正确!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Global.w_user);
		// The password with a trailing space is accepted and kept in Global.currentPwd exactly as
		// typed.
		type(login, R.id.etPassword, "abc123 ");
		login.btnLogin.performClick();
		assertEquals(WangbanHomeTabActivity.class.getName(), nextName(login));
		assertEquals("张三", Global.w_user.getFullname());
		assertEquals(2, Global.w_user.getCars().size());
		assertEquals("abc123 ", Global.currentPwd);
		// the card now opens the home directly, and the next log-in screen is prefilled
		main.gallery.performItemClick(main.listViews.get(1), 1073741825, 1);
		assertEquals(WangbanHomeTabActivity.class.getName(), nextName(main));
		assertEquals("zhangsan", text(open(WangbanLoginActivity.class), R.id.etUserName));
	}

	@Test
	public void guideShowsTheRegistrationText() throws Exception {
		WangbanLoginActivity login = open(WangbanLoginActivity.class);
		login.tvRegGuide.performClick();
		WangbanRegGuideActivity guide = next(login);
		String shown = ((TextView) guide.findViewById(R.id.tvTip)).getText().toString();
		// Only checks that some guide text of real length is shown.
		assertTrue(shown.length() > 20);
	}

	@Test
	public void anonymousQueryShowsAnotherCarsViolations() throws Exception {
		WangbanLoginActivity login = open(WangbanLoginActivity.class);
		login.btnAnonymityQuery.performClick();
		CarBusinessActivity business = next(login);
		business.llfirst.performClick();
		AnonymousQueryActiviy query = next(business);
		// Waits for the captcha image to load before submitting.
		waitFor(() -> ((ImageView) query.findViewById(R.id.imgVericode)).getDrawable() instanceof BitmapDrawable);
		type(query, R.id.tvcphm, "A54321");
		type(query, R.id.tvengine, "5432100");
		type(query, R.id.tvcpcode, "054321");
		type(query, R.id.etVericode, "x");
		query.findViewById(R.id.btnsubmit).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The current code is recorded so the wait below can see when tapping the image has issued
		// a new one; a failed read counts as not yet.
		String code = captcha(server, "07", "0701");
		query.findViewById(R.id.imgVericode).performClick();
		waitFor(() -> {
			try {
				return !code.equals(captcha(server, "07", "0701"));
			} catch (Exception e) {
				return false;
			}
		});
		// Types the newly issued code; the old one is no longer valid.
		type(query, R.id.etVericode, captcha(server, "07", "0701"));
		query.findViewById(R.id.btnsubmit).performClick();
		IllegalQueryStep3Activiy list = next(query);
		assertEquals("AnonymousQuery", Global.source);
		assertEquals(1, Global.illegalInfoList.size());
		ListView rows = (ListView) list.findViewById(R.id.clVehicleList);
		// The anonymous result is read-only: its detail hides the next button.
		assertEquals("未处理", ((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("status"));
		tapRow(rows, 0);
		IllegalQueryStep4Activiy detail = next(list);
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.btn_wangban_next).getVisibility());
		assertEquals("江南大道中昌岗路口", detail.userinfoList.get(1).get("content"));
	}

	@Test
	public void homeOpensTheFourServicesCountsUnreadMessagesAndGoesBack() throws Exception {
		WangbanHomeTabActivity tab = login("zhangsan", "abc123");
		assertEquals("网上车管", title(tab));
		// The unread count arrives asynchronously and is shown in the settings button.
		waitFor(() -> WangbanHomeTabActivity.msgCount == 1);
		assertEquals("我的设置(1条未读消息)", text(tab, R.id.btnSetting));
		int[] buttons = { R.id.btnVehicle, R.id.btnLience, R.id.btnIllegal, R.id.btnSetting };
		Class<?>[] tabs = { WangbanVehicleActivity.class, WangbanCarLienceActivity.class, IllegalQueryActiviy.class,
				WangbanSettingActivity.class };
		// nextName consumes each intent, so each click's screen is checked on its own.
		for (int i = 0; i < 4; i++) {
			tab.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i].getName(), nextName(tab));
		}
		// Back returns to the main screen with CLEAR_TOP.
		tab.onBackPressed();
		Intent back = shadowOf(tab).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// logout asks first, then leaves with no user
		tab.getRightButton().performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertNull(Global.w_user);
		assertTrue(tab.isFinishing());
		assertNotNull(find(server, "messages", "msg_id", "1"));
	}
}
