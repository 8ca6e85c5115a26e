/*
 * Walks each driving-licence application of the online service under Robolectric: login, a row of
 * the licence tab, its notice, the applicant's data screen, the form, the summary, the captcha
 * screen and the result, then checks the application the StubServer recorded for user 10001.
 * startServer gives each test a new server and a stored DeviceUID, clears the static login and
 * flow state in Global, and writes a small PNG to pick as the photo. Robolectric does not launch
 * started activities, so next() builds each screen from the intent its predecessor recorded, and
 * results go back to a screen through receiveResult. kept() ties the number on the result screen
 * to the server's last stored application for the user.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrero.cxy.common.Global;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.belrero.cxy.sql.AppConfigDAL;
import com.belrero.stub.StubServer;
import com.belrero.stub.WangbanApi;
import com.belrero.stub.WangbanBusinessApi;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The driving-licence applications, from login through the licence tab to the result, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LicenceApplicationJobsTest {
	/**
	 * ANDROID_ID for these tests; the UID stored for it is "uid-" followed by this value.
	 */
	static final String DEVICE = "e5f6a7b8c9d00123";
	/**
	 * Static because the static helpers, such as captcha and kept, read it; each startServer
	 * replaces it.
	 */
	static StubServer server;
	/**
	 * A PNG file written in startServer and handed to the forms as the gallery's pick; it is
	 * deleted when the JVM exits.
	 */
	static File photo;

	@Before
	public void start() throws Exception {
		startServer();
	}

	@After
	public void stop() {
		// Only the property and the server are undone here; the Global state is reset by the next
		// startServer instead.
		System.clearProperty("cxy.server");
		server.stop();
	}

	/** The stand-in, the device's id and registered UID as the home screen stores it, no user, a photo to pick. */
	static void startServer() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		server = StubServer.start(0);
		System.setProperty("cxy.server", server.url());
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// Storing the UID directly gives the screens a registered device without running the home
		// screen.
		new AppConfigDAL(ctx).insert("DeviceUID", "uid-" + DEVICE);
		// Global keeps the login, the driver record and the flow's entries in static fields that
		// outlive a test, so all of them are cleared before each test.
		Global.w_user = null;
		Global.w_DriverInfo = null;
		Global.w_dl.clear();
		Global.w_Wangban_dlMap.clear();
		photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		// A new BufferedImage starts zeroed, so this writes a black 40 by 30 picture, enough for
		// the forms to read and send a real file.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
	}

	// ---- shared steps (the vehicle jobs use them too) ----

	/** The screen the app starts next from a screen (waiting for it), created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
		// Peeks so the intent stays queued while polling, then takes it, checks that it names c
		// and builds that screen.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Logs in and opens the home tab's button, returning the tab screen it starts. */
	static <T extends Activity> T tab(String user, String pwd, int button, Class<T> c) throws Exception {
		// The credentials must match a user on the server; a successful login starts
		// WangbanHomeTabActivity, whose button then starts the tab screen.
		WangbanLoginActivity login = Robolectric.buildActivity(WangbanLoginActivity.class).setup().get();
		type(login, R.id.etUserName, user);
		type(login, R.id.etPassword, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		WangbanHomeTabActivity home = next(login, WangbanHomeTabActivity.class);
		home.findViewById(button).performClick();
		return next(home, c);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Scrolls a notice to its end, which enables its Next button, and taps Next. */
	static void readAndGoOn(Activity tip, int scrollId) {
		ScrollView sv = (ScrollView) tip.findViewById(scrollId);
		// Scrolls to the content's measured height and sends a move event; Next must be enabled
		// afterwards or the step fails before it is tapped.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertTrue(tip.findViewById(R.id.btnnext).isEnabled());
		click(tip, R.id.btnnext);
	}

	/** Taps a photo row and hands the gallery's pick (a small PNG file) back to the screen. */
	static void pickPhoto(Activity a, int rowId) {
		// Uri.fromFile gives a file: URI, which is the path a normal gallery pick would lead to.
		pickPhoto(a, rowId, Uri.fromFile(photo));
	}

	/** Taps a photo row and hands the given pick back to the screen. */
	static void pickPhoto(Activity a, int rowId, Uri picked) {
		click(a, rowId);
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The row must start an ACTION_GET_CONTENT pick; receiveResult then calls the form's
		// onActivityResult with RESULT_OK and the picked URI as data.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** A gallery whose rows name the picture but keep no file path (no data column). */
	public static class PathlessGallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Any query returns a single row holding only DISPLAY_NAME, whatever URI or projection was
		 * asked for.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { "photo.png" });
			return c;
		}
		public String getType(Uri uri) { return "image/png"; }
		/**
		 * Writes are ignored; the forms only read from this provider.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Picks the n-th item of the choice dialog the screen shows. */
	static void choose(int n) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// n indexes the items in the order the dialog lists them, so the chosen value depends on
		// that order.
		shadowOf(d).clickOnItem(n);
	}

	/** Delivery by post through the delivery screen, handed back to the form (request 1). */
	static void byPost(Activity form, int rowId) throws Exception {
		click(form, rowId);
		Wangban_DL_GetWayActivity way = next(form, Wangban_DL_GetWayActivity.class);
		// The post option followed by the select button must finish the delivery screen.
		click(way, R.id.wangbanllayout1);
		click(way, R.id.btnselect);
		assertTrue(way.isFinishing());
		// The delivery screen's own intent names the request to receiveResult, which sends
		// RESULT_OK with no data intent.
		shadowOf(form).receiveResult(way.getIntent(), Activity.RESULT_OK, null);
	}

	/** On the captcha screen: types the code the stand-in issued for bizCode and submits; returns the result screen. */
	static Wangban_DL_SuccessActivity captcha(Activity auth, String bizCode) throws Exception {
		String device = com.belrero.cxy.util.SystemUtil.getDeviceId(auth);
		// The server issues a code only after the captcha screen asks for one, keyed by device,
		// "01" and bizCode, so it is polled until present.
		waitFor(() -> WangbanApi.captcha(server, device, "01", bizCode) != null);
		type(auth, R.id.wangban_dl_dt1, WangbanApi.captcha(server, device, "01", bizCode));
		// Submitting the code must start the result screen.
		click(auth, R.id.wangban_next);
		return next(auth, Wangban_DL_SuccessActivity.class);
	}

	/** The result screen's rows (姓名, 申请业务名称, 受理号) as title: content. */
	@SuppressWarnings("unchecked")
	static String rows(Activity a, int listId) {
		ListView l = (ListView) a.findViewById(listId);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each adapter item is a map with title and content entries.
			Map<String, String> row = (Map<String, String>) l.getAdapter().getItem(i);
			// Each row becomes one "title: content" line ending in a newline, so an empty list
			// yields an empty string.
			b.append(row.get("title")).append(": ").append(row.get("content")).append("\n");
		}
		return b.toString();
	}

	/** The application the stand-in kept last for the user; its number must be the one shown. */
	static JsonObject kept(String userid, Wangban_DL_SuccessActivity result, String title) {
		// The server's applications for the user in stored order; the last one is the application
		// just submitted.
		List<JsonObject> apps = WangbanBusinessApi.applications(server, userid);
		// Throws if nothing was stored, which fails the test before any field is compared.
		JsonObject a = apps.get(apps.size() - 1);
		// The result list must have exactly three rows in this order: the logged-in user's full
		// name, the business title and the server's applyno.
		assertEquals("姓名: " + Global.w_user.getFullname() + "\n申请业务名称: " + title + "\n受理号: "
				+ a.get("applyno").getAsString() + "\n", rows(result, R.id.wangban_cladresslist));
		assertEquals(title, result.getTitle().toString());
		return a;
	}

	// ---- licence jobs ----

	WangbanCarLienceActivity licenceTab() throws Exception {
		// All licence tests use the same account, whose user id is 10001.
		WangbanCarLienceActivity tab = tab("zhangsan", "abc123", R.id.btnLience, WangbanCarLienceActivity.class);
		// Global.w_DriverInfo is filled by the tab's licence query, and the forms need it, so the
		// tab is returned only once it has arrived.
		waitFor(() -> Global.w_DriverInfo != null);
		return tab;
	}

	/** Taps a row of the licence tab, reads its notice, checks the applicant's data and opens the form. */
	static <T extends Activity> T form(WangbanCarLienceActivity tab, int row, Class<? extends Activity> notice, int scrollId,
			Class<T> form) throws Exception {
		ListView rows = (ListView) tab.findViewById(R.id.lvCommon);
		// Clicked with a null view: row serves as both position and id. Rows 0 to 8 are, in order:
		// lost, expiry, age, downgrade, transfer, new address, damaged, health certificate and
		// contact change.
		rows.performItemClick(null, row, row);
		Activity tip = next(tab, notice);
		readAndGoOn(tip, scrollId);
		Wangban_DL_UserInfoActivity info = next(tip, Wangban_DL_UserInfoActivity.class);
		// Entries 0, 3 and 7 of userinfoList must hold the name, the ID number and the licence
		// period from the server's driver record.
		assertEquals("张三", info.userinfoList.get(0).get("content"));
		assertEquals("440104195503150012", info.userinfoList.get(3).get("content"));
		assertEquals("10年", info.userinfoList.get(7).get("content"));
		click(info, R.id.btn_wangban_next);
		return next(info, form);
	}

	/** From a filled form: Next, the summary (which must show summaryHas), the captcha, the result. */
	static Wangban_DL_SuccessActivity submit(Activity form, String bizCode, String summaryHas) throws Exception {
		click(form, R.id.wangban_next);
		Wangban_DL_ViewInfoActivity summary = next(form, Wangban_DL_ViewInfoActivity.class);
		// The summary's rows are also the assert message, so a failure prints what the summary did
		// show.
		assertTrue(rows(summary, R.id.wangbanviewinfo_cl), rows(summary, R.id.wangbanviewinfo_cl).contains(summaryHas));
		click(summary, R.id.wangban_next);
		// The summary's Next starts the captcha screen, which captcha() then completes.
		return captcha(next(summary, Wangban_DL_AuthCodeActivity_New.class), bizCode);
	}

	@Test
	public void lostLicenceIsReissuedByPostToAChosenAddress() throws Exception {
		// The notice types differ by row: the lost, new-address, damaged and contact rows use
		// WangbanBusinessTipActivity scrolled by SPEED, the others the Step1 notice scrolled by
		// sv_content.
		Wangban_DL_Business1_Step3Activity form = form(licenceTab(), 0, WangbanBusinessTipActivity.class, R.id.SPEED,
				Wangban_DL_Business1_Step3Activity.class);
		type(form, R.id.wangban_dl_dt1, "HZ0001");
		pickPhoto(form, R.id.wangbanllayout2);
		click(form, R.id.wangbanllayout3);
		// Opening the date row shows a picker popup; its OK fills the lost date, which is read
		// back and must later appear in the summary and on the server.
		form.mDataPickerPopup.btn_OK.performClick();
		String lost = text(form, R.id.wangban_dl_tv2);
		// delivery by post, to the address picked from the user's list
		click(form, R.id.wangbanllayout4);
		Wangban_DL_GetWayActivity way = next(form, Wangban_DL_GetWayActivity.class);
		// The delivery screen loads the user's postal details first; the postcode is polled before
		// an address is chosen.
		waitFor(() -> "510620".equals(text(way, R.id.wangban_dl_meial1)));
		click(way, R.id.wangbanllayout15);
		Wangban_DL_SelectAdressActivity select = next(way, Wangban_DL_SelectAdressActivity.class);
		ListView addresses = (ListView) select.findViewById(R.id.wangban_cladresslist);
		// The user has one address on the server; tapping it must finish the selection screen.
		waitFor(() -> addresses.getAdapter().getCount() == 1);
		addresses.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		click(way, R.id.wangbanllayout1);
		click(way, R.id.btnselect);
		// The choice is handed back as in byPost, with RESULT_OK and no data intent.
		shadowOf(form).receiveResult(way.getIntent(), Activity.RESULT_OK, null);
		assertEquals("邮政送达", text(form, R.id.wangban_dl_tv1));
		Wangban_DL_SuccessActivity result = submit(form, "0201", "丢失日期: " + lost);
		JsonObject a = kept("10001", result, "补领机动车驾驶证");
		assertEquals("HZ0001", a.get("receiptnum").getAsString());
		assertEquals(lost, a.get("lostdate").getAsString());
		// Delivery by post is stored as receivetype 1; the office pick-ups below expect 0.
		assertEquals("1", a.get("receivetype").getAsString());
		assertEquals("广州市天河区天河路100号", a.get("receiveaddress").getAsString());
		// OK goes back to the home tab with the flow's state cleared
		click(result, R.id.btnselect);
		// OK on the result screen starts the home tab and empties Global.w_Wangban_dlMap.
		Intent home = shadowOf(result).getNextStartedActivity();
		assertEquals(WangbanHomeTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, Global.w_Wangban_dlMap.size());
	}
	/** Receipt and photo, collected at the office: what the renewals and the damaged-licence form share. */
	static void receiptAndPhoto(Activity form, String receipt) {
		// Only the receipt number and the photo are filled in; no delivery row is touched, so
		// collection at the office is kept.
		type(form, R.id.wangban_dl_dt1, receipt);
		pickPhoto(form, R.id.wangbanllayout2);
	}

	@Test
	public void licenceIsRenewedAtExpiry() throws Exception {
		Wangban_DL_Business2_Step3Activity form = form(licenceTab(), 1, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business2_Step3Activity.class);
		receiptAndPhoto(form, "HZ0002");
		JsonObject a = kept("10001", submit(form, "0202", "回执编号: HZ0002"), "有效期满换证");
		assertEquals("HZ0002", a.get("receiptnum").getAsString());
		// No delivery was chosen, so the server must record collection at the office, 0.
		assertEquals("0", a.get("receivetype").getAsString());
	}

	@Test
	public void licenceIsRenewedByAgeForAChosenClass() throws Exception {
		Wangban_DL_Business3_Step3Activity form = form(licenceTab(), 2, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business3_Step3Activity.class);
		receiptAndPhoto(form, "HZ0003");
		click(form, R.id.wangbanllayout3);
		choose(0);
		// Item 0 of the class list is C2, which the form shows and the server stores as
		// newdrivingtype.
		assertEquals("C2", text(form, R.id.wangban_dl_tv2));
		JsonObject a = kept("10001", submit(form, "0203", "降级后准驾车型: C2"), "达到规定年龄换证");
		assertEquals("C2", a.get("newdrivingtype").getAsString());
	}

	@Test
	public void licenceIsDowngradedToALowerClass() throws Exception {
		Wangban_DL_Business7_Step3Activity form = form(licenceTab(), 3, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business7_Step3Activity.class);
		receiptAndPhoto(form, "HZ0004");
		click(form, R.id.wangbanllayout3);
		choose(1); // C1 may go down to C2, C3 or C4
		// The summary must name the chosen class, and the server must store it as newdrivingtype.
		JsonObject a = kept("10001", submit(form, "0204", "申请的准驾车型: C3"), "自愿降低准驾车型换证");
		assertEquals("C3", a.get("newdrivingtype").getAsString());
	}

	@Test
	public void licenceIsTransferredInWithItsIssuerAndCoreNumber() throws Exception {
		Wangban_DL_Business4_Step3Activity form = form(licenceTab(), 4, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business4_Step3Activity.class);
		// Fields dt2 to dt5 map, in order, to driverlicenseno, docnum, issuingauthority and
		// licensecoreno, which are checked below.
		type(form, R.id.wangban_dl_dt2, "430102195503150012");
		type(form, R.id.wangban_dl_dt3, "430100067890");
		type(form, R.id.wangban_dl_dt4, "湖南省长沙市公安局交通警察支队");
		type(form, R.id.wangban_dl_dt5, "ZX12345678");
		receiptAndPhoto(form, "HZ0005");
		// Post delivery without choosing an address, so the server must store the user's default
		// address.
		byPost(form, R.id.wangbanllayout4);
		JsonObject a = kept("10001", submit(form, "0205", "原发证机关: 湖南省长沙市公安局交通警察支队"), "驾驶证转入换证");
		assertEquals("430102195503150012", a.get("driverlicenseno").getAsString());
		assertEquals("430100067890", a.get("docnum").getAsString());
		assertEquals("湖南省长沙市公安局交通警察支队", a.get("issuingauthority").getAsString());
		assertEquals("ZX12345678", a.get("licensecoreno").getAsString());
		assertEquals("1", a.get("receivetype").getAsString());
		assertEquals("广州市天河区天河路100号", a.get("receiveaddress").getAsString());
	}

	@Test
	public void licenceIsRenewedForANewAddress() throws Exception {
		Wangban_DL_Business5_Step3Activity form = form(licenceTab(), 5, WangbanBusinessTipActivity.class, R.id.SPEED,
				Wangban_DL_Business5_Step3Activity.class);
		receiptAndPhoto(form, "HZ0006");
		type(form, R.id.wangban_dl_dt2, "体育西路1号");
		click(form, R.id.wangbanllayout3);
		// Item 3 of the district list gives the district; the stored newaddress must end with that
		// district followed by the typed street.
		choose(3);
		JsonObject a = kept("10001", submit(form, "0206", "新联系地址: "), "驾驶人信息发生变化换证");
		assertTrue(a.get("newaddress").getAsString(), a.get("newaddress").getAsString().endsWith("天河区体育西路1号"));
	}

	@Test
	public void damagedLicenceIsReplaced() throws Exception {
		WangbanVehicleBusiness.flag = 2; // a vehicle job ran earlier in the process
		// WangbanVehicleBusiness.flag is static, so it is set first to check that a value left by
		// a vehicle job does not stop this form from reaching the result.
		Wangban_DL_Business8_Step3Activity form = form(licenceTab(), 6, WangbanBusinessTipActivity.class, R.id.SPEED,
				Wangban_DL_Business8_Step3Activity.class);
		receiptAndPhoto(form, "HZ0007");
		JsonObject a = kept("10001", submit(form, "0207", "回执编号: HZ0007"), "驾驶证损毁换证");
		assertEquals("HZ0007", a.get("receiptnum").getAsString());
	}

	@Test
	public void healthCertificateIsSubmitted() throws Exception {
		Wangban_DL_Business9_Step3Activity form = form(licenceTab(), 7, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business9_Step3Activity.class);
		// Next without a photo must show a prompt asking for one and go no further.
		click(form, R.id.wangban_next);
		assertEquals("请选择照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickPhoto(form, R.id.wangbanllayout2);
		JsonObject a = kept("10001", submit(form, "0208", "领取方式: "), "提交驾驶人身体条件证明");
		// The server records base64image as a character count, so the pattern requires a positive
		// number followed by "characters".
		assertTrue(a.get("base64image").getAsString().matches("[1-9]\\d* characters"));
		// No address was chosen here, so the user's default address is stored.
		assertEquals("广州市天河区天河路100号", a.get("receiveaddress").getAsString());
	}

	@Test
	public void driverContactIsChanged() throws Exception {
		Wangban_DL_Business6_Step3Activity form = form(licenceTab(), 8, WangbanBusinessTipActivity.class, R.id.SPEED,
				Wangban_DL_Business6_Step3Activity.class);
		// Fields dt1 to dt5 are, in order, phone, mobile, email, street and postcode.
		type(form, R.id.wangban_dl_dt1, "020-38881234");
		type(form, R.id.wangban_dl_dt2, "13912345678");
		type(form, R.id.wangban_dl_dt3, "zs@example.com");
		type(form, R.id.wangban_dl_dt4, "林和西路9号");
		type(form, R.id.wangban_dl_dt5, "510610");
		click(form, R.id.wangbanllayout3);
		// Item 3 of the district list supplies the prefix that postaddress carries before the
		// typed street.
		choose(3);
		JsonObject a = kept("10001", submit(form, "0401", "联系地址: 广东省广州市天河区林和西路9号"), "变更机动车驾驶人联系方式");
		assertEquals("广东省广州市天河区林和西路9号", a.get("postaddress").getAsString());
		assertEquals("13912345678", a.get("mobile").getAsString());
		assertEquals("020-38881234", a.get("phone").getAsString());
		assertEquals("510610", a.get("zip").getAsString());
		assertEquals("zs@example.com", a.get("email").getAsString());
	}

	@Test
	public void expiryRowLoadsTheLicenceRecordWhenItsQueryHadFailed() throws Exception {
		// the licence query is refused at first, so the tab holds no record when the row is tapped
		JsonObject driver = WangbanAccountJobsTest.find(server, "drivers", "dabh", "440100012345");
		// The record is edited in place on the server, so restoring the value further on lets
		// later queries succeed.
		driver.addProperty("dabh", "440100000000");
		WangbanCarLienceActivity tab = tab("zhangsan", "abc123", R.id.btnLience, WangbanCarLienceActivity.class);
		ListView rows = (ListView) tab.findViewById(R.id.lvCommon);
		rows.performItemClick(null, 1, 1);
		// Without a driver record the tap starts nothing.
		assertEquals(null, shadowOf(tab).peekNextStartedActivity());
		// once the query answers, the tap loads the record and the next tap opens the renewal
		driver.addProperty("dabh", "440100012345");
		// The first tap after the restore only reloads the record; the second opens the renewal
		// notice.
		rows.performItemClick(null, 1, 1);
		waitFor(() -> Global.w_DriverInfo != null);
		rows.performItemClick(null, 1, 1);
		next(tab, Wangban_DL_Business2_Step1Activity.class);
	}

	@Test
	public void licenceFormsOpenedAgainKeepTheirPhotoAndDistrict() throws Exception {
		// Pre leaves the form; the applicant's data screen then opens a new one from the saved entries
		Wangban_DL_Business3_Step3Activity aged = form(licenceTab(), 2, Wangban_DL_Business2_Step1Activity.class,
				R.id.sv_content, Wangban_DL_Business3_Step3Activity.class);
		// The receipt, photo and class are entered, then Pre leaves the form.
		receiptAndPhoto(aged, "HZ0003");
		click(aged, R.id.wangbanllayout3);
		choose(0);
		click(aged, R.id.wangban_pre);
		// Built with no intent, so anything the new form shows can only come from the saved
		// entries.
		aged = Robolectric.buildActivity(Wangban_DL_Business3_Step3Activity.class).setup().get();
		JsonObject a = kept("10001", submit(aged, "0203", "回执编号: HZ0003"), "达到规定年龄换证");
		// The photo picked on the earlier form must still reach the server.
		assertTrue(a.get("base64image").getAsString().matches("[1-9]\\d* characters"));
		Wangban_DL_Business6_Step3Activity contact = form(licenceTab(), 8, WangbanBusinessTipActivity.class, R.id.SPEED,
				Wangban_DL_Business6_Step3Activity.class);
		type(contact, R.id.wangban_dl_dt4, "林和西路9号");
		click(contact, R.id.wangbanllayout3);
		choose(3);
		click(contact, R.id.wangban_pre);
		contact = Robolectric.buildActivity(Wangban_DL_Business6_Step3Activity.class).setup().get();
		// The district chosen on the earlier contact form must be shown again, along with the
		// typed street.
		assertEquals("广东省广州市天河区", text(contact, R.id.wangban_dl_tv2));
		assertEquals("林和西路9号", text(contact, R.id.wangban_dl_dt4));
	}

	@Test
	public void photoFromAGalleryWithoutFilePathsLeavesTheFormsOpen() throws Exception {
		// Registers PathlessGallery under the authority gallery.pathless, which the picked URI
		// below points to.
		Robolectric.setupContentProvider(PathlessGallery.class, "gallery.pathless");
		for (Class<? extends Activity> c : Arrays.asList(Wangban_DL_Business1_Step3Activity.class,
				Wangban_DL_Business2_Step3Activity.class, Wangban_DL_Business3_Step3Activity.class,
				Wangban_DL_Business4_Step3Activity.class, Wangban_DL_Business5_Step3Activity.class,
				Wangban_DL_Business7_Step3Activity.class, Wangban_DL_Business8_Step3Activity.class,
				Wangban_DL_Business9_Step3Activity.class, Wangban_Vehicle_Business2_Step3Activity.class)) {
			// the lookup falls back to the URI's own path instead of throwing out of onActivityResult
			Activity form = Robolectric.buildActivity(c).setup().get();
			// The form passes as long as no exception escapes the pick; nothing else is asserted.
			pickPhoto(form, R.id.wangbanllayout2, Uri.parse("content://gallery.pathless/images/1"));
		}
	}

	@Test
	public void licenceWithoutAnEndDateShowsNoPeriod() throws Exception {
		WangbanCarLienceActivity tab = licenceTab();
		// The end date is emptied after the record loads and before the notice opens.
		Global.w_DriverInfo.setEndDate("");
		((ListView) tab.findViewById(R.id.lvCommon)).performItemClick(null, 0, 0);
		Activity tip = next(tab, WangbanBusinessTipActivity.class);
		readAndGoOn(tip, R.id.SPEED);
		Wangban_DL_UserInfoActivity info = next(tip, Wangban_DL_UserInfoActivity.class);
		// Row 7 keeps its title with empty content, and the list still holds 11 rows, so no row is
		// dropped or shifted.
		assertEquals("有效期限", info.userinfoList.get(7).get("title"));
		assertEquals("", info.userinfoList.get(7).get("content"));
		assertEquals(11, info.userinfoList.size());
	}
}
