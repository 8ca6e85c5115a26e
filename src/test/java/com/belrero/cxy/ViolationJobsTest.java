/*
 * Drives the violation screens of the online vehicle administration through Robolectric against a
 * stub server started before and stopped after each test. It covers confirming and paying a
 * violation, querying another province's car, the privilege query, payment records, photos and
 * sample pictures, and the licence and bound-car detail screens. Each step clicks a view and then
 * builds whatever activity the previous screen started, using next and tap, so every step depends
 * on the one before it having issued its intent. Session state shared by the screens lives in
 * Global fields, which stopServer clears. Some tests edit the server's JSON data directly to
 * imitate changes made elsewhere, such as unbinding a bank account or a car.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.waitFor;
import static com.belrero.cxy.WangbanAccountJobsTest.find;
import static com.belrero.cxy.WangbanAccountJobsTest.login;
import static com.belrero.cxy.WangbanAccountJobsTest.next;
import static com.belrero.cxy.WangbanAccountJobsTest.nextName;
import static com.belrero.cxy.WangbanAccountJobsTest.tapRow;
import static com.belrero.cxy.WangbanAccountJobsTest.text;
import static com.belrero.cxy.WangbanAccountJobsTest.title;
import static com.belrero.cxy.WangbanAccountJobsTest.type;
import static com.belrero.cxy.WangbanSettingsJobsTest.row;
import static com.belrero.cxy.WangbanSettingsJobsTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.belrero.cxy.common.Global;
import com.belrero.stub.AccountApi;
import com.belrero.stub.StubServer;
import com.belrero.widget.image.BelreroImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** 网上车管 violations: confirm and pay, other cars, privilege query, records, photos, licence and vehicle details. */
@RunWith(RobolectricTestRunner.class)
public class ViolationJobsTest {
	/**
	 * A new stub server is started in start for each test and stopped in stop; tests read and edit
	 * its data through find and violation.
	 */
	StubServer server;

	@Before
	public void start() throws Exception {
		// startServer also points the cxy.server property at this server and stores the device id
		// and DeviceUID the screens send.
		server = WangbanAccountJobsTest.startServer();
	}

	@After
	public void stop() {
		// stopServer resets the Global session fields first, so a login or violation list from
		// this test does not carry into the next one.
		WangbanAccountJobsTest.stopServer(server);
	}

	/** Logs in (licence details loaded) and opens a home button's screen. */
	static <T extends Activity> T fromHome(String user, String pwd, int button) throws Exception {
		// login waits for the login screen to start the home and builds it from that intent.
		WangbanHomeTabActivity tab = login(user, pwd);
		// For a user with a driving licence number, the driver info arrives asynchronously;
		// waiting here keeps later reads of Global.w_DriverInfo, such as confirmAndPay's score
		// check, from finding null.
		if (!Global.w_user.getDrvLience().equals(""))
			waitFor(() -> Global.w_DriverInfo != null);
		// The click only records a started intent; next waits for it and builds the screen, so the
		// caller receives a screen that is already set up.
		tab.findViewById(button).performClick();
		return next(tab);
	}

	/** Taps row i of a list screen's list and opens what it starts. */
	static <T extends Activity> T tap(Activity a, int listId, int i) throws Exception {
		ListView lv = (ListView) a.findViewById(listId);
		// Lists fill asynchronously, so this waits until row i exists; for example, i = 12 needs
		// at least 13 rows.
		waitFor(() -> lv.getAdapter().getCount() > i);
		tapRow(lv, i);
		return next(a);
	}

	static String content(ListView lv, int i) {
		// Each row is a map whose "content" entry is the value column; String.valueOf turns a
		// missing entry into "null" rather than throwing.
		return String.valueOf(((Map<?, ?>) lv.getAdapter().getItem(i)).get("content"));
	}

	/** Picks entry i of the latest single-choice dialog. */
	static void pick(int i) {
		// Clicking an item only posts the handling; idling the main looper applies the choice
		// before the caller reads the view.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		ShadowLooper.idleMainLooper();
	}

	JsonObject violation(String xh) throws Exception {
		// Looks the violation up by xh in the server's violations array; this returns null when no
		// violation matches, so a following get would throw.
		return find(server, "violations", "xh", xh);
	}

	/** Step4's button, Step5, the SMS code at Step6, and Step7's payment by the bound account. */
	void confirmAndPay(IllegalQueryStep4Activiy detail, String xh) throws Exception {
		// Step4's button leads to Step5, which shows the confirmation statement and the
		// accumulated points.
		detail.findViewById(R.id.btn_wangban_next).performClick();
		IllegalQueryStep5Activiy confirm = next(detail);
		assertTrue(text(confirm, R.id.illegalconfirm).startsWith("本人张三(驾驶证号：440104195503150012)于"));
		// The expected points come from Global.w_DriverInfo, which is why fromHome waits for it to
		// load.
		assertEquals(Global.w_DriverInfo.getScore() + "分", text(confirm, R.id.illegalljjf));
		confirm.findViewById(R.id.btnnext).performClick();
		IllegalQueryStep6Activiy sms = next(confirm);
		// Next stays disabled until the SMS code has been checked.
		assertEquals(false, sms.findViewById(R.id.wangban_next).isEnabled());
		sms.findViewById(R.id.wangban_auth_btn1).performClick();
		// validCode is set once the SMS request has returned; typing the code before then would
		// check it against nothing.
		waitFor(() -> sms.validCode != null);
		// Reads the code the server issued for this phone number and business code, so the check
		// below passes.
		type(sms, R.id.wangban_dl_dt1, AccountApi.of(server).smsCode("13800138000", "0103"));
		sms.findViewById(R.id.wangban_auth_btn2).performClick();
		assertEquals("通过验证！", ShadowToast.getTextOfLatestToast());
		sms.findViewById(R.id.wangban_next).performClick();
		IllegalQueryStep7Activiy pay = next(sms);
		// The decision number is read from the server only after Step6, because the confirmation
		// is what gives it a value there.
		String jdsbh = violation(xh).get("jdsbh").getAsString();
		assertEquals(jdsbh, text(pay, R.id.tvconfirmcode));
		assertEquals("已确认", violation(xh).get("ztinfo").getAsString());
		ListView rows = (ListView) pay.findViewById(R.id.cLinfo);
		// Payment needs the five account rows and the private carInfo field, read by reflection;
		// clicking earlier would pay with data that has not arrived.
		waitFor(() -> rows.getAdapter().getCount() == 5 && ReflectionHelpers.getField(pay, "carInfo") != null);
		// The last of the five rows shows the bound bank account.
		assertEquals("6222020200001234567", content(rows, 4));
		// rbtab3 selects payment by the bound account, which turns the button's label into the pay
		// action.
		pay.findViewById(R.id.rbtab3).performClick();
		assertEquals("确认缴款", text(pay, R.id.btnnext));
		pay.findViewById(R.id.btnnext).performClick();
		// The home is started asynchronously after the server answers, so this waits rather than
		// reading the intent right away.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent home = shadowOf(pay).getNextStartedActivity();
		assertEquals(WangbanHomeTabActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP removes the violation steps from the back stack.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful payment empties Global.illegalMap, and the server sets jkbj to "1" on the
		// violation.
		assertTrue(Global.illegalMap.isEmpty());
		assertEquals("1", violation(xh).get("jkbj").getAsString());
	}

	@Test
	public void ownViolationIsConfirmedAndPaid() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		illegal.findViewById(R.id.wangbanllayout2).performClick();
		IllegalQueryStep1Activiy tip = next(illegal);
		assertEquals("交通违法确认及缴纳罚款", title(tip));
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		IllegalQueryStep2Activiy cars = next(tip);
		assertEquals("粤A12345", content((ListView) cars.findViewById(R.id.clVehicleList), 0));
		// Tapping the first car loads its violations into Global.illegalInfoList; this car has
		// two.
		IllegalQueryStep3Activiy list = tap(cars, R.id.clVehicleList, 0);
		assertEquals("粤A12345", title(list));
		assertEquals(2, Global.illegalInfoList.size());
		IllegalQueryStep4Activiy detail = tap(list, R.id.clVehicleList, 0);
		assertEquals("违法确认及缴纳罚款", text(detail, R.id.btn_wangban_next));
		confirmAndPay(detail, "4401000000000001");
		// After the confirmation, the server's driver record for the user's file number shows ljjf
		// as 6.
		assertEquals("6", find(server, "drivers", "dabh", "440100012345").get("ljjf").getAsString());
	}

	@Test
	public void anotherProvincesCarIsQueriedConfirmedAndPaid() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		illegal.findViewById(R.id.wangbanllayout4).performClick();
		IllegalQueryStep1Activiy tip = next(illegal);
		assertEquals("交通违法查询", title(tip));
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		IllegalQueryOtherCarActiviy query = next(tip);
		assertEquals("交通违法查询", title(query));
		assertEquals("粤", text(query, R.id.tvCarEx));
		query.findViewById(R.id.tvCarEx).performClick();
		// Entry 9 of the province list replaces the default prefix shown in tvCarEx.
		pick(9);
		assertEquals("湘", text(query, R.id.tvCarEx));
		// The plate is typed in lower case; the next screen's title shows it in upper case with
		// the chosen prefix.
		type(query, R.id.tvcphm, "a66666");
		type(query, R.id.tvengine, "6601");
		type(query, R.id.tvcpcode, "66");
		query.findViewById(R.id.btnsubmit).performClick();
		assertEquals("车辆识别码为空或填写的不是后四位", ShadowToast.getTextOfLatestToast());
		type(query, R.id.tvcpcode, "066666");
		query.findViewById(R.id.btnsubmit).performClick();
		IllegalQueryStep3Activiy list = next(query);
		assertEquals("湘A66666", title(list));
		IllegalQueryStep4Activiy detail = tap(list, R.id.clVehicleList, 0);
		assertEquals("湘A66666", title(detail));
		confirmAndPay(detail, "4401000000000006");
		// Confirming another province's violation records the logged-in user's ID number as the
		// party on the server.
		assertEquals("440104195503150012", violation("4401000000000006").get("partyidno").getAsString());
	}

	@Test
	public void payScreenWaitsForTheAccountAndARefusedPaymentCanBeRetried() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		illegal.findViewById(R.id.wangbanllayout4).performClick();
		IllegalQueryStep1Activiy tip = next(illegal);
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		IllegalQueryOtherCarActiviy query = next(tip);
		query.findViewById(R.id.tvCarEx).performClick();
		pick(9);
		type(query, R.id.tvcphm, "a66666");
		type(query, R.id.tvengine, "6601");
		type(query, R.id.tvcpcode, "066666");
		query.findViewById(R.id.btnsubmit).performClick();
		IllegalQueryStep4Activiy detail = tap(next(query), R.id.clVehicleList, 0);
		detail.findViewById(R.id.btn_wangban_next).performClick();
		IllegalQueryStep5Activiy confirm = next(detail);
		confirm.findViewById(R.id.btnnext).performClick();
		IllegalQueryStep6Activiy sms = next(confirm);
		sms.findViewById(R.id.wangban_auth_btn1).performClick();
		waitFor(() -> sms.validCode != null);
		type(sms, R.id.wangban_dl_dt1, AccountApi.of(server).smsCode("13800138000", "0103"));
		sms.findViewById(R.id.wangban_auth_btn2).performClick();
		// the account is unbound elsewhere meanwhile: paying says so instead of crashing
		JsonArray bank = find(server, "users", "username", "zhangsan").getAsJsonArray("bank");
		// The bound bank account is removed before Step7 loads, so that screen finds no account;
		// it is kept so it can be put back later.
		JsonElement account = bank.remove(0);
		sms.findViewById(R.id.wangban_next).performClick();
		waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
		// The intent is only peeked so it can build a second Step7 later; next then consumes it.
		Intent step7 = shadowOf(sms).peekNextStartedActivity();
		IllegalQueryStep7Activiy pay = next(sms);
		// Waits until the loading dialog has been dismissed, which shows that Step7 has finished
		// loading without an account.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& "正在加载数据。。。".equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()))
				&& !ShadowDialog.getLatestDialog().isShowing());
		pay.findViewById(R.id.rbtab3).performClick();
		pay.findViewById(R.id.btnnext).performClick();
		// Paying without an account shows the timeout toast and leaves the screen open.
		assertEquals("网络请求超时，请检查网络是否正常", ShadowToast.getTextOfLatestToast());
		// with the account back, a payment refused by the server is said and can be tapped again
		bank.add(account);
		// A fresh Step7 built from the same intent loads again, now with the account restored.
		IllegalQueryStep7Activiy again = Robolectric.buildActivity(IllegalQueryStep7Activiy.class, step7).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.cLinfo);
		waitFor(() -> rows.getAdapter().getCount() == 5);
		// Marking the violation as already paid makes the server refuse this payment.
		violation("4401000000000006").addProperty("jkbj", "1");
		again.findViewById(R.id.rbtab3).performClick();
		again.findViewById(R.id.btnnext).performClick();
		waitFor(() -> "提交失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the button is enabled again, so the user can retry.
		assertTrue(again.findViewById(R.id.btnnext).isEnabled());
	}

	@Test
	public void privilegeQueryIsForVipUsersAndReadOnly() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		assertEquals(View.VISIBLE, illegal.findViewById(R.id.wangbanllayout22).getVisibility());
		illegal.findViewById(R.id.wangbanllayout22).performClick();
		PrivilegeQueryActiviy query = next(illegal);
		type(query, R.id.tvcphm, "A54321");
		query.findViewById(R.id.wangbanllayout3).performClick();
		pick(1);
		query.findViewById(R.id.btnsubmit).performClick();
		IllegalQueryStep3Activiy none = next(query);
		assertEquals(0, ((ListView) none.findViewById(R.id.clVehicleList)).getAdapter().getCount());
		query.findViewById(R.id.wangbanllayout3).performClick();
		pick(0);
		query.findViewById(R.id.btnsubmit).performClick();
		IllegalQueryStep3Activiy list = next(query);
		// Global.source tells the shared list and detail screens which query fed them.
		assertEquals("PrivilegeQuery", Global.source);
		IllegalQueryStep4Activiy detail = tap(list, R.id.clVehicleList, 0);
		// A privilege result is read-only: Step4 hides its next button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_wangban_next).getVisibility());
		assertEquals("江南大道中昌岗路口", content((ListView) detail.findViewById(R.id.cLinfo), 1));
		// not for other users
		IllegalQueryActiviy other = fromHome("lisi", "lisi888", R.id.btnIllegal);
		assertEquals(View.GONE, other.findViewById(R.id.wangbanllayout22).getVisibility());
	}

	@Test
	public void paymentRecordsAndViolationHistoryAreListed() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		illegal.findViewById(R.id.wangbanllayout5).performClick();
		IllegalRecordQueryActivity records = next(illegal);
		ListView rows = (ListView) records.findViewById(R.id.clVehicleList);
		// The records list fills asynchronously and holds one paid record.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("已缴款", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("status"));
		tapRow(rows, 0);
		waitFor(() -> shadowOf(records).peekNextStartedActivity() != null);
		ActivityController<IllegalRecordDetailActivity> record = Robolectric.buildActivity(IllegalRecordDetailActivity.class,
				shadowOf(records).getNextStartedActivity()).setup();
		// userinfoList is static, so it can be read straight after setup; it holds nine rows, one
		// of which is the decision number.
		List<Map<String, String>> shown = IllegalRecordDetailActivity.userinfoList;
		assertEquals(9, shown.size());
		assertTrue(shown.toString().contains("440100201400001234"));
		// turned, the screen is made anew and shows the record again
		assertEquals(9, ((ListView) record.recreate().get().findViewById(R.id.cLinfo)).getAdapter().getCount());
		// history: the licence details' last row
		WangbanHomeTabActivity tab = login("zhangsan", "abc123");
		tab.findViewById(R.id.btnDrvInfo).performClick();
		WangbanDriveLienceInfoActivity licence = next(tab);
		// Row 12 is the last of the licence screen's 13 rows and opens the history.
		IllegalHistoryActivity history = tap(licence, R.id.cLinfo, 12);
		assertEquals("张三", title(history));
		IllegalQueryStep4Activiy detail = tap(history, R.id.clCommon, 0);
		// The history sets Global.source, and its Step4 hides the next button.
		assertEquals("IllegalHistory", Global.source);
		assertEquals(View.GONE, detail.findViewById(R.id.btn_wangban_next).getVisibility());
	}

	@Test
	public void violationPhotoAndSamplePicturesAreShown() throws Exception {
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		illegal.findViewById(R.id.wangbanllayout2).performClick();
		IllegalQueryStep1Activiy tip = next(illegal);
		// tvContent2 opens a sample picture screen before the tip is scrolled.
		tip.findViewById(R.id.tvContent2).performClick();
		WangbanExampleActivity sample = next(tip);
		assertEquals("身份证及居住证样例", title(sample));
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		IllegalQueryStep2Activiy cars = next(tip);
		// Taps the first car, then the first violation of the list that opens.
		IllegalQueryStep4Activiy detail = tap(tap(cars, R.id.clVehicleList, 0), R.id.clVehicleList, 0);
		// Row 5 of the violation detail opens its photo.
		WangbanExampleActivity photo = tap(detail, R.id.cLinfo, 5);
		assertEquals("违法照片", title(photo));
		BelreroImageView img = (BelreroImageView) photo.findViewById(R.id.img);
		// The photo loads asynchronously; the image served is 512 pixels wide.
		waitFor(() -> img.getImageView().getDrawable() instanceof BitmapDrawable);
		assertEquals(512, ((BitmapDrawable) img.getImageView().getDrawable()).getBitmap().getWidth());
		// the licence services' samples
		WangbanCarLienceActivity services = fromHome("zhangsan", "abc123", R.id.btnLience);
		// Row 3 of the licence services list opens a tip screen whose tvContent2 shows a sample.
		Activity step = tap(services, R.id.lvCommon, 3);
		step.findViewById(R.id.tvContent2).performClick();
		assertEquals("准驾车型及代号列表", title(next(step)));
		WangbanVehicleActivity vehicle = fromHome("zhangsan", "abc123", R.id.btnVehicle);
		Activity vtip = tap(vehicle, R.id.lvCommon, 0);
		vtip.findViewById(R.id.tvExample2).performClick();
		assertEquals("机动车照片样例", title(next(vtip)));
	}

	@Test
	public void licenceDetailsShowItsViolationsContactAndRecords() throws Exception {
		// a confirmed, unpaid violation of the licence
		IllegalQueryActiviy illegal = fromHome("zhangsan", "abc123", R.id.btnIllegal);
		// Edits the second violation on the server so that it is confirmed, unpaid and belongs to
		// the user's licence, before the licence screen queries it.
		JsonObject v = violation("4401000000000002");
		v.addProperty("jdsbh", "440100201400009999");
		v.addProperty("jszh", "440104195503150012");
		v.addProperty("partyidno", "440104195503150012");
		v.addProperty("ztinfo", "已确认");
		// A second login gives a home whose licence screen loads after the edit above.
		WangbanHomeTabActivity tab = login("zhangsan", "abc123");
		waitFor(() -> Global.w_DriverInfo != null);
		tab.findViewById(R.id.btnDrvInfo).performClick();
		WangbanDriveLienceInfoActivity licence = next(tab);
		ListView rows = (ListView) licence.findViewById(R.id.cLinfo);
		// With the query answered, the licence screen has 13 rows, including the violation row at
		// index 9 that counts one violation.
		waitFor(() -> rows.getAdapter().getCount() == 13);
		assertEquals("440100012345", content(rows, 1));
		assertEquals("1宗", content(rows, 9));
		// Row 11 opens the contact screen.
		tapRow(rows, 11);
		DriverAddressActivity contact = next(licence);
		assertTrue(((ListView) contact.findViewById(R.id.cLinfo)).getAdapter().getCount() > 0);
		// the violation row pays a confirmed violation by the bound account (Step4 mode 1)
		IllegalQueryStep3Activiy list = tap(licence, R.id.cLinfo, 9);
		IllegalQueryStep4Activiy detail = tap(list, R.id.clVehicleList, 0);
		// For an already confirmed violation, Step4's button pays directly and skips the SMS
		// steps.
		assertEquals("通过绑定的银行账号缴纳罚款", text(detail, R.id.btn_wangban_next));
		detail.findViewById(R.id.btn_wangban_next).performClick();
		IllegalQueryStep7Activiy pay = next(detail);
		assertEquals("440100201400009999", text(pay, R.id.tvconfirmcode));
		ListView payRows = (ListView) pay.findViewById(R.id.cLinfo);
		waitFor(() -> payRows.getAdapter().getCount() == 5);
		pay.findViewById(R.id.rbtab3).performClick();
		pay.findViewById(R.id.btnnext).performClick();
		// A successful payment returns to the home, and the server marks the violation as paid.
		assertEquals(WangbanHomeTabActivity.class.getName(), nextName(pay));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", v.get("jkbj").getAsString());
		// the licence's violation records, each with its photo
		tab.findViewById(R.id.btnDrvIllegal).performClick();
		WangbanIllegalActivity all = next(tab);
		ListView records = (ListView) all.findViewById(R.id.cLinfo);
		assertEquals(2, records.getAdapter().getCount());
		WangbanIllegalDetailActivity one = tap(all, R.id.cLinfo, 0);
		// Row 5 of a record shows its payment state, and row 6 opens its photo.
		assertEquals("已交款", content((ListView) one.findViewById(R.id.cLinfo), 5));
		WangbanExampleActivity photo = tap(one, R.id.cLinfo, 6);
		assertEquals("违法照片", title(photo));
		assertNotNull(illegal);
	}

	@Test
	public void boundCarShowsItsDetailsViolationsContactAndHistory() throws Exception {
		// Row 5 of the settings screen opens the bound cars.
		WangbanBindCarActivity bind = row(WangbanSettingsJobsTest.settings("zhangsan", "abc123"), 5);
		WangbanVehicleInfoActivity car = tap(bind, R.id.lvCar, 0);
		assertEquals("粤A12345", title(car));
		ListView rows = (ListView) car.findViewById(R.id.cLinfo);
		// With its violation query answered, the car screen has ten rows; row 7 counts two
		// violations.
		waitFor(() -> rows.getAdapter().getCount() == 10);
		assertEquals("440001234567", content(rows, 0));
		assertEquals("2宗", content(rows, 7));
		tapRow(rows, 8);
		// The contact intent is checked without building the screen; its info extra carries the
		// car's number.
		Intent contact = shadowOf(car).getNextStartedActivity();
		assertEquals(DriverAddressActivity.class.getName(), contact.getComponent().getClassName());
		assertTrue(contact.getStringExtra("info").contains("440001234567"));
		IllegalHistoryActivity history = tap(car, R.id.cLinfo, 9);
		ListView past = (ListView) history.findViewById(R.id.clCommon);
		// The car's history lists three violations.
		waitFor(() -> past.getAdapter().getCount() == 3);
		history.onBackPressed();
		// After going back from the history, Global.illegalInfoList holds the car's two violations
		// again, which the violation row tapped next relies on.
		assertEquals(2, Global.illegalInfoList.size());
		IllegalQueryStep1Activiy tip = tap(car, R.id.cLinfo, 7);
		// Opening violations from the car sets Global.source, and Step1 then goes straight to the
		// list (Step3) rather than to the car choice.
		assertEquals("VehicleInfo", Global.source);
		scrollDown(tip);
		tip.findViewById(R.id.btnnext).performClick();
		assertEquals(IllegalQueryStep3Activiy.class.getName(), nextName(tip));
	}

	@Test
	public void licenceAndCarRowsOpenTheirScreensWhenTheViolationQueryFails() throws Exception {
		// licence details: the violation query is refused, so no violation row is inserted
		WangbanHomeTabActivity tab = login("zhangsan", "abc123");
		waitFor(() -> Global.w_DriverInfo != null);
		// Changing the driver's file number on the server makes the licence screen's violation
		// query fail.
		find(server, "drivers", "dabh", "440100012345").addProperty("dabh", "440100000000");
		tab.findViewById(R.id.btnDrvInfo).performClick();
		WangbanDriveLienceInfoActivity licence = next(tab);
		waitFor(() -> "获取交通违法数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		ListView rows = (ListView) licence.findViewById(R.id.cLinfo);
		// Without the violation row there are 12 rows, so contact and history move up to rows 10
		// and 11.
		assertEquals(12, rows.getAdapter().getCount());
		tapRow(rows, 10);
		assertEquals(DriverAddressActivity.class.getName(), nextName(licence));
		tapRow(rows, 11);
		assertEquals(IllegalHistoryActivity.class.getName(), nextName(licence));
		// car details: the car is unbound once its data has come, so its violation query is refused
		WangbanBindCarActivity bind = row(WangbanSettingsJobsTest.settings("zhangsan", "abc123"), 5);
		ListView cars = (ListView) bind.findViewById(R.id.lvCar);
		waitFor(() -> cars.getAdapter().getCount() > 0);
		tapRow(cars, 0);
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		// The car is removed from the user after the tap but before its screen loads, so that
		// screen's violation query fails.
		find(server, "users", "username", "zhangsan").getAsJsonArray("vehicles").remove(0);
		WangbanVehicleInfoActivity car = next(bind);
		waitFor(() -> "获取车辆违法数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		ListView info = (ListView) car.findViewById(R.id.cLinfo);
		// Without the violation row the car screen has nine rows, with contact at 7 and history at
		// 8.
		assertEquals(9, info.getAdapter().getCount());
		tapRow(info, 7);
		assertEquals(DriverAddressActivity.class.getName(), nextName(car));
		tapRow(info, 8);
		assertEquals(IllegalHistoryActivity.class.getName(), nextName(car));
	}
}
