/*
 * Tests CNMapView's tile drawing against a stub tile server by sampling the rendered snapshot.
 * Each tile's expected colour comes from MapApi.tileColor, so a pixel near that colour shows which
 * tile is drawn at a point. Helpers turn XYZ tile numbers into centre coordinates, open
 * MapTestActivity at a zoom and centre, and read a pixel at an offset from the stage centre. The
 * tests cover scrolling, zooming, the disk cache after the server stops, the annotation and
 * traffic layers, low zooms, and the stage size across pause and resume.
 */
package vallavia.cenmapsdk.android.map;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.belrero.stub.MapApi;
import com.belrero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;
import vallavia.cenmapsdk.android.control.CNMapMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vallavia.cenmapsdk.android.control.SdkTestSupport.reset;
import static vallavia.cenmapsdk.android.control.SdkTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CNMapViewTest {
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
		// One test stops the server itself and sets the field to null, so the server is stopped
		// here only when it is still set.
		if (server != null) {
			server.stop();
		}
		System.clearProperty("cxy.server");
	}

	/** The centre of XYZ tile x,y at zoom z. */
	static GeoPoint tileCentre(int z, int x, int y) {
		// Inverse Web Mercator. With n = 2^z tiles per side, longitude is linear in x and latitude
		// is atan(sinh(pi(1 - 2y/n))); adding 0.5 to x and y gives the tile's middle. For z=12 and
		// x=3340, the longitude is 3340.5/4096*360-180, about 113.60.
		double n = 1 << z;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
		return new GeoPoint(lat, (x + 0.5) / n * 360 - 180);
	}

	static boolean near(int pixel, int rgb) {
		// Each channel may differ by at most 8 from the target, which is given as 0xRRGGBB.
		return Math.abs(Color.red(pixel) - (rgb >> 16 & 0xff)) <= 8 && Math.abs(Color.green(pixel) - (rgb >> 8 & 0xff)) <= 8
				&& Math.abs(Color.blue(pixel) - (rgb & 0xff)) <= 8;
	}

	/** The pixel dx,dy away from the map centre. */
	static int pixel(MapTestActivity a, int dx, int dy) {
		CNMapMgr mgr = CNManager.getMgr().getMapMgr();
		// Before the stage has a width there is no centre to sample, so 0 is returned and waiting
		// callers keep polling.
		if (mgr.getMapStageW() == 0) {
			return 0;
		}
		Bitmap shot = a.snapshot();
		// The stage centre is used directly as view pixel coordinates.
		return shot.getPixel(mgr.getMapStageCenterX() + dx, mgr.getMapStageCenterY() + dy);
	}

	static boolean shows(MapTestActivity a, int dx, int dy, int z, int x, int y) {
		return near(pixel(a, dx, dy), MapApi.tileColor(z, x, y));
	}

	static MapTestActivity mapAt(int zoom, GeoPoint centre) {
		MapTestActivity a = Robolectric.buildActivity(MapTestActivity.class).setup().get();
		a.mapView.getController().setZoom(zoom);
		a.mapView.getController().setCenter(centre);
		return a;
	}

	@Test
	public void drawsTilesFetchesNewOnesOnMoveAndZoomAndReadsThemBackFromDisk() throws Exception {
		MapTestActivity a = mapAt(12, tileCentre(12, 3340, 1780));
		// With the centre at a tile's middle, -64 lands inside that tile, while +140 lies beyond
		// its 128 px right half, in tile x+1.
		assertTrue(waitFor(() -> shows(a, -64, -64, 12, 3340, 1780) && shows(a, 140, -64, 12, 3341, 1780)));

		// Scrolling by one tile width of 256 px makes tile x+1 the centre tile.
		a.mapView.getController().scrollBy(256, 0);
		assertTrue(waitFor(() -> shows(a, -64, -64, 12, 3341, 1780) && shows(a, 140, -64, 12, 3342, 1780)));

		assertTrue(a.mapView.getController().zoomIn());
		// The middle of tile 3341,1780 at zoom 12 becomes the shared corner of four tiles at zoom
		// 13, so the up-left sample lies in tile 6682,3560.
		assertTrue(waitFor(() -> shows(a, -64, -64, 13, 6682, 3560)));
		assertEquals(13, a.mapView.getZoomLevel());

		// more than the 24 tiles the memory cache holds
		for (int i = 0; i < 3; i++) {
			// The centres are 100 tiles apart, so no tile is shared between them.
			final int x = 6000 + 100 * i;
			a.mapView.getController().setCenter(tileCentre(13, x, 3000));
			assertTrue(waitFor(() -> shows(a, -64, -64, 13, x, 3000)));
		}
		// The first tile must have been written to disk as z_x_y.map under mapcache in the
		// manager's directory.
		File cached = new File(CNManager.getMgr().getAbsolutePath(), "mapcache/12_3340_1780.map");
		assertTrue(cached.isFile());

		// With the server gone, the first tile can only be drawn again from the disk cache.
		server.stop();
		server = null;
		a.mapView.getController().setZoom(12);
		a.mapView.getController().setCenter(tileCentre(12, 3340, 1780));
		assertTrue(waitFor(() -> shows(a, -64, -64, 12, 3340, 1780)));
	}

	@Test
	public void annotationsShowFromZoom10AndTrafficWhenSwitchedOn() throws Exception {
		MapTestActivity a = mapAt(9, tileCentre(9, 417, 222));
		assertTrue(waitFor(() -> shows(a, -64, -64, 9, 417, 222)));
		// At zoom 9 the centre still shows the plain tile colour, with no annotation drawn over
		// it.
		assertTrue(shows(a, 0, 0, 9, 417, 222));

		a.mapView.getController().setZoom(12);
		a.mapView.getController().setCenter(tileCentre(12, 3340, 1780));
		// At zoom 12 the centre takes the annotation colour while the pixel 64 px to its left
		// still shows the base tile.
		assertTrue(waitFor(() -> near(pixel(a, 0, 0), MapApi.annoColor(12, 3340, 1780))));
		assertTrue(shows(a, -64, 0, 12, 3340, 1780));
		assertFalse(a.mapView.isTraffic());

		// the city's first road crosses this tile through its middle
		a.mapView.setTraffic(true);
		assertTrue(a.mapView.isTraffic());
		// Any of these three colours on the road counts as traffic being drawn.
		int[] colors = { Color.rgb(0, 176, 80), Color.rgb(255, 192, 0), Color.rgb(230, 0, 0) };
		assertTrue(waitFor(() -> {
			int p = pixel(a, -64, 0);
			return near(p, colors[0] & 0xffffff) || near(p, colors[1] & 0xffffff) || near(p, colors[2] & 0xffffff);
		}));
		// 40 px above the road, the base tile still shows through.
		assertTrue(shows(a, -64, -40, 12, 3340, 1780));

		a.mapView.setTraffic(false);
		// With traffic switched off, the road sample returns to the base tile colour.
		assertTrue(waitFor(() -> shows(a, -64, 0, 12, 3340, 1780)));
	}

	@Test
	public void upToZoom6TilesComeWithoutRowAndColumnFolders() throws Exception {
		MapTestActivity a = mapAt(5, tileCentre(5, 26, 13));
		assertTrue(waitFor(() -> shows(a, -64, -64, 5, 26, 13)));
	}

	@Test
	public void resumeKeepsTheStageAtTheViewSize() throws Exception {
		ActivityController<MapTestActivity> c = Robolectric.buildActivity(MapTestActivity.class).setup();
		CNMapMgr mgr = CNManager.getMgr().getMapMgr();
		assertTrue(waitFor(() -> mgr.getMapStageH() > 0));
		int w = mgr.getMapStageW(), h = mgr.getMapStageH();
		// The stage height is the view height rounded up to a multiple of 4; a 1013 px view gives
		// (1013+3)/4*4 = 1016.
		assertEquals((c.get().mapView.getHeight() + 3) / 4 * 4, h);

		// Pausing and resuming must leave the stage size unchanged.
		c.pause().resume();
		assertEquals(w, mgr.getMapStageW());
		assertEquals(h, mgr.getMapStageH());
	}
}
