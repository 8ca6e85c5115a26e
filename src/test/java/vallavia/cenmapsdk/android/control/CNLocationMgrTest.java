/*
 * Tests the SDK's location path against a stub server. GPS fixes simulated through Robolectric's
 * ShadowLocationManager are shifted by an offset grid the server serves in blocks, and the shifted
 * fix reaches registered ICNLocationListeners and a CNOverlayMyLocation. The grid is also driven
 * directly through CNLocationMgr.changePos, which the tests expect to return false while a block
 * is not loaded yet. Each test sets cxy.server before MapTestActivity creates the SDK manager, and
 * tearDown resets that singleton so the next test gets fresh threads and caches.
 */
package vallavia.cenmapsdk.android.control;

import android.Manifest;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belrero.stub.MapApi;
import com.belrero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.location.CNLocationManager;
import vallavia.cenmapsdk.android.location.ICNLocationListener;
import vallavia.cenmapsdk.android.map.CNOverlayMyLocation;
import vallavia.cenmapsdk.android.map.MapTestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CNLocationMgrTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		// Permissions are granted on the shadow application before any SDK object is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() throws Exception {
		// The SDK singleton is destroyed while the server still answers, and only then is the
		// server stopped.
		SdkTestSupport.reset();
		server.stop();
		System.clearProperty("cxy.server");
	}

	/**
	 * Builds a GPS fix with 5 m accuracy and current wall-clock and elapsed-realtime stamps. It
	 * first advances the paused main looper's clock by 2 s, so successive fixes carry times at
	 * least 2 s apart.
	 */
	static Location gps(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void aFixIsMovedThroughTheServedGridAndReachesListenersAndTheOverlay() throws Exception {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		ShadowLocationManager slm = shadowOf(lm);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MapTestActivity a = Robolectric.buildActivity(MapTestActivity.class).setup().get();

		CNOverlayMyLocation overlay = new CNOverlayMyLocation(a, a.mapView);
		a.mapView.getOverlays().add(overlay);
		CNLocationManager locations = CNManager.getMgr().getLocationManager();
		// The overlay is itself registered as a location listener; the test later compares its
		// getMyLocation with the delivered fix.
		locations.requestLocationUpdates(overlay);
		List<Location> got = new ArrayList<Location>();
		locations.requestLocationUpdates(new ICNLocationListener() {
			public void onLocationChanged(Location location) {
				// A copy is kept so that later assertions see the values as they were delivered.
				got.add(new Location(location));
			}

			public void onGPSStatusChanged(GpsStatus status) {
			}
		});

		// the first fix in a block is dropped while the block's grid is fetched
		slm.simulateLocation(gps(23.154, 113.333));
		// After the looper is idled, no listener has a fix yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.isEmpty());
		// The same fix is sent again on each round until one gets through after the block's grid
		// has loaded; waitFor gives up after 15 s.
		assertTrue(SdkTestSupport.waitFor(() -> {
			if (got.isEmpty()) {
				slm.simulateLocation(gps(23.154, 113.333));
			}
			return !got.isEmpty();
		}));

		// MapApi.offset takes longitude then latitude and returns the offsets in that order: index
		// 0 is added to the longitude and index 1 to the latitude. The fix must match within 2e-6
		// degrees.
		double[] off = MapApi.offset(113.333, 23.154);
		Location fix = got.get(0);
		assertEquals(23.154 + off[1], fix.getLatitude(), 2e-6);
		assertEquals(113.333 + off[0], fix.getLongitude(), 2e-6);
		// The overlay's position equals the delivered fix, so the overlay got the shifted point
		// and not the raw one.
		assertEquals(new GeoPoint(fix.getLatitude(), fix.getLongitude()), overlay.getMyLocation());
	}

	// 22.6733N 113.01E lies in the south-west block of its degree cell
	static final GeoPoint CORNER = new GeoPoint(22.6733, 113.01), NORTH_EAST = new GeoPoint(22.7917, 113.1875);

	@Test
	public void theBlocksAroundAFixOnADegreeLineAreFetchedFromTheCellsBeyondIt() throws Exception {
		Robolectric.buildActivity(MapTestActivity.class).setup();
		CNLocationMgr grid = CNManager.getMgr().getLocationMgr();
		GeoPoint out = new GeoPoint(0, 0);
		// The first changePos at CORNER returns false because its block is not loaded; the test
		// then expects the blocks around it to be fetched.
		assertFalse(grid.changePos(CORNER, out));
		// the north-east neighbour is asked for last
		assertTrue(SdkTestSupport.waitFor(() -> grid.changePos(NORTH_EAST, out)));
		// the west and south neighbours lie in the next cells and are there without being asked for
		assertTrue(grid.changePos(new GeoPoint(22.6733, 112.99), out));
		assertTrue(grid.changePos(new GeoPoint(22.66, 113.01), out));
	}

	@Test
	public void aBlockTheServerFailsIsAskedForOnceAndTheQueueGoesOn() throws Exception {
		AtomicInteger corner = new AtomicInteger(), northEast = new AtomicInteger();
		// Each route counts its requests and fails them with a 503 and an empty body.
		server.raw("/api2/v2/coordadjust/10106700", ex -> {
			corner.incrementAndGet();
			StubServer.reply(ex, 503, "text/plain", new byte[0]);
		});
		server.raw("/api2/v2/coordadjust/10106711", ex -> {
			northEast.incrementAndGet();
			StubServer.reply(ex, 503, "text/plain", new byte[0]);
		});
		Robolectric.buildActivity(MapTestActivity.class).setup();
		// Only one changePos is made, so any further request for the corner block would come from
		// the SDK itself.
		CNManager.getMgr().getLocationMgr().changePos(CORNER, new GeoPoint(0, 0));
		// Seeing the north-east block, which is asked for last, shows the queue got past the
		// failed corner; a corner count that stays at 1 shows the corner was not asked for again.
		assertTrue(SdkTestSupport.waitFor(() -> northEast.get() == 1));
		assertEquals(1, corner.get());
	}
}
