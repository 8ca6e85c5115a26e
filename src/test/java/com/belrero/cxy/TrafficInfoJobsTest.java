/*
 * Tests the tabs of TrafficInfoActivity, reached from the home screen's traffic button, against a
 * StubServer whose TrafficApi lists each test can extend. Each test opens one tab through openTab,
 * which stores the screen that list and adapter read, then waits for rows and compares them
 * through row, which joins a row's visible texts with "|". Paging is driven by calling the list's
 * stored refresh listener, taken by reflection, instead of by touch gestures. waitFor advances
 * Robolectric's main looper and sleeps in real time, so both posted UI work and background loads
 * complete; it fails after 5 seconds.
 */
package com.belrero.cxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.stub.StubServer;
import com.belrero.stub.TrafficApi;
import com.belrero.widget.pulltorefresh.PullToRefreshBase;
import com.belrero.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs under Robolectric; each test gets a fresh server from start and clears it in stop.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficInfoJobsTest {
	StubServer server;
	/**
	 * Set only by openTab; list, adapter and the intent checks read it, so openTab must come first
	 * in each test.
	 */
	TrafficInfoActivity screen;

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		server.stop();
	}

	@Test
	public void newsListsPagesAndOpensTheArticle() {
		TrafficApi t = TrafficApi.of(server);
		// Adds ten older items N10 to N19 after whatever the server already lists.
		for (int i = 10; i < 20; i++)
			t.news.add(item("newsid", "N" + i, "newstitle", "旧闻" + i, "publishtime", "2014-11-" + i + " 08:00:00",
					"newssimple", "", "newscontent", "<p>旧闻</p>", "imagename", "news1"));
		PullToRefreshListView list = openTab(0);
		// rows excludes the pull header, so list positions of real rows start at 1.
		waitFor(() -> rows(list) == 10);
		assertEquals("元旦假期出行提示", row(list, 1));
		assertEquals("环市东路施工绕行公告|2014-12-02", row(list, 2));

		pullUp(list);
		// 13 rows means an adapter count of 14 with the header, so the last row, the oldest seeded
		// item N10, is at position 13.
		waitFor(() -> rows(list) == 13);
		assertEquals("旧闻10|2014-11-10", row(list, 13));
		// Pulling down reloads the first page, replacing the 13 rows with 10.
		pullDown(list);
		waitFor(() -> rows(list) == 10);

		// performItemClick goes to the wrapped ListView, whose position 2 is the news item with id
		// "N2".
		wrapped(list).performItemClick(null, 2, 2);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("N2", next.getStringExtra("newsid"));
		TrafficNewsActivity news = Robolectric.buildActivity(TrafficNewsActivity.class, next).setup().get();
		WebView web = (WebView) news.findViewById(R.id.webtrafficnews);
		// The article is loaded through loadDataWithBaseURL, so the wait is for that call to be
		// recorded and the check is on the HTML passed.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("环市东路封闭一条车道施工"));
	}

	@Test
	public void hourlyBroadcastPages() {
		TrafficApi t = TrafficApi.of(server);
		for (int i = 10; i < 20; i++)
			t.broadcasts.add(item("occtime", "2014-12-03 " + i + ":00:00", "messagebody", "播报" + i, "remark", "畅通"));
		PullToRefreshListView list = openTab(1);
		waitFor(() -> rows(list) == 10);
		assertTrue(row(list, 1).startsWith("天河路、中山大道车多缓行，广州大道北往南拥堵。"));
		pullUp(list);
		waitFor(() -> rows(list) == 13);
		assertTrue(row(list, 13).startsWith("播报10"));
	}

	@Test
	public void incidentAndPlannedEventsOpenTheirDetail() {
		PullToRefreshListView incidents = openTab(2);
		waitFor(() -> rows(incidents) == 2);
		assertEquals("中山大道车辆故障，占用一条车道|车辆故障|2014-12-04", row(incidents, 1));
		// rowView builds the row through the adapter with no recycled view, so it is not attached
		// to the list, yet its click handlers are the ones the adapter sets.
		View first = rowView(incidents, 2);
		assertTrue(((TextView) first.findViewById(R.id.tveventtittle)).getText().toString().equals("交通事故"));
		first.findViewById(R.id.imgPic).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TrafficInfo_EventDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(TrafficInfo_EventDetailActivity.class, next).setup().get();
		assertEquals("天河路东往西方向发生交通事故，车多缓行", ((TextView) detail.findViewById(R.id.tvcontent)).getText().toString());

		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(4);
		PullToRefreshListView plans = list(4);
		waitFor(() -> rows(plans) == 1);
		assertEquals("环市东路夜间施工，封闭一条车道|道路施工|2014-12-04", row(plans, 1));
	}

	@Test
	public void policeWeiboSignsInAndOpensAPicture() {
		PullToRefreshListView list = openTab(3);
		waitFor(() -> rows(list) == 4);
		assertEquals("认证成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The hour is matched as any two digits while the minutes must be 20.
		assertTrue(row(list, 1).matches("广州交警\\|12-15 \\d\\d:20\\|晚高峰：华南快速往北方向车多缓行。"));
		assertTrue(row(list, 2).contains("今日有中到大雨。"));
		// Measuring and laying out at exactly 480 by 4000 pixels makes the ListView create child
		// views for the rows, which getChildAt below needs.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		View pic = wrapped(list).getChildAt(3).findViewById(R.id.imgPic);
		// Waits until the thumbnail has loaded as a bitmap 120 pixels wide rather than a
		// placeholder.
		waitFor(() -> ((android.widget.ImageView) pic).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((android.widget.ImageView) pic).getDrawable()).getBitmap().getWidth() == 120);
		pic.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoadURLImageActivity.class.getName(), next.getComponent().getClassName());
		// The first URL of the IMAGES_URL extra must point at the original-size picture, not at
		// the thumbnail shown.
		assertTrue(next.getStringArrayExtra("IMAGES_URL")[0].endsWith("/weibo/pic/original/3002.png"));
	}

	/** Home's 交通资讯 button opens the tabs; the list of tab i. */
	PullToRefreshListView openTab(int i) {
		// Builds a new home screen on each call, so each test starts from the traffic button.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnToTrafficInfo).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TrafficInfoActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(TrafficInfoActivity.class, next).setup().get();
		return list(i);
	}

	PullToRefreshListView list(int i) {
		// The pager creates fragments on demand, so both the fragment and its view can be null for
		// a while.
		waitFor(() -> adapter().getFragment(i) != null && adapter().getFragment(i).getView() != null);
		View v = adapter().getFragment(i).getView();
		// Tab 3 lays out its list under lvWeibo; the other tabs use prlvbase.
		return (PullToRefreshListView) v.findViewById(i == 3 ? R.id.lvWeibo : R.id.prlvbase);
	}

	OptimalTabPageIndicatorFragmentAdapter adapter() {
		return (OptimalTabPageIndicatorFragmentAdapter) ((ViewPager) screen.findViewById(R.id.pager)).getAdapter();
	}

	static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView list) {
		// Reads the private onRefreshListener2 field by reflection; pullUp and pullDown call it
		// directly, as a finished pull gesture would.
		return ReflectionHelpers.getField(list, "onRefreshListener2");
	}

	static void pullUp(PullToRefreshListView list) {
		// Passes the list's current page index, as the pull-up path would.
		listener(list).onPullUpToRefresh(list, list.getPageIndex());
	}

	static void pullDown(PullToRefreshListView list) {
		listener(list).onPullDownToRefresh(list);
	}

	/** The list or grid a pull view wraps: its last child (a grid's header line comes before it). */
	@SuppressWarnings("unchecked")
	static <T extends AbsListView> T wrapped(PullToRefreshBase<T> v) {
		// For example, with children [header line, grid], index childCount - 1 is the grid.
		return (T) v.getChildAt(v.getChildCount() - 1);
	}

	/** Rows below the pull header. */
	static int rows(PullToRefreshListView list) {
		// The pull header is counted by the adapter, so one is subtracted: a count of 11 means 10
		// rows.
		return wrapped(list).getAdapter().getCount() - 1;
	}

	static View rowView(PullToRefreshListView list, int position) {
		ListView lv = wrapped(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	/** The shown texts of the row at a list position, joined by "|". */
	static String row(PullToRefreshListView list, int position) {
		StringBuilder b = new StringBuilder();
		texts(rowView(list, position), b);
		return b.toString();
	}

	static void texts(View v, StringBuilder b) {
		// Invisible or gone views are skipped with their whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Visits depth first, parent before children, and adds "|" only between non-empty texts: a
		// title "A", an empty TextView and a date "B" give "A|B".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(b.length() > 0 ? "|" : "").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	/**
	 * Takes key, value pairs like extras and stores each as a string property; an odd count throws
	 * on the last kv[i + 1].
	 */
	static JsonObject item(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	/** Runs the main looper and background work until the condition holds (at most 5 s). */
	static void waitFor(BooleanSupplier condition) {
		// Five seconds of real time, not of Robolectric's clock.
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked first, so a condition already true returns without running the
		// looper.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advances the main looper's clock by 50 ms, running tasks that fall due, then sleeps
			// 10 ms for background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
