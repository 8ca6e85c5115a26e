/*
 * Exercises the fault-report screens against a local stub server: filing a report with a camera
 * photo and a location fix, paging the per-tab lists of all reports, listing this device's own
 * reports, and refusing a picture from a non-media-store app. The TrafficApi view of the server
 * keeps reports as JSON objects in faultReports and uploaded images in pictures, so tests seed
 * reports with report() before opening a list and read the stored report back after a send.
 * openFromHome, openList and login chain the screens as a user would: home, report screen, login
 * prompt, login screen and back. Requests run off the main thread, so every check waits through
 * waitFor.
 */
package com.belrero.cxy;

import static com.belrero.cxy.TrafficInfoJobsTest.pullUp;
import static com.belrero.cxy.TrafficInfoJobsTest.row;
import static com.belrero.cxy.TrafficInfoJobsTest.rows;
import static com.belrero.cxy.TrafficInfoJobsTest.waitFor;
import static com.belrero.cxy.TrafficInfoJobsTest.wrapped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cxy.common.CommonMethod;
import com.belrero.stub.AccountApi;
import com.belrero.stub.StubServer;
import com.belrero.stub.TrafficApi;
import com.belrero.widget.image.BelreroImageView;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BaoZhangJobsTest {
	StubServer server;
	/**
	 * The server's fault-report store, seeded and read directly by the tests.
	 */
	TrafficApi traffic;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// A fixed ANDROID_ID keeps the device identity the same in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60725");
		traffic = TrafficApi.of(server);
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Test
	public void reportAFaultWithAPhotoAndTheLocation() throws Exception {
		BaoZhang_MainActivity screen = openFromHome();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.1365);
		fix.setLongitude(113.3198);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The form is touched only once progress bar pb1 is gone after the location fix.
		waitFor(() -> screen.findViewById(R.id.pb1).getVisibility() == View.GONE);

		screen.findViewById(R.id.imgBaoZhang1).performClick();
		// The first tap on the photo slot with no user logged in brings the login prompt; the
		// public-user path then returns with the name 小李 in the form.
		login(screen, false);
		assertEquals("小李", ((TextView) screen.findViewById(R.id.etUserName)).getText().toString());

		// the camera writes its picture to the file the screen names
		screen.findViewById(R.id.imgBaoZhang1).performClick();
		// No camera app runs, so the test writes a real 64x48 PNG to the EXTRA_OUTPUT file the
		// screen chose.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
		// RESULT_OK with null data, as a camera gives when it writes to EXTRA_OUTPUT.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Intent edit = shadowOf(screen).getNextStartedActivity();
		BaoZhang_EditPicActivity editor = Robolectric.buildActivity(BaoZhang_EditPicActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.etDes)).setText("灯不亮");
		editor.getRightButton().performClick();
		// Results are not routed between separately built activities, so the editor's result code
		// and intent are handed to the report screen by hand.
		shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		((EditText) screen.findViewById(R.id.etAddr)).setText("天河路 体育中心");
		((EditText) screen.findViewById(R.id.etTlightSeq)).setText("TH-0099");
		((EditText) screen.findViewById(R.id.etBaoZhangDescription)).setText("红灯不亮");
		screen.findViewById(R.id.btnBaoZhangSend).performClick();
		waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the address field.
		assertEquals("", ((TextView) screen.findViewById(R.id.etAddr)).getText().toString());
		// once the upload is done, Back asks nothing
		ShadowAlertDialog.reset();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The report just sent is the last one the server stored.
		JsonObject kept = traffic.faultReports.get(traffic.faultReports.size() - 1).getAsJsonObject();
		assertEquals("小李", kept.get("NAME").getAsString());
		assertEquals("10901", kept.get("SUBEVENTTYPE").getAsString());
		assertEquals("TH-0099", kept.get("CODE").getAsString());
		// The address typed as "天河路 体育中心" is stored without the space.
		assertEquals("天河路体育中心", kept.get("OCCPLACE").getAsString());
		// COORY holds the latitude of the simulated fix, 23.1365.
		assertEquals("23.1365", kept.get("COORY").getAsString());
		assertEquals("灯不亮", kept.get("PHOTODESC1").getAsString());
		// PHOTONAME1 names the uploaded picture in pictures; decoding its bytes shows a readable
		// image arrived.
		assertNotNull(ImageIO.read(new java.io.ByteArrayInputStream(traffic.pictures.get(kept.get("PHOTONAME1").getAsString()))));
	}

	@Test
	public void allFaultReportsPageAndOpenTheirPictures() {
		for (int i = 10; i < 20; i++)
			traffic.faultReports.add(report("T00077", "2014-11-" + i + " 10:00:00", "旧报障" + i));
		BaoZhang_ListActivity list = openList();
		// The two tab lists are found by the ids 1 and 2.
		PullToRefreshListView lights = (PullToRefreshListView) list.findViewById(1);
		waitFor(() -> rows(lights) == 10);
		// Rows read as name|time|description|code; the time loses its seconds.
		assertEquals("李工|2014-12-03 14:20|描述：东向信号灯不亮|交通灯编号：TH-0012", row(lights, 1));
		pullUp(lights);
		waitFor(() -> rows(lights) == 11);
		// The first page holds ten rows and the pull-up adds one, the oldest seeded report 旧报障10,
		// for 11 in all.
		assertTrue(row(lights, 11).contains("旧报障10"));

		((TextView) list.findViewById(R.id.BaoZhangrb2)).performClick();
		PullToRefreshListView rails = (PullToRefreshListView) list.findViewById(2);
		// The rail tab shows a single report, none of the seeded ones, since all of those carry
		// the light type.
		waitFor(() -> rows(rails) == 1);
		assertEquals("小王|2014-12-03 16:05|描述：中间护栏被撞倒|护栏设施详细地址：中山大道棠下段", row(rails, 1));

		// Position 1 is the same row that row(rails, 1) read above.
		wrapped(rails).performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		Baozhang_DetailActivity detail = Robolectric.buildActivity(Baozhang_DetailActivity.class, next).setup().get();
		assertEquals("中山大道棠下段", ((TextView) detail.findViewById(R.id.tvCode)).getText().toString());
		View page = ((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).getChildAt(0);
		assertEquals("护栏", ((TextView) page.findViewById(R.id.tvRemark)).getText().toString());
		ImageView pic = ((BelreroImageView) page.findViewById(R.id.uvPic)).getImageView();
		// The picture loads asynchronously, so the wait holds until a bitmap 160 pixels wide is in
		// place.
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 160);
	}

	/** Each tab pages on its own: the other tab's full page does not move this tab's next page. */
	@Test
	public void eachTabKeepsItsOwnPage() {
		for (int i = 10; i < 20; i++) {
			traffic.faultReports.add(report("T00077", "2014-11-" + i + " 10:00:00", "旧报障" + i));
			// Each day gets a light report and a rail report, so both tabs fill a first page of
			// ten.
			JsonObject rail = report("T00077", "2014-11-" + i + " 10:00:00", "旧护栏" + i);
			// Overrides the light type report() writes, which moves the report to the second tab.
			rail.addProperty("SUBEVENTTYPE", "10902");
			traffic.faultReports.add(rail);
		}
		BaoZhang_ListActivity list = openList();
		PullToRefreshListView lights = (PullToRefreshListView) list.findViewById(1);
		waitFor(() -> rows(lights) == 10);
		((TextView) list.findViewById(R.id.BaoZhangrb2)).performClick();
		PullToRefreshListView rails = (PullToRefreshListView) list.findViewById(2);
		waitFor(() -> rows(rails) == 10);
		((TextView) list.findViewById(R.id.BaoZhangrb1)).performClick();
		// After the rail tab loaded its own full page, the light tab's pull-up must still bring
		// its page two: 11 rows ending with 旧报障10.
		pullUp(lights);
		waitFor(() -> rows(lights) == 11);
		assertTrue(row(lights, 11).contains("旧报障10"));
	}

	/** A picture picked from an app that is not the media store gets the retry toast; the screen stays. */
	@Test
	public void aPictureFromAnotherAppAsksToRetry() {
		BaoZhang_MainActivity screen = openFromHome();
		screen.findViewById(R.id.etUserName).performClick();
		login(screen, true);
		screen.findViewById(R.id.imgBaoZhang1).performClick();
		// Item 1 of the photo-source dialog starts a GET_CONTENT pick instead of the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A content URI from another app's authority; the screen answers with the retry toast and
		// must not finish.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.files/document/7")));
		assertEquals("拍照失败，请重试!", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void myFaultReportsListThisDevicesReports() {
		BaoZhang_ListActivity list = openList();
		// The UID is read after the list opens, so the seeded reports carry the same id the screen
		// sends.
		String uid = CommonMethod.getAppSysDeviceUID(list);
		for (int i = 10; i <= 20; i++)
			traffic.faultReports.add(report(uid, "2014-11-" + i + " 10:00:00", "我的报障" + i));
		traffic.faultReports.add(report("T00077", "2014-12-10 10:00:00", "别人的报障"));
		list.getRightButton().performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BaoZhang_MyListActivity.class.getName(), next.getComponent().getClassName());
		BaoZhang_MyListActivity mine = Robolectric.buildActivity(BaoZhang_MyListActivity.class, next).setup().get();
		PullToRefreshListView lights = (PullToRefreshListView) mine.findViewById(1);
		waitFor(() -> rows(lights) == 10);
		// Newest first: day 20 tops the list, shown as "2014-11-20 10:00", with code TH-1 from
		// report().
		assertEquals("李工|2014-11-20 10:00|描述：我的报障20|交通灯编号：TH-1", row(lights, 1));
		pullUp(lights);
		waitFor(() -> rows(lights) == 11);
		assertTrue(row(lights, 11).contains("我的报障10"));
		// Every one of the 11 rows is checked, so the other device's report can show up on neither
		// page.
		for (int i = 1; i <= 11; i++)
			assertTrue(!row(lights, i).contains("别人的报障"));
	}

	/** Home's 一键报障 button opens the report screen once the device has its UID. */
	BaoZhang_MainActivity openFromHome() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The report screen is opened only after home has stored a non-empty device UID.
		waitFor(() -> !"".equals(CommonMethod.getAppSysDeviceUID(home)) && CommonMethod.getAppSysDeviceUID(home) != null);
		home.findViewById(R.id.btnToAlarm).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BaoZhang_MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BaoZhang_MainActivity.class, next).setup().get();
	}

	/** An inner user logs in from the report screen, opens it again and there its 报障列表 button. */
	BaoZhang_ListActivity openList() {
		BaoZhang_MainActivity first = openFromHome();
		first.findViewById(R.id.etUserName).performClick();
		login(first, true);
		assertEquals("报障列表", first.getRightButton().getText().toString());
		// A second report screen, opened fresh from home, must also show 报障列表, so the inner login
		// outlasts the screen it was made on.
		BaoZhang_MainActivity screen = openFromHome();
		assertEquals("报障列表", screen.getRightButton().getText().toString());
		screen.getRightButton().performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BaoZhang_ListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(BaoZhang_ListActivity.class, next).setup().get();
	}

	/** Answers 请先登录 with 确定 and logs in on the login screen (staff with the SMS code), back to the screen. */
	void login(BaoZhang_MainActivity screen, boolean inner) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(ask).getTitle().toString());
		// Confirming the prompt starts the login screen for a result with request code 3000;
		// idling lets the click's posted work run first.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult start = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(3000, start.requestCode);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, start.intent).setup().get();
		if (inner) {
			((EditText) login.findViewById(R.id.etInnerUserName)).setText("李工");
			((EditText) login.findViewById(R.id.etInnerPhone)).setText("13800000001");
			login.findViewById(R.id.btnGetVericode).performClick();
			Map<String, String> codes = AccountApi.of(server).smsCodes;
			// The SMS code is typed only once the server has recorded one and the button is
			// enabled again.
			waitFor(() -> login.findViewById(R.id.btnGetVericode).isEnabled() && !codes.isEmpty());
			((EditText) login.findViewById(R.id.etVeriCode)).setText(codes.values().iterator().next());
			login.findViewById(R.id.btnVeri).performClick();
		} else {
			((EditText) login.findViewById(R.id.etUserName)).setText("小李");
			((EditText) login.findViewById(R.id.etPhone)).setText("13512345678");
			login.findViewById(R.id.btnSave).performClick();
		}
		waitFor(login::isFinishing);
		// The login result goes back as RESULT_CANCELED with no data, so whatever the screen shows
		// afterwards cannot come from the result intent.
		shadowOf(screen).receiveResult(start.intent, Activity.RESULT_CANCELED, null);
	}

	/**
	 * Builds a light-type report for device with the given time and description; callers change
	 * SUBEVENTTYPE to file it under another tab.
	 */
	static JsonObject report(String device, String time, String desc) {
		JsonObject r = new JsonObject();
		for (String[] kv : new String[][] { { "DEVICEID", device }, { "NAME", "李工" }, { "REPORTTIME", time },
				{ "SUBEVENTTYPE", "10901" }, { "CODE", "TH-1" }, { "OCCPLACE", "天河路" }, { "SDESC", desc } })
			r.addProperty(kv[0], kv[1]);
		return r;
	}
}
