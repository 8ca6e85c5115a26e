/*
 * Drives the camera screens end to end under Robolectric against a local StubServer. One test goes
 * from the home screen's nearby button, through the road map's road list, to one road's camera
 * grid and a camera dialog. The other goes from the home gallery's CCTV card into a five-tab pager
 * and on to a video player. setUp resets the map SDK, starts the server and publishes its URL as
 * the cxy.server system property, fixes ANDROID_ID, grants permissions and enables GPS, then waits
 * until MainActivity has stored a DeviceUID. Both tests use that UID to seed or check per-device
 * data on the server, and tearDown undoes the SDK state, the server and the property.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.dialog.CCTVDialog;
import com.belrero.stub.PoiApi;
import com.belrero.stub.StubServer;
import com.belrero.widget.pulltorefresh.PullToRefreshGridView;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import vallavia.cenmapsdk.android.control.SdkTestSupport;

/** Camera pictures: the cameras on one road and the five-tab hub, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CctvJobsTest {
	/**
	 * Started on a free port in each setUp and stopped in tearDown; the tests reach its camera and
	 * route data through PoiApi.of(server).
	 */
	StubServer server;
	/**
	 * Shadow of the application's LocationManager: it enables GPS, injects a fix, and counts
	 * registered listeners so the hub test can check that closing the hub removes its own.
	 */
	ShadowLocationManager slm;
	/**
	 * Home activity built in setUp; both tests start from it, and it is the context used to read
	 * DeviceUID.
	 */
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// a map SDK left by an earlier test would skip the map's own start
		SdkTestSupport.reset();
		// Port 0 asks for any free port, so the real address is only known from server.url()
		// afterwards.
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// A fixed ANDROID_ID, written before the home screen is built, keeps the device's id the
		// same on every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60722");
		// The phone-state and both location permissions are granted before any activity is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		slm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		// With GPS enabled, the fix simulated later in the hub test reaches listeners registered
		// for that provider.
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// DeviceUID may not be stored yet when setup() returns, and both tests key server data by
		// it, so every test starts only once it is there.
		RoadMapJobsTest.waitFor(() -> !TextUtils.isEmpty(new AppConfigDAL(main).select("DeviceUID")));
	}

	@After
	public void tearDown() throws Exception {
		// Reset again so map SDK state made during this test does not reach the next test.
		SdkTestSupport.reset();
		server.stop();
		System.clearProperty("cxy.server");
	}

	/** The dialog of this type on screen (others, such as progress dialogs, may have come after it). */
	static <T extends Dialog> T shown(Class<T> type) {
		// Scans every dialog Robolectric recorded as shown, in recorded order, and returns the
		// first of the type that is still showing; it returns null when there is none, so callers
		// poll it inside a wait.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				return type.cast(d);
		return null;
	}

	static int count(AdapterView<?> v) {
		// Returns -1 when the view or its adapter is missing, so a poll such as count(grid) == 2
		// stays false instead of throwing while the screen is still loading.
		return v == null || v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	@Test
	public void aNearbyRoadListsItsCamerasAndACameraIsLikedAndShared() throws Exception {
		main.findViewById(R.id.btnToMyNear).performClick();
		// Robolectric records started activities without launching them, so RoadMapActivity is
		// built by hand from the intent the nearby button recorded.
		RoadMapActivity map = Robolectric.buildActivity(RoadMapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		map.rbRoad.performClick();
		// The server's road list holds four roads; the loop that follows finds the wanted road's
		// index by name instead of relying on its order.
		RoadMapJobsTest.waitFor(() -> map.roadList.size() == 4);
		int row = 0;
		while (!"天河路".equals(map.roadList.get(row).get("roadname")))
			row++;
		// The click position is row + 1, one more than the road's index in roadList.
		TrafficInfoJobsTest.wrapped(map.lvTrafficEvent).performItemClick(null, row + 1, 0);

		// The road screen is built from the intent the map recorded; its title proves the tapped
		// road reached it.
		NearRoadCCTVActivity road = Robolectric.buildActivity(NearRoadCCTVActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals("天河路", ((TextView) road.findViewById(R.id.tvBaseTitle)).getText().toString());
		AdapterView<?> grid = TrafficInfoJobsTest.wrapped((PullToRefreshGridView) road.findViewById(R.id.gvList));
		// Two cameras are expected for this road; count() reports -1 until the grid has an
		// adapter.
		RoadMapJobsTest.waitFor(() -> count(grid) == 2);
		grid.performItemClick(null, 0, 0);
		// The camera dialog appears after loading, so it is polled; progress dialogs shown later
		// do not hide it from shown().
		RoadMapJobsTest.waitFor(() -> shown(CCTVDialog.class) != null);
		CCTVDialog d = shown(CCTVDialog.class);
		// The dialog's name joins the road name and the camera's own name with a single space.
		assertEquals("天河路 天河路口", ((TextView) d.findViewById(R.id.tvCCTVName)).getText().toString());

		((ToggleButton) d.findViewById(R.id.tbCCTVFav)).setChecked(true);
		// Checking the favourite toggle sends the like; the toast is awaited first, so the server
		// has stored the like before its list is read.
		RoadMapJobsTest.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		String uid = new AppConfigDAL(main).select("DeviceUID");
		// camerasLiked is keyed by DeviceUID; 1001 is the camera behind the grid's first item.
		assertTrue(PoiApi.of(server).camerasLiked.getAsJsonArray(uid).contains(new JsonPrimitive("1001")));

		// the share button offers Weibo and the album
		d.findViewById(R.id.btnCCTVShare).performClick();
		// Share shows a PopupWindow rather than a Dialog, so it is read from the application
		// shadow's latest popup, and its two choices are checked by position.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPopupItems);
		assertEquals("分享至新浪微博", choices.getAdapter().getItem(0));
		assertEquals("保存到相册", choices.getAdapter().getItem(1));
	}
	@Test
	public void theHomeCameraCardOpensTheHubWhoseFiveTabsLoadAndABlackSpotPlays() throws Exception {
		// the device has a favourite and a route on the stand-in
		String uid = new AppConfigDAL(main).select("DeviceUID");
		// Seeded under this device's UID before the hub opens, so the favourites tab (1) and the
		// route tab (2) find the data on their first load.
		PoiApi p = PoiApi.of(server);
		JsonArray liked = new JsonArray();
		liked.add("1003");
		p.camerasLiked.add(uid, liked);
		// Gson's deepCopy gives the device its own copy of the T00001 routes, so the two entries
		// share no JSON objects.
		p.routes.add(uid, p.routes.getAsJsonArray("T00001").deepCopy());

		((AdapterView<?>) main.findViewById(R.id.galleryMain)).performItemClick(main.cctvView, 0, 0);
		// Tapping gallery position 0 with the CCTV card as the view records the hub's intent,
		// which is then checked and used to build the hub.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearCCTVActvity.class.getName(), next.getComponent().getClassName());
		// Listener count before the hub exists; after destroy it must equal this number again, so
		// the hub leaves none of its own registered.
		int listening = slm.getLocationUpdateListeners().size();
		// The controller is kept so the hub can be paused, stopped and destroyed at the end of the
		// test.
		ActivityController<NearCCTVActvity> opened = Robolectric.buildActivity(NearCCTVActvity.class, next).setup();
		NearCCTVActvity hub = opened.get();
		ViewPager pager = (ViewPager) hub.findViewById(R.id.pager);
		OptimalTabPageIndicatorFragmentAdapter tabs = (OptimalTabPageIndicatorFragmentAdapter) pager.getAdapter();
		assertEquals(5, tabs.getCount());

		// nearby, from the Baidu fix
		slm.simulateLocation(RoadMapJobsTest.fix(LocationManager.GPS_PROVIDER, 23.13, 113.32));
		// Tab 0's list comes from its fragment's view; it fills only after the simulated fix.
		ListView near = TrafficInfoJobsTest.wrapped((PullToRefreshListView) tabs.getFragment(0).getView().findViewById(R.id.prlvbase));
		// Data rows are the adapter's count minus header and footer views; six nearby cameras are
		// expected.
		RoadMapJobsTest.waitFor(() -> near.getAdapter().getCount() - near.getHeaderViewsCount() - near.getFooterViewsCount() == 6);

		// straight to the road query, two tabs away, and back
		pager.setCurrentItem(3);
		// Jumping straight to tab 3 means its fragment may not exist yet, so getFragment(3) is
		// null-checked inside the poll; the title shows the road with its camera count in
		// brackets.
		RoadMapJobsTest.waitFor(() -> tabs.getFragment(3) != null && "天河路(2)".equals(text(tabs, 3, R.id.tvRoadName)));
		// The count of 2 matches the bracketed number in the title.
		RoadMapJobsTest.waitFor(() -> count(grid(tabs, 3)) == 2);

		pager.setCurrentItem(1);
		// Unlike tabs 2 to 4, tab 1's grid is fetched once, outside the poll, so its fragment must
		// already have a view here; only the count is polled, and it should be the one seeded
		// favourite.
		AdapterView<?> favourites = grid(tabs, 1);
		RoadMapJobsTest.waitFor(() -> count(favourites) == 1);

		pager.setCurrentItem(2);
		// The route tab's title is the seeded route's name.
		RoadMapJobsTest.waitFor(() -> tabs.getFragment(2) != null && "上班路线".equals(text(tabs, 2, R.id.tvRoadName)));
		RoadMapJobsTest.waitFor(() -> count(grid(tabs, 2)) == 2);

		pager.setCurrentItem(4);
		// Tab 4's fragment and a grid of two entries are awaited in one poll before the first
		// entry is tapped.
		RoadMapJobsTest.waitFor(() -> tabs.getFragment(4) != null && count(grid(tabs, 4)) == 2);
		grid(tabs, 4).performItemClick(null, 0, 0);
		Intent video = shadowOf(hub).getNextStartedActivity();
		// The tap starts VideoActivity, which is then built from the recorded intent.
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
		assertEquals("天河路拥堵黑点", ((TextView) player.findViewById(R.id.tvBaseTitle)).getText().toString());
		// The video URI is built on the server's URL, so the player's source is the local server.
		assertEquals(server.url() + "/videos/tianhe.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

		// the right button opens my routes
		hub.findViewById(R.id.btnBaseRight).performClick();
		// The right-hand title button starts MyRoute_MainActivity.
		assertEquals(MyRoute_MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// closed, the hub takes no more fixes
		opened.pause().stop().destroy();
		// After pause, stop and destroy, the listener count is back to the value taken before the
		// hub was built.
		assertEquals(listening, slm.getLocationUpdateListeners().size());
	}

	static AdapterView<?> grid(OptimalTabPageIndicatorFragmentAdapter tabs, int tab) {
		// some tabs hold the grid in a child fragment, there only after it is made
		PullToRefreshGridView g = (PullToRefreshGridView) tabs.getFragment(tab).getView().findViewById(R.id.gvList);
		// Returns null while gvList is not yet in the fragment's view, which count() then reports
		// as -1; a missing fragment throws instead, so callers check getFragment first.
		return g == null ? null : TrafficInfoJobsTest.wrapped(g);
	}

	static String text(OptimalTabPageIndicatorFragmentAdapter tabs, int tab, int id) {
		// Like grid, this assumes the fragment exists, which is why each poll that uses it
		// null-checks getFragment first.
		return ((TextView) tabs.getFragment(tab).getView().findViewById(id)).getText().toString();
	}
}
