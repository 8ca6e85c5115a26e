/*
 * Tests that a CNItemizedOverlay draws each item's marker at its point and passes taps to onTap
 * with the item's index. A map is opened at zoom 12 over one tile from the stub server. Two items
 * are placed 80 px left and right of the stage centre and 60 px below it, then the rendered
 * snapshot and dispatched touch events are checked. tearDown resets the SDK singleton before
 * stopping the server.
 */
package vallavia.cenmapsdk.android.map;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belrero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNMapMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vallavia.cenmapsdk.android.control.SdkTestSupport.reset;
import static vallavia.cenmapsdk.android.control.SdkTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CNItemizedOverlayTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() throws Exception {
		reset();
		server.stop();
		System.clearProperty("cxy.server");
	}

	/** Markers as the app's screens keep them: a list, populate() after each change. */
	static class Markers extends CNItemizedOverlay<CNOverlayItem> {
		/**
		 * Backs createItem and size; add calls populate after each change so the overlay reads the
		 * new count.
		 */
		List<CNOverlayItem> items = new ArrayList<CNOverlayItem>();
		List<Integer> tapped = new ArrayList<Integer>();

		Markers(Drawable marker) {
			// boundCenterBottom makes the marker's bottom centre sit on the item's point.
			super(boundCenterBottom(marker));
		}

		void add(CNOverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected CNOverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		protected boolean onTap(int index) {
			tapped.add(index);
			return true;
		}
	}

	static Drawable solid(int color) {
		// A 20 by 30 px bitmap filled with one colour, so a single sampled pixel shows which
		// marker is drawn there.
		Bitmap b = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
	}

	static void tap(CNMapView view, int x, int y) {
		// A down and an up at the same point, 50 ms apart and sent straight to the view, make up
		// one tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void itemsAreDrawnAtTheirPointsAndATapReachesTheItem() throws Exception {
		MapTestActivity a = CNMapViewTest.mapAt(12, CNMapViewTest.tileCentre(12, 3340, 1780));
		assertTrue(waitFor(() -> CNMapViewTest.shows(a, -64, -64, 12, 3340, 1780)));
		CNMapMgr mgr = CNManager.getMgr().getMapMgr();
		int cx = mgr.getMapStageCenterX(), cy = mgr.getMapStageCenterY();

		Markers markers = new Markers(solid(Color.MAGENTA));
		// The item points are taken from pixels through the projection, so their screen positions
		// are known exactly.
		GeoPoint left = a.mapView.getProjection().fromPixels(cx - 80, cy + 60);
		GeoPoint right = a.mapView.getProjection().fromPixels(cx + 80, cy + 60);
		markers.add(new CNOverlayItem(left, "左", null));
		CNOverlayItem own = new CNOverlayItem(right, "右", null);
		// The second item carries its own cyan marker instead of the overlay's magenta one.
		own.setMarker(solid(Color.CYAN));
		markers.add(own);
		a.mapView.getOverlays().add(markers);
		a.mapView.invalidate();

		// markers stand with their bottom centre on the point
		assertTrue(waitFor(() -> CNMapViewTest.near(CNMapViewTest.pixel(a, -80, 50), 0xff00ff)));
		assertTrue(CNMapViewTest.near(CNMapViewTest.pixel(a, 80, 50), 0x00ffff));
		assertTrue(CNMapViewTest.shows(a, -80, 70, 12, 3340, 1780));

		// The first tap falls inside the right marker (index 1). The second, 100 px above the
		// centre, hits no item. The third, at x-85, falls inside the left marker, which spans x-90
		// to x-70 (index 0). So onTap sees 1 and then 0.
		tap(a.mapView, cx + 80, cy + 45);
		tap(a.mapView, cx, cy - 100);
		tap(a.mapView, cx - 85, cy + 35);
		assertEquals(List.of(1, 0), markers.tapped);
	}
}
