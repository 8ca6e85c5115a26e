/*
 * Walks the simplified-diagram screen from the home gallery in Robolectric against a StubServer:
 * it opens the diagram list, likes and unlikes one diagram, refreshes its pictures and shares the
 * full picture. setUp gives each test its own server, URL property and a fixed ANDROID_ID, and
 * tearDown undoes the first two. The static helpers read the current heart icon, thumbnail and
 * full picture straight from the views, and RoadMapJobsTest.waitFor polls them because server
 * answers and image loads arrive asynchronously. The server-side favourites, kept per device UID,
 * are checked through PoiApi.of(server).
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.belrero.cxy.dialog.ShareDialog2;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.cxy.widget.SimplePicItemView;
import com.belrero.stub.PoiApi;
import com.belrero.stub.StubServer;
import com.belrero.widget.image.BelreroImageView;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** The simplified diagrams, from the home card, against the stand-in's diagrams and favourites. */
@RunWith(RobolectricTestRunner.class)
public class SimplePicJobsTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// Written before any activity is built, so whatever the app reads from ANDROID_ID is the
		// same in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60724");
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("cxy.server");
	}

	static int heart(SimplePicNotViewpagerActivity a) {
		// The resource id the favourite button's background was made from, read through its
		// Robolectric shadow; in this test ic_fav_f1 shows an unliked diagram and ic_fav_f2 a
		// liked one.
		return shadowOf(a.findViewById(R.id.btnFav).getBackground()).getCreatedFromResId();
	}

	static Drawable thumbnail(Gallery g, int position) {
		// Gallery children cover only the visible items, so the child index is the position minus
		// the first visible position: with position 1 and first visible 0 it is child 1. The
		// item's image wrapper is unwrapped twice to reach the inner ImageView's Drawable.
		return ((SimplePicItemView) g.getChildAt(position - g.getFirstVisiblePosition())).getImageView().getImageView().getDrawable();
	}

	static Drawable full(SimplePicNotViewpagerActivity a) {
		// The full picture is the first child of rlImageView, a BelreroImageView whose inner
		// ImageView holds the Drawable.
		return ((BelreroImageView) ((ViewGroup) a.findViewById(R.id.rlImageView)).getChildAt(0)).getImageView().getDrawable();
	}

	@Test
	public void diagramsShowAreLikedUnlikedRefreshedAndShared() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until MainActivity has stored a device UID, because the server keeps likes under
		// that UID and the assertions below look it up.
		RoadMapJobsTest.waitFor(() -> !TextUtils.isEmpty(new AppConfigDAL(main).select("DeviceUID")));
		String uid = new AppConfigDAL(main).select("DeviceUID");
		main.gallery.performItemClick(main.simpaleMapView, 0, 0);
		// Robolectric records started activities without launching them, so the recorded intent is
		// used to build the diagram screen by hand.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SimplePicNotViewpagerActivity.class.getName(), next.getComponent().getClassName());
		SimplePicNotViewpagerActivity a = Robolectric.buildActivity(SimplePicNotViewpagerActivity.class, next).setup().get();
		Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		// The adapter must hold all three diagrams and at least one child must exist before
		// getChildAt in thumbnail can return a view.
		RoadMapJobsTest.waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3 && gallery.getChildCount() > 0);
		TextView name = (TextView) a.findViewById(R.id.tvName);
		assertEquals("天河商圈", name.getText().toString());
		assertEquals(R.drawable.ic_fav_f1, heart(a));

		// another diagram, liked, then unliked after the question
		gallery.performItemClick(gallery.getChildAt(1 - gallery.getFirstVisiblePosition()), 1, 1);
		assertEquals("环市东路", name.getText().toString());
		a.findViewById(R.id.btnFav).performClick();
		RoadMapJobsTest.waitFor(() -> heart(a) == R.drawable.ic_fav_f2);
		// The server's list of likes for this UID must now include "S2".
		assertTrue(PoiApi.of(server).imagesLiked.getAsJsonArray(uid).contains(new JsonPrimitive("S2")));
		a.findViewById(R.id.btnFav).performClick();
		// A second tap on a liked diagram does not unlike it directly; it opens this confirmation,
		// and only its positive button removes the like.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消收藏吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		RoadMapJobsTest.waitFor(() -> heart(a) == R.drawable.ic_fav_f1);
		// Empty afterwards, so "S2" was the only like this UID held.
		assertEquals(0, PoiApi.of(server).imagesLiked.getAsJsonArray(uid).size());

		// its thumbnail and the full picture shown get the latest picture
		RoadMapJobsTest.waitFor(() -> thumbnail(gallery, 1) != null && full(a) != null);
		// The Drawable objects are kept so the waits below compare by identity: any newly set
		// Drawable counts as refreshed, even of the same picture.
		Drawable before = thumbnail(gallery, 1), fullBefore = full(a);
		a.findViewById(R.id.btnRefresh).performClick();
		RoadMapJobsTest.waitFor(() -> thumbnail(gallery, 1) != before && thumbnail(gallery, 1) != null);
		RoadMapJobsTest.waitFor(() -> full(a) != fullBefore && full(a) != null);

		// once the full picture is in, it is shared through ShareDialog2
		RoadMapJobsTest.waitFor(() -> {
			// Tapped again on every poll, because ShareDialog2 only opens once the full picture
			// has loaded.
			a.findViewById(R.id.btnResend).performClick();
			return ShadowDialog.getLatestDialog() instanceof ShareDialog2;
		});
	}
}
