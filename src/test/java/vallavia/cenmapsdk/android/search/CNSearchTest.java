/*
 * Tests CNSearch's POI, city-list, driving and transit searches against one stub server shared by
 * the whole class. Each search call returns an id, and results arrive through a single registered
 * listener that logs the id, error flag, result and error text. await idles the main looper until
 * the row for its id appears. setUp initialises the manager when it does not yet report
 * isPermissionOk and waits for that, and tearDown unregisters the listener and sets the POI page
 * capacity back to 20.
 */
package vallavia.cenmapsdk.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.belrero.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.control.CNManager;

/** Search through CNSearch and CNSearchMgr's SOAP requests, answered by the stand-in's SearchApi. */
@RunWith(RobolectricTestRunner.class)
public class CNSearchTest {
	/**
	 * Started once for the class, so every test shares one server and one cxy.server value.
	 */
	private static StubServer server;
	private CNSearch search;
	/**
	 * Rows of id, error flag, result and error text, in arrival order. Every callback writes the
	 * same layout, so await can read any of them.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();

	private final ICNSearchListener listener = new ICNSearchListener() {
		public void onGetPoiResult(CNPoiResult result, int id, boolean error, String errorContent) {
			results.add(new Object[] { id, error, result, errorContent });
		}

		public void onGetRouteResult(CNRoutePlanResult result, int id, boolean error, String errorContent) {
			results.add(new Object[] { id, error, result, errorContent });
		}

		public void onGetPoiTypeResult(CNPoiTypeResult result, int id, boolean error, String errorContent) {
			results.add(new Object[] { id, error, result, errorContent });
		}

		public void onGetCityResult(CNCityResult result, int id, boolean error, String errorContent) {
			results.add(new Object[] { id, error, result, errorContent });
		}

		public void onGetTransitCityResult(CNCityResult result, int id, boolean error, String errorContent) {
			results.add(new Object[] { id, error, result, errorContent });
		}
	};

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// init runs only when the manager returned does not yet report isPermissionOk; the looper
		// is then idled up to 500 times with 10 ms sleeps, about 5 s, while waiting for it.
		CNManager mgr = CNManager.createMgr(app);
		if (!mgr.isPermissionOk()) {
			mgr.init("cxy", null);
			for (int i = 0; i < 500 && !mgr.isPermissionOk(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		}
		search = mgr.getSearcher();
		search.regListener(listener);
	}

	@After
	public void tearDown() {
		search.unregListener(listener);
		// setPoiPageCapacity is static, so it is restored here to keep one test's page size out of
		// the next.
		CNSearch.setPoiPageCapacity(20);
	}

	/** Waits on the main looper for the result of the search with this id and returns it. */
	@SuppressWarnings("unchecked")
	private <T> T await(int id) throws Exception {
		// Ids must be positive; zero or less is taken as a search that never started.
		assertTrue("search not started", id > 0);
		// Up to 1000 rounds of 10 ms, about 10 s plus idle time, before giving up.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Object[] r : results)
				if ((Integer) r[0] == id) {
					// A row with the error flag set fails the test with its error text instead of
					// returning.
					assertFalse("search failed: " + r[3], (Boolean) r[1]);
					// The result is cast unchecked to the caller's type, so a wrong expected type
					// surfaces as a ClassCastException at the call site.
					return (T) r[2];
				}
			Thread.sleep(10);
		}
		throw new AssertionError("no result for search " + id);
	}

	private static void assertNear(double lat, double lon, GeoPoint p) {
		// Compares in microdegrees with a tolerance of 5, which is 5e-6 degrees.
		assertEquals(lat * 1e6, p.getLatitudeE6(), 5);
		assertEquals(lon * 1e6, p.getLongitudeE6(), 5);
	}

	@Test
	public void poiSearchByNameInCityPagesThroughMatches() throws Exception {
		// With two POIs a page, four matches make two pages, and the first page holds 2 POIs.
		CNSearch.setPoiPageCapacity(2);
		CNPoiResult first = await(search.poiSearchInCityBoundaryAndName("440100", "天河"));
		assertEquals(4, first.getNumPois());
		assertEquals(2, first.getNumPages());
		assertEquals(2, first.getPoiCount());
		CNPoiInfo poi = first.getPoi(0);
		assertEquals("天河体育中心", poi.name);
		assertEquals("天河路299号", poi.address);
		assertEquals("440100", poi.cityCode);
		assertNear(23.1395, 113.3245, poi.pt);

		// Asking for page 2 reports a page index of 2, so pages are numbered from 1.
		CNPoiResult second = await(search.goToPoiPage(first, 2));
		assertEquals(2, second.getPageIndex());
		assertEquals("麦当劳(天河城店)", second.getPoi(0).name);
		assertEquals("天河公园", second.getPoi(1).name);
	}

	@Test
	public void poiSearchByNameWithAnAmpersandIsAnswered() throws Exception {
		// The & in the name has to pass through the XML request; the test expects a normal answer
		// with no POIs rather than an error.
		CNPoiResult result = await(search.poiSearchInCityBoundaryAndName("440100", "B&Q"));
		assertEquals(0, result.getNumPois());
	}

	@Test
	public void cityListThenDistrictsOfACity() throws Exception {
		CNCityResult cities = await(search.cityListSearch());
		assertEquals(2, cities.getCityCount());
		assertEquals("广州市", cities.getCity(0).name);
		assertEquals("440100", cities.getCity(0).code);

		// The first city's code from the list is fed back in to list its districts; index 2 is the
		// third of three.
		CNCityResult districts = await(search.subCityListSearch(cities.getCity(0).code));
		assertEquals(3, districts.getCityCount());
		assertEquals("天河区", districts.getCity(2).name);
	}

	@Test
	public void drivingPlanFollowsTheFasterRoadsWithDecodedShapes() throws Exception {
		CNPlanNode start = new CNPlanNode();
		start.setPos(new GeoPoint(23.1363, 113.3082));
		CNPlanNode end = new CNPlanNode();
		end.setPos(new GeoPoint(23.1448, 113.3330));
		CNRoutePlanResult result = await(search.drivingSearch(start, end, CNSearch.ECAR_TIME_FIRST));

		CNRoute route = result.getPlan(0).getRoute(0);
		assertEquals(2, route.getStepCount());
		CNDrivingStep north = (CNDrivingStep) route.getStep(0);
		CNDrivingStep east = (CNDrivingStep) route.getStep(1);
		assertEquals("广州大道", north.getRoadName());
		// The guide text embeds the step's own distance, so the expected string is built from
		// north.getDistance().
		assertEquals("向北行驶" + north.getDistance() + "米，向右转弯", north.getGuideInfo());
		assertEquals(CNDrivingStep.DIR_FLAG_RIGHT, north.getGuideDirFlag());
		assertEquals("天河北路", east.getRoadName());
		assertTrue(east.getGuideInfo(), east.getGuideInfo().startsWith("向东行驶"));
		// The route distance may differ from the sum of its two steps by at most 2.
		assertEquals(route.getDistance(), north.getDistance() + east.getDistance(), 2);
		// The shapes run from the start to the turn and from there to the end, each point within
		// 5e-6 degrees.
		assertNear(23.1363, 113.3082, north.getShapePoints().get(0));
		assertNear(23.1450, 113.3080, north.getShapePoints().get(north.getShapePoints().size() - 1));
		assertNear(23.1448, 113.3330, east.getShapePoints().get(east.getShapePoints().size() - 1));
	}

	@Test
	public void drivingPlanFromAPoiNodeStartsAtThePoi() throws Exception {
		CNPoiInfo poi = new CNPoiInfo();
		poi.pt = new GeoPoint(23.1363, 113.3082);
		CNPlanNode start = new CNPlanNode();
		// The start is a POI node and setPos is never called, so a first shape point at the POI's
		// point shows the POI's position was used.
		start.setType(CNPlanNode.NODE_TYPE_POI);
		start.setPoi(poi);
		CNPlanNode end = new CNPlanNode();
		end.setPos(new GeoPoint(23.1448, 113.3330));
		CNRoutePlanResult result = await(search.drivingSearch(start, end, CNSearch.ECAR_TIME_FIRST));

		CNDrivingStep north = (CNDrivingStep) result.getPlan(0).getRoute(0).getStep(0);
		assertNear(23.1363, 113.3082, north.getShapePoints().get(0));
	}

	@Test
	public void transitPlanRidesTwoLinesWithWalksAtBothEnds() throws Exception {
		CNPlanNode start = new CNPlanNode();
		start.setPos(new GeoPoint(23.1510, 113.3247));
		CNPlanNode end = new CNPlanNode();
		end.setPos(new GeoPoint(23.1378, 113.3423));
		CNRoutePlanResult result = await(search.transitSearch(start, end, "440100", CNSearch.EBUS_TIME_FIRST));

		CNRoute route = result.getPlan(0).getRoute(0);
		// Four steps: a walk, two transit lines, and a final walk.
		assertEquals(4, route.getStepCount());
		assertTrue(route.getStep(0) instanceof CNWalkingStep);
		assertTrue(route.getStep(0).getGuideInfo(), route.getStep(0).getGuideInfo().endsWith("到达广州东站。"));
		CNTransitStep line1 = (CNTransitStep) route.getStep(1);
		assertEquals("地铁1号线", line1.getTitle());
		assertEquals("乘坐地铁1号线，在体育西路站下车。", line1.getGuideInfo());
		// Two via stations give three shape points, so index 2 is the stop where the rider gets
		// off.
		assertEquals(2, line1.getNumViaStations());
		assertEquals(CNTransitStep.TRANSIT_TYPE_SUBWAY, line1.getTransitType());
		assertNear(23.1508, 113.3245, line1.getShapePoints().get(0));
		assertNear(23.1400, 113.3270, line1.getShapePoints().get(2));
		CNTransitStep line3 = (CNTransitStep) route.getStep(2);
		// The second line boards at the station where the first line was left.
		assertEquals("体育西路站", line3.getOnStation().name);
		assertEquals("岗顶站", line3.getOffStation().name);
		assertTrue(route.getStep(3).getGuideInfo(), route.getStep(3).getGuideInfo().endsWith("到达目的地。"));
		// The route summary is checked by its leading text only.
		assertTrue(route.getContent(), route.getContent().startsWith("换乘2次"));
	}
}
