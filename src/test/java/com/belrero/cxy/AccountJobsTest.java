/*
 * Runs the side menu's account screens from the home screen against a StubServer and checks the
 * results in three places: the screen's own fields and toasts, the default SharedPreferences, and
 * what AccountApi recorded on the server side. Each test opens a row with openRow(home(), index):
 * rows 0 to 3 and 7 are used here, and row 0 opens login or log-off depending on the stored
 * isLogin flag. Server calls run in the background, so the tests poll with waitFor instead of
 * asserting right away. start() must point the app at the server through the cxy.server property
 * before any screen opens.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.home;
import static com.belrero.cxy.HomeJobsTest.openRow;
import static com.belrero.cxy.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.stub.AccountApi;
import com.belrero.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The side menu's account rows, from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	StubServer server;
	AccountApi account;
	/**
	 * JUnit makes a new instance for each test, so these fields are read again from that test's
	 * application.
	 */
	Context ctx = RuntimeEnvironment.getApplication();
	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);

	@Before
	public void start() throws Exception {
		// Port 0 is used instead of a fixed port, the same fallback AppHost takes when its port is
		// busy.
		server = StubServer.start(0);
		account = AccountApi.of(server);
		System.setProperty("cxy.server", server.url());
		// A fixed Android id gives the device a known value, because Robolectric has none by
		// default.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60719");
	}

	@After
	public void stop() {
		// Clearing the property keeps the server address from carrying over into other test
		// classes that run in the same JVM.
		System.clearProperty("cxy.server");
		server.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly instead of sending key events; this still triggers the field's text
	 * watchers.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void normalUserLogsIn() throws Exception {
		final UserLoginActivity login = openRow(home(), 0);
		type(login, R.id.etUserName, "小李");
		type(login, R.id.etPhone, "14712345678");
		login.btnSave.performClick();
		// The first number is refused on the device: the error appears on the phone field and the
		// activity stays open.
		assertEquals("请填写正确的手机号", login.etPhone.getError().toString());
		type(login, R.id.etPhone, "13512345678");
		login.btnSave.performClick();
		// Saving waits for the server's reply, so the test polls until the activity finishes
		// itself.
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(sp.getBoolean("isLogin", false));
		assertFalse(sp.getBoolean("isInnerUser", true));
		assertEquals("小李", sp.getString("userName", ""));
		assertEquals("13512345678", sp.getString("mobile", ""));
		// The server stores users under the device UID that AppConfigDAL holds, so that key finds
		// the record this login created.
		JsonObject user = account.users.get(new AppConfigDAL(ctx).select("DeviceUID"));
		assertEquals("小李", user.get("name").getAsString());
		assertEquals("13512345678", user.get("phonenum").getAsString());
	}

	@Test
	public void staffLogsInWithTheSmsCode() throws Exception {
		final UserLoginActivity login = openRow(home(), 0);
		login.btnInner1.performClick();
		// Only the staff button reveals the second panel with the name, phone and code fields.
		assertEquals(View.VISIBLE, login.rlview2.getVisibility());
		type(login, R.id.etInnerUserName, "李工");
		type(login, R.id.etInnerPhone, "13800000001");
		login.btnGetVericode.performClick();
		// btnVeri is enabled only after the code request returns, which is why the test waits on
		// it.
		waitFor(() -> login.btnVeri.isEnabled());
		assertEquals("验证码将以短信发送到您的手机，请注意查收!", ShadowToast.getTextOfLatestToast());
		String code = account.smsCode("13800000001", "0601");
		// Types a code that is sure to be wrong: 000001 if the real code is 000000, otherwise
		// 000000.
		type(login, R.id.etVeriCode, code.equals("000000") ? "000001" : "000000");
		login.btnVeri.performClick();
		// A wrong code only shows a toast. There is no waitFor here because the activity does not
		// finish.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etVeriCode, code);
		login.btnVeri.performClick();
		waitFor(login::isFinishing);
		assertTrue(sp.getBoolean("isLogin", false));
		assertTrue(sp.getBoolean("isInnerUser", false));
		assertEquals("O1001", sp.getString("OID", ""));
		assertEquals("李工", sp.getString("userName", ""));
		assertTrue(account.users.get(new AppConfigDAL(ctx).select("DeviceUID")).get("inner").getAsBoolean());
	}

	@Test
	public void loggedInUserSeesThemselvesAndLogsOff() throws Exception {
		// commit() writes the values synchronously, so home() reads them as a user who is already
		// logged in.
		sp.edit().putBoolean("isLogin", true).putBoolean("isInnerUser", false).putString("userName", "小李")
				.putString("mobile", "13512345678").commit();
		MainActivity home = home();
		LogOffActivity logoff = openRow(home, 0);
		assertEquals("小李", text(logoff, R.id.etUserName));
		assertEquals("13512345678", text(logoff, R.id.etPhone));
		logoff.btnLogoff.performClick();
		// Logging off finishes the activity at once, with no server round trip to wait for.
		assertTrue(logoff.isFinishing());
		assertFalse(sp.getBoolean("isLogin", false));
		// With isLogin cleared, the same row 0 opens the login screen again.
		assertTrue(openRow(home, 0) instanceof UserLoginActivity);
	}

	@Test
	public void feedbackIsCheckedAndKept() throws Exception {
		final FeedBackActivity feedback = openRow(home(), 1);
		feedback.getRightButton().performClick();
		assertEquals("请先填写建议再提交", ((TextView) feedback.findViewById(R.id.et_feedback)).getError().toString());
		// new char[101] holds 101 NUL characters; each is replaced, giving 101 copies of one
		// character, one more than the limit of 100.
		type(feedback, R.id.et_feedback, new String(new char[101]).replace('\0', '堵'));
		feedback.getRightButton().performClick();
		assertEquals("建议请控制在100字以内", ((TextView) feedback.findViewById(R.id.et_feedback)).getError().toString());
		// Neither the empty submission nor the over-long one reached the server.
		assertEquals(0, account.suggestions.size());
		type(feedback, R.id.et_feedback, "希望增加停车场信息");
		type(feedback, R.id.etEmail, "li@example.com");
		feedback.getRightButton().performClick();
		waitFor(() -> "您的意见已提交，谢谢反馈!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the suggestion field.
		assertEquals("", text(feedback, R.id.et_feedback));
		JsonObject kept = account.suggestions.get(0).getAsJsonObject();
		assertEquals("希望增加停车场信息", kept.get("suggestion").getAsString());
		assertEquals("li@example.com", kept.get("email").getAsString());
		assertEquals(new AppConfigDAL(ctx).select("DeviceUID"), kept.get("totaldeviceid").getAsString());
	}

	@Test
	public void aboutShowsTheVersionAndTermsTheBundledPage() throws Exception {
		MainActivity home = home();
		AboutActivity about = openRow(home, 2);
		assertEquals("2.12", text(about, R.id.tvVision));
		assertEquals("版本2.12新增了一些功能：", text(about, R.id.textView11));
		TermActivity terms = openRow(home, 3);
		assertEquals("服务条款", terms.getTitle());
		// The terms page is loaded from the app's bundled assets, not from the server.
		assertEquals("file:///android_asset/tem.htm", shadowOf(terms.webTermView).getLastLoadedUrl());
	}

	@Test
	public void ratingShowsStarsAndPagesAndASubmittedRating() throws Exception {
		for (int i = 0; i < 10; i++) {
			JsonObject e = new JsonObject();
			e.addProperty("username", "用户" + i);
			e.addProperty("content", "第" + i + "条");
			e.addProperty("level", 4);
			account.evaluations.add(e);
		}
		sp.edit().putBoolean("isLogin", true).putString("userName", "小李").commit();
		final UserGradeActivity grade = openRow(home(), 7);
		final ListView list = (ListView) grade.findViewById(R.id.listView);
		// The first page shows 10 comments.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// average of 5, 3, 4 and ten 4s: four stars
		ImageView star4 = (ImageView) grade.findViewById(R.id.img_star4), star5 = (ImageView) grade.findViewById(R.id.img_star5);
		assertEquals(R.drawable.star_cotain, shadowOf(star4.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.star_null, shadowOf(star5.getDrawable()).getCreatedFromResId());
		// scrolled to the end: the next page, then none
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible row 5 plus 5 visible rows equals the total of 10, so the end is reached;
		// going idle then loads the next page.
		scroll.onScroll(list, 5, 5, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds the remaining 3 comments, for 13 in all.
		waitFor(() -> list.getAdapter().getCount() == 13);
		// 8 + 5 = 13 reaches the end again. With nothing left to load, the screen shows a toast
		// instead of a third page.
		scroll.onScroll(list, 8, 5, 13);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

		// the stars have room: the average shows and a tap on 我的评分's second star rates 2
		assertTrue(star5.getWidth() > 0);
		View star = grade.findViewById(R.id.img_grade_star2);
		int[] at = new int[2];
		star.getLocationInWindow(at);
		View window = grade.getWindow().getDecorView();
		// The press is sent through the decor view one pixel inside the star, so the rating view's
		// own touch handling receives it.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		// Runs the main looper so that work posted by the touch completes before the text is
		// typed.
		ShadowLooper.idleMainLooper();
		type(grade, R.id.et_grade, "希望多些监控点");
		grade.findViewById(R.id.btnSend).performClick();
		// After a successful rating the list reloads from its first page, so it drops back to 10
		// rows.
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 10);
		JsonObject kept = account.evaluations.get(account.evaluations.size() - 1).getAsJsonObject();
		assertEquals("小李", kept.get("username").getAsString());
		assertEquals(2, kept.get("level").getAsInt());
		// The new comment is the first row, so the list shows the newest comment first.
		assertEquals("希望多些监控点", ((com.belrero.cxy.model.UserGrade) list.getAdapter().getItem(0)).getContent());
		// the comments, read to their end before, start over and page on again
		scroll.onScroll(list, 5, 5, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// There are now 14 comments (the 13 from before plus the new one), and after the reload
		// the next page brings the list to 14.
		waitFor(() -> list.getAdapter().getCount() == 14);
	}

	@Test
	public void ratingScreenStaysOpenWithoutTheServer() throws Exception {
		MainActivity home = home();
		// The server stops after home is open, so only the rating screen's requests fail.
		server.stop();
		final UserGradeActivity grade = openRow(home, 7);
		// The test waits until both background tasks have finished, so the checks below see the
		// state after the failure.
		waitFor(() -> grade.getEvaluationStarTask.getStatus() == android.os.AsyncTask.Status.FINISHED
				&& grade.getEvaluationCommentByPageTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertFalse(grade.isFinishing());
		assertEquals(0, ((ListView) grade.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
