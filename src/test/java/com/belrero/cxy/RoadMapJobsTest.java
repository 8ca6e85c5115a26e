/*
 * Exercises the nearby map screen under Robolectric against a fresh StubServer per test. It covers
 * the layers' markers, tap dialogs and bubbles, locating and returning, the nearby panel, a
 * congestion report with login and photo, and the e-police list and map. setUp resets the map SDK,
 * publishes the server URL, fixes the Android ID, grants phone-state and location permissions and
 * enables both location providers; tearDown resets the SDK again. openMap goes through the home
 * screen so the device is registered before the map starts. waitFor and run step the main looper
 * while real time passes; fix, tap and fixWithAddress feed locations and touches, and the Places
 * shadow answers geocoder lookups with one address.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belrero.cxy.dialog.RoadMapDialog;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.widget.CImageView;
import com.belrero.dialog.CCTVDialog;
import com.belrero.entity.CCTV;
import com.belrero.stub.PoiApi;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.belrero.stub.StubServer;
import com.belrero.stub.TrafficApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.SdkTestSupport;
import vallavia.cenmapsdk.android.map.CNMapView;

/** The "my nearby" map's jobs, from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoadMapJobsTest.Places.class)
public class RoadMapJobsTest {
	StubServer server;
	/**
	 * Shadow of the app's LocationManager, through which every simulated fix is pushed.
	 */
	ShadowLocationManager slm;
	/**
	 * Set only by openMap, so tests that pause and resume the map must have opened it through that
	 * method.
	 */
	ActivityController<RoadMapActivity> map;

	@Before
	public void setUp() throws Exception {
		// a map SDK left by an earlier test would skip the map's own start
		SdkTestSupport.reset();
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60721");
		// Phone-state permission is granted here; theMapOpensWithoutThePhoneStatePermission
		// withdraws it on the TelephonyManager shadow instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		slm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		// Both providers are enabled because the tests send fixes from both GPS and network.
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void tearDown() throws Exception {
		// Reset again so the next test starts the map SDK from scratch.
		SdkTestSupport.reset();
		server.stop();
		System.clearProperty("cxy.server");
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 15 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is in wall-clock time and is checked before each step, so a condition that
		// never holds fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round advances the looper clock by 50 ms and runs the messages due in that
			// time, then sleeps 20 ms of real time so background work can post its results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for about ms of real time (the map's animation timer ticks in real time). */
	static boolean run(long ms) {
		// Loops until ms of wall-clock time has passed; run(500) makes at most about 25 steps of
		// 30 ms of looper time, roughly 750 ms.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked because run is called inside BooleanSupplier lambdas, which
				// cannot throw InterruptedException.
				throw new AssertionError(e);
			}
		}
		// Always true so it can be chained with && inside a waitFor condition.
		return true;
	}

	/** Home (registered with the stand-in), then its "my nearby" button. */
	RoadMapActivity openMap() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for DeviceUID makes sure home's registration with the server is done before the
		// map is built.
		waitFor(() -> !TextUtils.isEmpty(new AppConfigDAL(main).select("DeviceUID")));
		main.findViewById(R.id.btnToMyNear).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RoadMapActivity.class.getName(), next.getComponent().getClassName());
		map = Robolectric.buildActivity(RoadMapActivity.class, next).setup();
		return map.get();
	}

	/** A fix, after long enough for the providers' minimum update time. */
	static Location fix(String provider, double lat, double lon) {
		// Advancing the looper 3 s lets a new fix get past the minimum update time, and the fix is
		// stamped with the current wall-clock and elapsed-realtime values.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	static void tapAt(CNMapView map, GeoPoint at) {
		// Projects the point to pixels and sends a DOWN and an UP 50 ms apart at one spot, 10 px
		// above the projected point.
		Point p = map.getProjection().toPixels(at, null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
	}

	static void tap(CNMapView map, GeoPoint at) throws InterruptedException {
		// the map counts two taps within 1 s of real time at one spot as a double tap
		Thread.sleep(1000);
		// Centering first puts the point on screen, and idling lets the map apply the move before
		// the point is projected to pixels.
		map.getController().setCenter(at);
		shadowOf(Looper.getMainLooper()).idle();
		tapAt(map, at);
	}

	@Test
	public void theMapOpensWithoutThePhoneStatePermission() throws Exception {
		// Only the TelephonyManager permission is withdrawn; the two accident markers must still
		// load.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		RoadMapActivity a = openMap();
		waitFor(() -> a.accidentOverlay.size() == 2);
	}

	@Test
	public void layersFromTheMenuShowTheStandInsMarkersAndTheirBubblesAndDialogs() throws Exception {
		RoadMapActivity a = openMap();
		// a second after start the events, traffic control and traffic layer come on
		waitFor(() -> a.accidentOverlay.size() == 2 && a.roadplanOverlay.size() == 1 && a.mMapView.isTraffic());
		// The overlay must be attached to the map view, not only filled.
		assertTrue(a.mMapView.getOverlays().contains(a.accidentOverlay));

		a.findViewById(R.id.btn_road_menu).performClick();
		View menu = a.popMenu.getContentView();
		assertTrue(a.popMenu.isShowing());
		((ToggleButton) menu.findViewById(R.id.btn_mapmenu_snapshot)).setChecked(true);
		((ToggleButton) menu.findViewById(R.id.btn_mapmenu_exist)).setChecked(true);
		((ToggleButton) menu.findViewById(R.id.btn_road_alarm)).setChecked(true);
		((ToggleButton) menu.findViewById(R.id.btn_mapmenu_share)).setChecked(true);
		// The alarm toggle is checked through four overlays, epOverlay60, 70g, 50 and 90g, each
		// holding one marker.
		waitFor(() -> a.snapshotOverlay.size() == 6 && a.exitOverlay.size() == 2 && a.shareOverlay.size() == 1
				&& a.epOverlay60.size() == 1 && a.epOverlay70g.size() == 1 && a.epOverlay50.size() == 1 && a.epOverlay90g.size() == 1);
		assertTrue(a.mMapView.getOverlays().contains(a.snapshotOverlay));
		// the menu closes itself after 6 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(a.popMenu.isShowing());

		// locate goes to the Baidu fix, after a zoom return goes back to the start point and zoom
		slm.simulateLocation(fix(LocationManager.GPS_PROVIDER, 23.13, 113.32));
		View locate = a.findViewById(R.id.btn_road_location);
		// pressed again until the fix (its address looked up on a worker thread) has come and the map is there
		waitFor(() -> locate.performClick() && run(500) && near(a.mMapView.getMapCenter(), 23.13, 113.32));
		// Zooming to 14 first shows that return restores zoom 12 as well as the start centre.
		a.mMapView.getController().setZoom(14);
		a.findViewById(R.id.btn_road_return).performClick();
		waitFor(() -> near(a.mMapView.getMapCenter(), 23.154, 113.3329) && a.mMapView.getZoomLevel() == 12);

		// close up, a traffic-control event shows its text in RoadMapDialog and a ramp its name in the bubble
		a.mMapView.getController().setZoom(16);
		tap(a.mMapView, new GeoPoint(23.141, 113.295));
		// The tap's result is left in the activity's dialog field.
		Dialog d = a.dialog;
		assertTrue(d instanceof RoadMapDialog && d.isShowing());
		assertEquals("环市东路夜间施工，封闭一条车道", ((TextView) d.findViewById(R.id.tv_roaddialog_centercontent)).getText().toString());
		assertEquals("道路施工", ((TextView) d.findViewById(R.id.tv_roaddialog_footer)).getText().toString());
		d.dismiss();
		// The 1 s wait inside tap keeps this second tap from counting as a double tap, so it opens
		// the ramp's bubble.
		tap(a.mMapView, new GeoPoint(23.16, 113.33));
		assertEquals(View.VISIBLE, RoadMapActivity.mPopView.getVisibility());
		assertEquals("广州大道北出口", ((TextView) RoadMapActivity.mPopView.findViewById(R.id.popviewtext)).getText().toString());

	}

	static boolean near(GeoPoint p, double lat, double lon) {
		// Compares in millionths of a degree: 200 units is 0.0002°, so for 23.13 any latitude
		// strictly between 23.1298 and 23.1302 matches.
		return Math.abs(p.getLatitudeE6() - lat * 1e6) < 200 && Math.abs(p.getLongitudeE6() - lon * 1e6) < 200;
	}
	@Test
	public void aCameraSnapshotFromTheMapShowsRefreshesAndIsLikedAndUnliked() throws Exception {
		RoadMapActivity a = openMap();
		a.findViewById(R.id.btn_road_menu).performClick();
		((ToggleButton) a.popMenu.getContentView().findViewById(R.id.btn_mapmenu_snapshot)).setChecked(true);
		waitFor(() -> a.snapshotOverlay.size() == 6);
		a.mMapView.getController().setZoom(16);
		// Zoom 16 is set before tapping near the camera that the like steps below identify as
		// 1002.
		tap(a.mMapView, new GeoPoint(23.1405, 113.2901));
		waitFor(() -> a.dialog != null && a.dialog.isShowing());
		Dialog d = a.dialog;
		assertEquals("环市东路\n环市东路口", ((TextView) d.findViewById(R.id.tv_roaddialog_regionname)).getText().toString());
		CImageView picture = (CImageView) d.findViewById(R.id.cimg_roaddialog_content);
		// Waits until the loaded picture, recognised by its 160-pixel width, is in place.
		waitFor(() -> picture.getBitmap() != null && picture.getBitmap().getWidth() == 160);
		View heart = d.findViewById(R.id.imgbtn_roaddialog_like);
		assertEquals(R.drawable.ic_fav_gray, shadowOf(heart.getBackground()).getCreatedFromResId());

		// the refresh button loads the camera's latest picture
		Bitmap before = picture.getBitmap();
		d.findViewById(R.id.imgbtn_roaddialog_refresh).performClick();
		// Compared by identity: the refresh must replace the held Bitmap with a new object.
		waitFor(() -> picture.getBitmap() != before && picture.getBitmap() != null);

		String uid = new AppConfigDAL(a).select("DeviceUID");
		heart.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_fav_f2, shadowOf(heart.getBackground()).getCreatedFromResId());
		// The server files the liked camera under the device UID.
		assertTrue(PoiApi.of(server).camerasLiked.getAsJsonArray(uid).contains(new JsonPrimitive("1002")));

		// unliking asks first
		heart.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消收藏吗？", shadowOf(ask).getMessage().toString());
		// The unlike is sent only once the question has its positive answer.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_fav_gray, shadowOf(heart.getBackground()).getCreatedFromResId());
		assertEquals(0, PoiApi.of(server).camerasLiked.getAsJsonArray(uid).size());
	}
	@Test
	public void theNearbyPanelListsCamerasEPoliceRoadsAndEventsAroundTheFix() throws Exception {
		RoadMapActivity a = openMap();
		// the camera tab loads with the first fix: the stand-in's cameras nearest it, the nearest first
		fixWithAddress(a, 23.13, 113.32, "天河路100号");
		// The camera grid is inside a PullToRefreshGridView, so wrapped reaches the inner
		// GridView.
		GridView cameras = TrafficInfoJobsTest.wrapped((PullToRefreshGridView) a.cctvview.findViewById(R.id.gvList));
		waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 6);
		assertEquals("天河路口", ((CCTV) cameras.getAdapter().getItem(0)).getPoiName());
		cameras.performItemClick(null, 0, 0);
		// The CCTVDialog is dismissed before the tabs change, so later getLatestDialog checks are
		// not misled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CCTVDialog);
		ShadowDialog.getLatestDialog().dismiss();

		a.rbET.performClick();
		waitFor(() -> a.etList.size() == 5);
		assertEquals("天河路电子警察", a.etList.get(0).getPoiname());
		assertEquals("标记", a.etList.get(4).getRemark());
		// a row puts its camera on the map with its bubble
		ListView et = TrafficInfoJobsTest.wrapped(a.lvET);
		// Rows are offset by one from etList: row 1 shows entry 0, and position 5, one past the
		// last entry, opens the e-police list.
		et.performItemClick(null, 1, 0);
		assertEquals(1, a.etitemizedOverlay.size());
		assertTrue(a.mMapView.getOverlays().contains(a.etitemizedOverlay));
		assertEquals("天河路电子警察", ((TextView) RoadMapActivity.mPopView.findViewById(R.id.popviewtext)).getText().toString());
		// the last row opens the e-police list
		et.performItemClick(null, 5, 0);
		assertEquals(ETActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a.rbRoad.performClick();
		waitFor(() -> a.roadList.size() == 4);
		assertEquals("天河路", a.roadList.get(0).get("roadname"));
		// Row 1 starts NearRoadCCTVActivity with the first road's name, using the same one-row
		// offset.
		TrafficInfoJobsTest.wrapped(a.lvTrafficEvent).performItemClick(null, 1, 0);
		Intent road = shadowOf(a).getNextStartedActivity();
		assertEquals(NearRoadCCTVActivity.class.getName(), road.getComponent().getClassName());
		assertEquals("天河路", road.getStringExtra("roadname"));

		a.rbEvent.performClick();
		ListView events = TrafficInfoJobsTest.wrapped(a.lvEvents);
		// The adapter count includes header and footer views, so the first event row is at the
		// header count.
		waitFor(() -> events.getAdapter().getCount() == 3 + events.getHeaderViewsCount() + events.getFooterViewsCount());
		View row = events.getAdapter().getView(events.getHeaderViewsCount(), null, events);
		assertEquals("天河路东往西方向发生交通事故，车多缓行", ((TextView) row.findViewById(R.id.tvtrafficcontent)).getText().toString());
	}

	@Test
	public void aCongestionReportNeedsLoginThenGoesUpWithItsPhotoAndShowsAmongStreetReports() throws Exception {
		RoadMapActivity a = openMap();
		// The alarm button shows the report form in linearLayout1.
		a.findViewById(R.id.btn_road_alarm).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout1).getVisibility());

		// not signed in: the send asks to, and the login screen signs in
		a.findViewById(R.id.btnBaoDuSend).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在去登录！", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the positive click so that it has started the login activity before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent toLogin = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText("小明");
		((EditText) login.findViewById(R.id.etPhone)).setText("13800138000");
		login.findViewById(R.id.btnSave).performClick();
		// Login finishes once saved, and pausing and resuming the map then shows the user's name
		// in the title.
		waitFor(login::isFinishing);
		map.pause().resume();
		assertEquals("小明", ((TextView) a.findViewById(R.id.title_content)).getText().toString());

		// kind, photo, text, and a fix with its address
		((RadioButton) a.findViewById(R.id.BaoDurb2)).setChecked(true);
		a.findViewById(R.id.btnBaoDuCamera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// Returns a 40×30 red bitmap in the data extra, the thumbnail form ACTION_IMAGE_CAPTURE
		// uses when no output is given.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertNotNull(((ImageView) a.findViewById(R.id.imgBaoDu)).getDrawable());
		((EditText) a.findViewById(R.id.etBaoDuText)).setText("车很多");
		// The fix and its geocoded address supply the report's place and coordinates.
		fixWithAddress(a, 23.13, 113.32, "天河路100号");
		a.findViewById(R.id.btnBaoDuSend).performClick();
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		// The new report is the last event in the server's appApi seed, and choosing BaoDurb2
		// stores it as subtype 302.
		JsonArray held = server.seed.getAsJsonObject("appApi").getAsJsonArray("events");
		JsonObject report = held.get(held.size() - 1).getAsJsonObject();
		assertEquals("302", report.get("eventsubtype").getAsString());
		assertEquals("车很多", report.get("remark").getAsString());
		assertEquals("天河路100号", report.get("occplace").getAsString());
		assertEquals(23.13, report.get("latitude").getAsDouble(), 1e-9);
		// The uploaded photo is held under the name the report records.
		assertTrue(TrafficApi.of(server).pictures.containsKey(report.get("photoname").getAsString()));

		// the street-report layer shows it beside the one held before
		a.findViewById(R.id.btn_road_menu).performClick();
		((ToggleButton) a.popMenu.getContentView().findViewById(R.id.btn_mapmenu_share)).setChecked(true);
		waitFor(() -> a.shareOverlay.size() == 2);
	}

	@Test
	public void ePoliceListFromThePanelThenTheMapWithEveryPlacedCameraAndTheChosenOneOpen() throws Exception {
		RoadMapActivity a = openMap();
		a.rbET.performClick();
		// Waits until the list ends with the entry marked 标记, so etList.size() points at the row
		// that opens ETActivity.
		waitFor(() -> a.etList.size() > 0 && "标记".equals(a.etList.get(a.etList.size() - 1).getRemark()));
		TrafficInfoJobsTest.wrapped(a.lvET).performItemClick(null, a.etList.size(), 0);
		Intent toList = shadowOf(a).getNextStartedActivity();
		ETActivity list = Robolectric.buildActivity(ETActivity.class, toList).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvET);
		waitFor(() -> rows.getAdapter().getCount() == 5);
		int chosen = 0;
		// Finds P4's position in the list's data instead of assuming an order.
		while (!"P4".equals(list.datas.get(chosen).getPoiid()))
			chosen++;
		rows.performItemClick(null, chosen, 0);
		Intent toMap = shadowOf(list).getNextStartedActivity();
		assertEquals("P4", toMap.getStringExtra("poiid"));

		// every camera with a position gets its marker (one has none), the chosen one its bubble
		ETMapActivity etMap = Robolectric.buildActivity(ETMapActivity.class, toMap).setup().get();
		waitFor(() -> etMap.itemizedOverlay != null && etMap.mPopView.getVisibility() == View.VISIBLE);
		// Four markers for five cameras, since one camera has no position.
		assertEquals(4, etMap.itemizedOverlay.size());
		assertTrue(etMap.mMapView.getOverlays().contains(etMap.itemizedOverlay));
		assertEquals("华南快速测速", ((TextView) etMap.mPopView.findViewById(R.id.popviewtext)).getText().toString());
		etMap.findViewById(R.id.btnToList).performClick();
		// btnToList returns to the list by finishing the map.
		assertTrue(etMap.isFinishing());
	}

	/** A geocoder that knows one address for every place (Robolectric's knows none on other instances). */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so every Geocoder instance shares it; it is not reset between tests, and null
		 * makes lookups return an empty list.
		 */
		static String address;

		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder as present so the app goes on to look up addresses.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			return address == null ? List.of() : List.of(a);
		}
	}

	/** A network fix with the address the geocoder gives for it, as the title shows it. */
	void fixWithAddress(RoadMapActivity a, double lat, double lon, String addr) throws Exception {
		// Set before the fix, since the lookup the fix triggers reads it.
		Places.address = addr;
		slm.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, lat, lon));
		TextView title = (TextView) a.findViewById(R.id.title_addr);
		// The title showing the address proves both that the fix reached the activity and that its
		// lookup finished.
		waitFor(() -> addr.equals(title.getText().toString()));
	}
}
