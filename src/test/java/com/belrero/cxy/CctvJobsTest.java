package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vallavia.cenmapsdk.android.control.SdkTestSupport;

/** Camera pictures: the cameras on one road and the five-tab hub, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CctvJobsTest {
	StubServer server;
	ShadowLocationManager slm;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		slm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> new AppConfigDAL(main).select("DeviceUID") != null);
	}

	@After
	public void tearDown() throws Exception {
		SdkTestSupport.reset();
		server.stop();
		System.clearProperty("cxy.server");
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 8 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	@Test
	public void aNearbyRoadListsItsCamerasAndACameraIsLikedAndShared() throws Exception {
		main.findViewById(R.id.btnToMyNear).performClick();
		RoadMapActivity map = Robolectric.buildActivity(RoadMapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		map.rbRoad.performClick();
		waitFor(() -> map.roadList.size() == 4);
		int row = 0;
		while (!"天河路".equals(map.roadList.get(row).get("roadname")))
			row++;
		map.lvTrafficEvent.getRefreshableView().performItemClick(null, row + 1, 0);

		NearRoadCCTVActivity road = Robolectric.buildActivity(NearRoadCCTVActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals("天河路", ((TextView) road.findViewById(R.id.tvBaseTitle)).getText().toString());
		AdapterView<?> grid = ((PullToRefreshGridView) road.findViewById(R.id.gvList)).getRefreshableView();
		waitFor(() -> count(grid) == 2);
		grid.performItemClick(null, 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CCTVDialog);
		CCTVDialog d = (CCTVDialog) ShadowDialog.getLatestDialog();
		assertEquals("天河路 天河路口", ((TextView) d.findViewById(R.id.tvCCTVName)).getText().toString());

		((ToggleButton) d.findViewById(R.id.tbCCTVFav)).setChecked(true);
		waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		String uid = new AppConfigDAL(main).select("DeviceUID");
		assertTrue(PoiApi.of(server).camerasLiked.getAsJsonArray(uid).contains(new JsonPrimitive("1001")));

		// the share button offers Weibo and the album
		d.findViewById(R.id.btnCCTVShare).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvPopupItems);
		assertEquals("分享至新浪微博", choices.getAdapter().getItem(0));
		assertEquals("保存到相册", choices.getAdapter().getItem(1));
	}
}
