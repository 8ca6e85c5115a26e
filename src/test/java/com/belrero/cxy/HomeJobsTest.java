/*
 * Exercises the home screen under Robolectric against a local StubServer: device registration, the
 * memo list and its read-aloud control, the card gallery and shortcut buttons, the CCTV card's
 * rotating pictures, the side menu's clear-cache, update and recommend rows, logout from the
 * online-service card, and the exit prompt. Each test builds its home screen with home(), which
 * waits until memos are listed and a DeviceUID is stored. menuRow and popupEntry drive the side
 * menu and the popup it opens, and waitFor is also imported by LicenceApplicationJobsTest. start
 * and stop bracket each test with a new server, the cxy.server property and a fixed ANDROID_ID,
 * and stop also clears the static Global.w_user.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanUserMDL;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.util.TTSHelper;
import com.belrero.stub.AccountApi;
import com.belrero.stub.StubServer;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.widget.image.ImageViewFactory;
import com.google.gson.JsonArray;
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

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The home screen's jobs and the side menu's rows that stay on it, from the home screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * ANDROID_ID written in every start; the server's seed maps it to the UID the app must store.
	 */
	static final String DEVICE = "a1b2c3d4e5f60718";
	StubServer server;
	/**
	 * Application context shared by the checks on AppConfigDAL, the image cache and the clipboard.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
	}

	@After
	public void stop() {
		// Global.w_user is static, so a user set by one test, as the logout test does, would
		// otherwise carry into the next.
		Global.w_user = null;
		System.clearProperty("cxy.server");
		server.stop();
	}

	/** Runs the main looper until c holds or 5 s pass. */
	static void waitFor(BooleanSupplier c) throws InterruptedException {
		// Checks every 10 ms and idles the main looper each round, so callbacks posted by
		// background work get to run between checks.
		for (long end = System.currentTimeMillis() + 5000; !c.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The condition is checked once more after the loop, so a timeout fails as a plain
		// assertion.
		assertTrue(c.getAsBoolean());
	}

	/** The home screen, once its memos are shown and the device is registered. */
	static MainActivity home() throws Exception {
		// A new activity is built on each call, so a test that calls home() twice gets a second
		// screen that reads the server data again.
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for both things the tests depend on: at least one memo in listInfoMDLs and a
		// non-empty DeviceUID.
		waitFor(() -> home.listInfoMDLs.size() > 0 && !new AppConfigDAL(home).select("DeviceUID").isEmpty());
		return home;
	}

	/** Opens the side menu, taps a row and starts the screen it opens. */
	static <T extends android.app.Activity> T openRow(MainActivity home, int row) throws Exception {
		menuRow(home, row);
		// getNextStartedActivity consumes the intent the row recorded.
		Intent next = shadowOf(home).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(c, next).setup().get();
	}

	/** Opens the side menu and taps a row. */
	static void menuRow(MainActivity home, int row) throws Exception {
		home.ivMenu.performClick();
		final ListView rows = home.setting.getListView();
		// Rows are polled until the wanted one exists as a child view, because performItemClick is
		// given that child.
		waitFor(() -> rows.getChildCount() > row);
		rows.performItemClick(rows.getChildAt(row), row, row);
		// Idles once so work posted by the row's handler runs before the caller checks the
		// outcome.
		ShadowLooper.idleMainLooper();
	}

	/** Taps an entry of the half-screen popup the menu opened. */
	static void popupEntry(int i) {
		PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(win.isShowing());
		ListView lv = (ListView) win.getContentView().findViewById(R.id.lvPopupItems);
		// Measuring and laying out the list in a 480 by 800 box creates its child views, so
		// getChildAt(i) is not null when it is clicked.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		lv.performItemClick(lv.getChildAt(i), i, i);
		ShadowLooper.idleMainLooper();
	}

	/** The picture the CCTV card shows. */
	static Bitmap shown(MainActivity home) {
		// The image view is reached through the card's BelreroImageView.
		Drawable d = ((BelreroImageView) home.cctvView.findViewById(R.id.imgMain)).getImageView().getDrawable();
		// Returns null when there is no drawable or the drawable is not a BitmapDrawable, so polls
		// on it stay false until a picture arrives.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	@Test
	public void homeRegistersShowsMemosCardsAndOpensScreens() throws Exception {
		final MainActivity home = home();
		// The server's seed maps DEVICE to a UID under appApi.devices, and the app must have
		// stored exactly that UID.
		String uid = server.seed.getAsJsonObject("appApi").getAsJsonObject("devices").get(DEVICE).getAsString();
		assertEquals(uid, new AppConfigDAL(ctx).select("DeviceUID"));
		// memos: two rows; a tap shows the memo's text
		assertEquals(2, home.lvInfo.getAdapter().getCount());
		// The adapter already holds two memos, but clicking needs laid-out child views, so the
		// child count is polled.
		waitFor(() -> home.lvInfo.getChildCount() == 2);
		// Tapping the second memo opens an AlertDialog whose message is that memo's text.
		home.lvInfo.performItemClick(home.lvInfo.getChildAt(1), 1, 1);
		AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("环市东路今晚22时起夜间施工，请绕行。", shadowOf(memo).getMessage().toString());
		memo.dismiss();
		// the gallery starts on 我的附近, dot 1 lit
		waitFor(() -> home.gallery.getSelectedView() != null);
		assertEquals("我的附近", ((TextView) home.gallery.getSelectedView().findViewById(R.id.tvTitle)).getText());
		// The dot is identified by the resource id its drawable was created from.
		assertEquals(R.drawable.ic_point_white, shadowOf(home.ivPoint1.getDrawable()).getCreatedFromResId());
		// before a 网上车管 login no card shows its right button (the 网上车管 card's logout)
		for (View card : home.listViews)
			assertEquals(View.GONE, card.findViewById(R.id.btnRight).getVisibility());
		// cards and buttons open their screens
		Class<?>[] cards = { NearCCTVActvity.class, WangbanLoginActivity.class, RoadMapActivity.class,
				SimplePicNotViewpagerActivity.class };
		for (int i = 0; i < 4; i++) {
			// Each card is clicked by its view and index i, with the position shifted by the same
			// constant for every card; the screen must be cards[i], and each intent is consumed,
			// so the next check sees only its own.
			home.gallery.performItemClick(home.listViews.get(i), 1073741824 + i, i);
			assertEquals(cards[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		View[] buttons = { home.btnToAlarm, home.btnToTrafficInfo, home.btnToMyNear, home.btnToAskMe };
		Class<?>[] screens = { BaoZhang_MainActivity.class, TrafficInfoActivity.class, RoadMapActivity.class,
				AskMeActivity.class };
		for (int i = 0; i < 4; i++) {
			// Each shortcut button must start the screen at the same index in screens.
			buttons[i].performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void likedCamerasRotateOnTheCCTVCard() throws Exception {
		// This first home screen only registers the device, so its UID can be read and used as the
		// key for the likes.
		home();
		// the device likes two cameras (as the CCTV screen records it); the next start shows them in turn
		JsonArray liked = new JsonArray();
		liked.add("1001");
		liked.add("1003");
		// Likes are stored under the device's UID in the server's appApi.liked seed.
		server.seed.getAsJsonObject("appApi").getAsJsonObject("liked").add(new AppConfigDAL(ctx).select("DeviceUID"), liked);
		// A second home screen is built after seeding, so its CCTV card loads the liked list.
		final MainActivity home = home();
		// The expected sequence 1001, 1003 and then 1001 again shows that the rotation wraps back
		// to the first camera.
		String[] shown = { server.url() + "/images/camera1001.png", server.url() + "/images/camera1003.png",
				server.url() + "/images/camera1001.png" };
		for (String url : shown) {
			// Advances the looper clock by 1.5 s before each check; the bitmap shown must be the
			// very instance cached for that URL, not just an equal picture.
			ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
			waitFor(() -> shown(home) != null
					&& shown(home) == ImageViewFactory.create(ctx).getBitmapCache().getBitmapFromCache(url));
		}
	}

	@Test
	public void playReadsEveryMemoAndStopsOnASecondTapOrTheSpinner() throws Exception {
		final MainActivity home = home();
		// The first tap starts reading, shows a toast about tapping again to stop, and shows the
		// spinner.
		home.btnPlay.performClick();
		assertEquals("再次点击可停止播放", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.pbPlayLoading.getVisibility());
		// The play button becoming visible again marks the end of reading; playIndex then equals
		// the number of memos, 2.
		waitFor(() -> home.btnPlay.getVisibility() == View.VISIBLE);
		assertEquals(2, home.playIndex);

		// a second tap stops the memo being read
		home.btnPlay.performClick();
		// Waits for isPlay so the next tap lands while a memo is being read.
		waitFor(() -> home.isPlay);
		home.btnPlay.performClick();
		// Stopping must release the synthesizer, leaving the static TTSHelper.mSynthesizerPlayer
		// null.
		assertNull(TTSHelper.mSynthesizerPlayer);
		assertEquals(View.VISIBLE, home.btnPlay.getVisibility());
		// and so does the spinner
		home.btnPlay.performClick();
		// Reading is restarted so the spinner can stop it this time.
		waitFor(() -> home.isPlay);
		home.pbPlayLoading.performClick();
		assertNull(TTSHelper.mSynthesizerPlayer);
		// The sleep and a further idle let delayed callbacks run; after them playIndex must still
		// be 0 and the play button visible.
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper();
		assertEquals(0, home.playIndex);
		assertEquals(View.VISIBLE, home.btnPlay.getVisibility());
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		MainActivity home = home();
		String url = server.url() + "/images/launch.png";
		((BelreroImageView) home.cctvView.findViewById(R.id.imgMain)).setImageUrl(url);
		// The picture is first loaded into the memory cache, so clearing has something to remove.
		waitFor(() -> ImageViewFactory.create(ctx).getBitmapCache().getBitmapFromCache(url) != null);
		// Row 4 of the side menu opens a popup, and its first entry clears the cache.
		menuRow(home, 4);
		popupEntry(0);
		assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
		assertNull(ImageViewFactory.create(ctx).getBitmapCache().getBitmapFromCache(url));
		// Both the memory cache and the disk cache must have lost the URL.
		assertNull(ImageViewFactory.create(ctx).getBitmapCache().getBitmapFromDiskCache(url));
	}

	@Test
	public void checkUpdateSaysUpToDateThenOffersTheNewVersion() throws Exception {
		final MainActivity home = home();
		// No alert dialog may exist before the first check.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menuRow(home, 5);
		// With the server's default version the app only reports, through a toast, that it is up
		// to date.
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Raising versioncode to 213 on the server makes the second check find a newer version,
		// which the prompt names by versionname.
		JsonObject v = AccountApi.of(server).version;
		v.addProperty("versioncode", 213);
		v.addProperty("versionname", "2.13");
		menuRow(home, 5);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本 2.13，是否下载？", shadowOf(d).getMessage().toString());
		// Confirming starts an ACTION_VIEW intent on the application for a download path on the
		// server.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(server.url() + "/download/"));
		// The data string may hold non-ASCII characters, so URI.toASCIIString encodes them before
		// the URL is opened; the server must answer 200.
		HttpURLConnection c = (HttpURLConnection) new URL(URI.create(view.getDataString()).toASCIIString()).openConnection();
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void recommendAsksForWeiboAndCopiesTheLink() throws Exception {
		MainActivity home = home();
		// Row 6 opens the recommend popup; entry 0 reports that the sharing app is missing,
		// because the test device has none installed.
		menuRow(home, 6);
		popupEntry(0);
		assertEquals("请先安装新浪微博", ShadowToast.getTextOfLatestToast());
		menuRow(home, 6);
		// Entry 1 copies the download link to the clipboard, which is read back through
		// ClipboardManager.
		popupEntry(1);
		assertEquals("链接已经复制到粘贴板", ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://203.0.113.10:6002/download/广州出行易V2.12_2013_11_15.apk",
				cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void leaveOnlineServiceFromTheCardAndLeaveTheAppWithBack() throws Exception {
		// A non-null user set before the home screen is built makes the online-service card show
		// its right button as logout.
		Global.w_user = new WangbanUserMDL();
		MainActivity home = home();
		View logout = home.wangbanView.findViewById(R.id.btnRight);
		assertEquals(View.VISIBLE, logout.getVisibility());
		// Logout first asks for confirmation; the positive button clears Global.w_user, hides the
		// button and shows the card's left image.
		logout.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(Global.w_user);
		assertTrue(logout.getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, home.wangbanView.findViewById(R.id.imgLeft).getVisibility());

		// A full back press, down then up, does not finish the activity at once; it shows an exit
		// prompt, and only its positive button finishes the activity.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出\"广州出行易\"", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}
}
