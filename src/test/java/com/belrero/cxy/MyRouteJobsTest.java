/*
 * Drives the my-route screens end to end under Robolectric, checking both the UI and the routes a
 * fresh StubServer holds for the device. setUp starts the server, publishes its URL in the
 * cxy.server property and fixes the Android ID, and tearDown undoes both. The static helpers each
 * handle one piece: the screen an activity started last, a list row's text, the save question and
 * the popup menu. The single test chains them to create a route, reopen it, edit it and delete it,
 * then turns on a setting and checks it survives into a new list screen. All waits use
 * RoadMapJobsTest.waitFor, which idles the main looper until a condition holds.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.stub.PoiApi;
import com.belrero.stub.StubServer;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** My routes, from the camera hub's right button, against the stand-in's routes per device. */
@RunWith(RobolectricTestRunner.class)
public class MyRouteJobsTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test works against its own server
	 * instance.
	 */
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// Written before any activity is built, so anything the app derives from ANDROID_ID is the
		// same on every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60723");
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so a later test in the same JVM does not see the URL of this stopped server.
		System.clearProperty("cxy.server");
	}

	/** The screen the activity started last, made and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Asserts the intent queued last targets the expected class, then builds the activity from
		// that same intent so its extras reach it; setup() takes it through create, start and
		// resume.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup();
	}

	static String row(ListView list, int i) {
		// Asks the adapter for a fresh row view instead of reading an on-screen child, so it works
		// even when the ListView has not laid out its rows.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvContent)).getText().toString();
	}

	/** The title bar's back, then "保存" in the question it asks. */
	static void backAndSave(MyRoute_Step2Activity step2) {
		step2.findViewById(R.id.btnBaseBack).performClick();
		save();
	}

	/**
	 * Expects the newest AlertDialog to be the save-changes question and answers it with the
	 * positive button.
	 */
	static void save() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存修改？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the caller's next wait or assertion sees the save
		// under way.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an entry of the half-screen menu the screen shows. */
	static void menu(int item) {
		// Reads the popup window Robolectric recorded last, so it must follow directly the click
		// that opens the menu; the test uses position 1 to edit and 0 to delete.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvPopupItems);
		items.performItemClick(null, item, 0);
	}

	@Test
	public void aRouteIsMadeShownEditedAndDeletedAndTheSettingsStay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// DeviceUID appears only once the home screen's registration has finished, and the server
		// files routes under that UID.
		RoadMapJobsTest.waitFor(() -> !TextUtils.isEmpty(new AppConfigDAL(main).select("DeviceUID")));
		String uid = new AppConfigDAL(main).select("DeviceUID");
		((AdapterView<?>) main.findViewById(R.id.galleryMain)).performItemClick(main.cctvView, 0, 0);
		// The gallery's first item, clicked with main.cctvView as its view, opens the camera hub.
		NearCCTVActvity hub = next(main, NearCCTVActvity.class).get();
		hub.findViewById(R.id.btnBaseRight).performClick();
		ActivityController<MyRoute_MainActivity> mine = next(hub, MyRoute_MainActivity.class);
		ListView routes = (ListView) mine.get().findViewById(R.id.lvMyRoute);
		// six rows at once, tappable once the device's routes (none) have come
		RoadMapJobsTest.waitFor(() -> routes.getAdapter().getCount() == 6 && !ShadowDialog.getLatestDialog().isShowing());
		// Slot 01 showing the create prompt confirms the device has no route yet.
		assertEquals("创建我的路线    01", row(routes, 0));

		// new: a name, then two cameras of the first road in the first two tiles
		routes.performItemClick(null, 0, 0);
		MyRoute_Step1Activity step1 = next(mine.get(), MyRoute_Step1Activity.class).get();
		((EditText) step1.findViewById(R.id.routename)).setText("通勤");
		step1.findViewById(R.id.btnNext).performClick();
		MyRoute_Step2Activity step2 = next(step1, MyRoute_Step2Activity.class).get();
		// a tile tapped before the photos have come stays empty
		step2.findViewById(R.id.iv1).performClick();
		ViewPager photos = (ViewPager) step2.findViewById(R.id.pager);
		// The pager gets its adapter only when the photos arrive, so a tap on iv1 before this
		// leaves the tile empty.
		RoadMapJobsTest.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
		step2.findViewById(R.id.iv1).performClick();
		// Moving to page 1 before tapping iv2 puts the second camera into the second tile.
		photos.setCurrentItem(1);
		step2.findViewById(R.id.iv2).performClick();
		backAndSave(step2);
		// The toast comes only after the server has answered the save, and only then has step 2
		// started the list screen.
		RoadMapJobsTest.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MyRoute_MainActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		// held and route are live objects in the server's data, so the later waits see the edit
		// and the delete without fetching them again.
		JsonArray held = PoiApi.of(server).routes.getAsJsonArray(uid);
		assertEquals(1, held.size());
		JsonObject route = held.get(0).getAsJsonObject();
		assertEquals("通勤", route.get("routename").getAsString());
		// Cameras are stored in tile order: seq 1 is 1001 from iv1 and seq 2 is 1004 from iv2.
		assertEquals("[{\"poiid\":\"1001\",\"seq\":1},{\"poiid\":\"1004\",\"seq\":2}]", route.get("cameras").toString());

		// the list shows it; it opens with its cameras
		mine.pause().resume();
		// After the pause and resume, the list reloads and row 0 shows the route's name in place
		// of the create prompt.
		RoadMapJobsTest.waitFor(() -> "通勤".equals(row(routes, 0)));
		routes.performItemClick(null, 0, 0);
		MyRoute_ShowActivity show = next(mine.get(), MyRoute_ShowActivity.class).get();
		// The grid is inside a PullToRefreshGridView, so wrapped reaches the inner view that holds
		// the adapter.
		AdapterView<?> grid = TrafficInfoJobsTest.wrapped((PullToRefreshGridView) show.findViewById(R.id.gvList));
		RoadMapJobsTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

		// edit: the second tile emptied
		show.findViewById(R.id.btnBaseRight).performClick();
		menu(1);
		MyRoute_Step1Activity edit1 = next(show, MyRoute_Step1Activity.class).get();
		// The edit flow opens step 1 already filled with the route's name.
		assertEquals("通勤", ((EditText) edit1.findViewById(R.id.routename)).getText().toString());
		edit1.findViewById(R.id.btnNext).performClick();
		MyRoute_Step2Activity edit2 = next(edit1, MyRoute_Step2Activity.class).get();
		ViewPager editPhotos = (ViewPager) edit2.findViewById(R.id.pager);
		RoadMapJobsTest.waitFor(() -> editPhotos.getAdapter() != null && editPhotos.getAdapter().getCount() == 2);
		// Tapping a tile that already holds a camera empties it, which leaves only 1001.
		edit2.findViewById(R.id.iv2).performClick();
		// the phone's BACK asks too, and the screen stays for the answer
		edit2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The DOWN/UP pair is a full key press; the screen still being alive shows that back asked
		// the question instead of closing it.
		assertFalse(edit2.isFinishing());
		save();
		// Polls the route object fetched before the edit until the server has cut its cameras down
		// to the one left.
		RoadMapJobsTest.waitFor(() -> "[{\"poiid\":\"1001\",\"seq\":1}]".equals(route.get("cameras").toString()));

		// delete
		show.findViewById(R.id.btnBaseRight).performClick();
		// Entry 0 deletes the route; the show screen finishes once the server has answered, and
		// the device's array is then empty.
		menu(0);
		RoadMapJobsTest.waitFor(show::isFinishing);
		assertEquals(0, held.size());

		// the second setting turns on both, and both stay on in a new list screen
		ListView settings = (ListView) mine.get().findViewById(R.id.lvSetting);
		settings.performItemClick(null, 1, 0);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("myroutesetting1", ""));
		// A new list screen reads the preferences again, and each of the first two rows must show
		// the checked box as its right-hand drawable, index 2.
		ListView again = (ListView) Robolectric.buildActivity(MyRoute_MainActivity.class).setup().get().findViewById(R.id.lvSetting);
		for (int i = 0; i < 2; i++) {
			TextView text = (TextView) again.getAdapter().getView(i, null, again).findViewById(R.id.tvContent);
			assertEquals(android.R.drawable.checkbox_on_background, shadowOf(text.getCompoundDrawables()[2]).getCreatedFromResId());
		}
	}
}
