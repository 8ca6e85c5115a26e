/*
 * Starts the app the way a launcher does and checks the order of events: the splash shows its
 * image, opens the home screen only after its 2 s timer, and finishes itself; the home screen then
 * shows event and report counts that match the server's seed data. Robolectric's main looper is
 * paused, so the timer fires only when idleFor advances the clock. A second test closes the splash
 * before its timer and checks that nothing is started afterwards.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrero.stub.StubServer;
import com.belrero.widget.image.BelreroImageView;
import com.google.gson.JsonElement;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("cxy.server");
	}

	@Test
	public void splashThenHomeFilledFromTheServer() throws Exception {
		// the launcher the manifest declares
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity declared in the manifest is the splash screen.
		assertEquals(CXYStartUpActivity.class.getName(), launch.getComponent().getClassName());
		CXYStartUpActivity splash = Robolectric.buildActivity(CXYStartUpActivity.class, launch).create().get();
		BelreroImageView image = splash.imageView;
		assertEquals(R.drawable.bg_start, shadowOf(image.getImageView().getDrawable()).getCreatedFromResId());
		// Nothing has started yet, because the timer has not run.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView tvNum = (TextView) main.findViewById(R.id.tvNum);
		// The counts come from a background request, so the test polls for up to 5 s of real time,
		// running the looper each time, until the count text appears.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
				&& !tvNum.getText().toString().contains("宗");) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		int event = 0, alarm = 0;
		// Computes the expected counts from the same seed data: the two event types are counted as
		// events, and every other type is counted as a report.
		for (JsonElement e : server.seed.getAsJsonObject("appApi").getAsJsonArray("events")) {
			String type = e.getAsJsonObject().get("MESSAGETYPE").getAsString();
			if (type.equals("突发事件") || type.equals("计划事件"))
				event++;
			else
				alarm++;
		}
		assertEquals("事件 " + event + " 宗 , 报料 " + alarm + " 宗", tvNum.getText().toString());
	}

	/** Back during the splash leaves the app: home does not open afterwards. */
	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<CXYStartUpActivity> splash = Robolectric.buildActivity(CXYStartUpActivity.class).setup();
		splash.get().onBackPressed();
		// The splash is fully torn down before the clock is advanced, so a pending timer cannot
		// start home once it fires.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
	}
}
