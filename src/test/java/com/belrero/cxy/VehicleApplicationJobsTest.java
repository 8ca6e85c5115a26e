/*
 * Walks the online vehicle applications against the server that LicenceApplicationJobsTest starts:
 * @Before starts it and logs in to the vehicle tab, and each test picks a business row, reads its
 * notice, picks a car, fills the form, confirms, passes the captcha and checks the application the
 * server kept. cars, form and submit chain those steps, each returning the next screen, and kept
 * from LicenceApplicationJobsTest returns the stored application as a JsonObject. The server is
 * the static LicenceApplicationJobsTest.server, stopped in @After together with clearing
 * "cxy.server". Most tests open two businesses one after another from the same tab.
 */
package com.belrero.cxy;

import static com.belrero.cxy.HomeJobsTest.waitFor;
import static com.belrero.cxy.LicenceApplicationJobsTest.byPost;
import static com.belrero.cxy.LicenceApplicationJobsTest.captcha;
import static com.belrero.cxy.LicenceApplicationJobsTest.choose;
import static com.belrero.cxy.LicenceApplicationJobsTest.click;
import static com.belrero.cxy.LicenceApplicationJobsTest.kept;
import static com.belrero.cxy.LicenceApplicationJobsTest.next;
import static com.belrero.cxy.LicenceApplicationJobsTest.pickPhoto;
import static com.belrero.cxy.LicenceApplicationJobsTest.readAndGoOn;
import static com.belrero.cxy.LicenceApplicationJobsTest.rows;
import static com.belrero.cxy.LicenceApplicationJobsTest.tab;
import static com.belrero.cxy.LicenceApplicationJobsTest.text;
import static com.belrero.cxy.LicenceApplicationJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.belrero.cxy.model.WangbanLicenseBusiness;
import com.belrero.cxy.model.WangbanVehicleBusiness;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The vehicle applications, from login through the vehicle tab to the result, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleApplicationJobsTest {
	/**
	 * The vehicle tab reached after login; every test starts from it.
	 */
	WangbanVehicleActivity tab;

	@Before
	public void start() throws Exception {
		// The server must be running before tab logs in.
		LicenceApplicationJobsTest.startServer();
		tab = tab("zhangsan", "abc123", R.id.btnVehicle, WangbanVehicleActivity.class);
	}

	@After
	public void stop() {
		System.clearProperty("cxy.server");
		LicenceApplicationJobsTest.server.stop();
	}

	/** Taps a row of the vehicle tab, reads its notice and returns the car list. */
	WangbanVbusinessCarActivity cars(int row) throws Exception {
		((ListView) tab.findViewById(R.id.lvCommon)).performItemClick(null, row, row);
		// The notice screen is read with readAndGoOn before the car list it leads to can be
		// opened.
		WangbanVehicleBusinessTipActivity tip = next(tab, WangbanVehicleBusinessTipActivity.class);
		readAndGoOn(tip, R.id.sv_content);
		WangbanVbusinessCarActivity cars = next(tip, WangbanVbusinessCarActivity.class);
		// The car list's title must equal the static WangbanVehicleBusiness.title at this point.
		assertEquals(WangbanVehicleBusiness.title, cars.getTitle().toString());
		return cars;
	}

	/** Picks a car, checks its data screen and opens the business's form. */
	static <T extends Activity> T form(WangbanVbusinessCarActivity cars, int car, String plate, Class<T> form) throws Exception {
		// car is the list position of the car picked; plate is the plate its data screen must
		// show.
		ListView list = (ListView) cars.findViewById(R.id.clVehicleList);
		list.performItemClick(null, car, car);
		Wangban_vehicle_infoActivity info = next(cars, Wangban_vehicle_infoActivity.class);
		String shown = rows(info, R.id.wangbanviewinfo_cl);
		// The shown text doubles as the failure message, so a mismatch prints every row of the
		// data screen.
		assertTrue(shown, shown.startsWith("所有人: 张三\n登记证书编号: 44000") && shown.contains("号牌号码: " + plate + "\n"));
		click(info, R.id.wangban_next);
		return next(info, form);
	}

	/** From a filled form: Next, the confirmation (which must show summaryHas), the captcha, the result. */
	static Wangban_DL_SuccessActivity submit(Activity form, int nextId, String bizCode, String summaryHas) throws Exception {
		// nextId differs by form (wangban_next, btnNext or register_wangban_next).
		click(form, nextId);
		Wangban_Vehicle_ConfireInfoActivity confirm = next(form, Wangban_Vehicle_ConfireInfoActivity.class);
		// summaryHas is matched as a substring anywhere in the confirmation rows.
		assertTrue(rows(confirm, R.id.wangbanviewinfo_cl), rows(confirm, R.id.wangbanviewinfo_cl).contains(summaryHas));
		click(confirm, R.id.wangban_next);
		// bizCode is the business code the captcha step is checked against before it returns the
		// success screen.
		return captcha(next(confirm, Wangban_Vehicle_AuthCodeActivity_New.class), bizCode);
	}

	/** An application delivered by post is kept as receivetype "1" with the receive address and zip. */
	static void posted(JsonObject a) {
		// All three are compared as strings, including the zip.
		assertEquals("1", a.get("receivetype").getAsString());
		assertEquals("广州市天河区天河路100号", a.get("receiveaddress").getAsString());
		assertEquals("510620", a.get("receivezip").getAsString());
	}

	@Test
	public void vehicleLicenceIsReissuedOrReplaced() throws Exception {
		// 补领: lost, photo, delivered by post; a bank card bound before must not divert the result
		WangbanLicenseBusiness.flag = 11;
		Wangban_Vehicle_Business2_Step3Activity form = form(cars(0), 0, "粤A12345", Wangban_Vehicle_Business2_Step3Activity.class);
		// Next without a photo must stop at this alert instead of moving on.
		click(form, R.id.wangban_next);
		assertEquals("请选择机动车照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickPhoto(form, R.id.wangbanllayout2);
		byPost(form, R.id.wangbanllayout4);
		assertEquals("邮政送达", text(form, R.id.wangban_dl_tv2));
		// The plate is stored without its first character, and the plate type as "02".
		JsonObject a = kept("10001", submit(form, R.id.wangban_next, "0111", "补领原因: 丢失"), "补领机动车行驶证");
		assertEquals("丢失", a.get("bizreason").getAsString());
		assertEquals("A12345", a.get("platenum").getAsString());
		assertEquals("02", a.get("platenumtype").getAsString());
		posted(a);
		// 换领: the same form with the replacement reasons, collected at the office
		form = form(cars(1), 1, "粤B88888", Wangban_Vehicle_Business2_Step3Activity.class);
		click(form, R.id.wangbanllayout1);
		// Wheel index 1 is the replacement reason the confirmation and bizreason then show.
		form.carTypePopup.wv1.setCurrentItem(1);
		form.carTypePopup.btnOk.performClick();
		pickPhoto(form, R.id.wangbanllayout2);
		// The confirmation uses the same reason label for replacement as for reissue.
		a = kept("10001", submit(form, R.id.wangban_next, "0112", "补领原因: 正常签满"), "换领机动车行驶证");
		assertEquals("正常签满", a.get("bizreason").getAsString());
		assertEquals("B88888", a.get("platenum").getAsString());
	}

	@Test
	public void numberPlatesAreReissuedOrReplaced() throws Exception {
		WangbanRchangeHPActivity form = form(cars(2), 0, "粤A12345", WangbanRchangeHPActivity.class);
		byPost(form, R.id.wangbanllayout4);
		JsonObject a = kept("10001", submit(form, R.id.wangban_next, "0101", "固封地点: "), "补领机动车号牌");
		assertEquals("A12345", a.get("platenum").getAsString());
		// For posted plates vehiclemgrname takes the place shown in tvLocation; for replaced
		// plates below it holds the owner's name.
		assertEquals(text(form, R.id.tvLocation), a.get("vehiclemgrname").getAsString());
		posted(a);
		form = form(cars(3), 1, "粤B88888", WangbanRchangeHPActivity.class);
		a = kept("10001", submit(form, R.id.wangban_next, "0102", "号牌号码: B88888"), "换领机动车号牌");
		assertEquals("张三", a.get("vehiclemgrname").getAsString());
	}

	@Test
	public void temporaryPlateIsAppliedForWithItsFourDocuments() throws Exception {
		((ListView) tab.findViewById(R.id.lvCommon)).performItemClick(null, 4, 4);
		WangbanVehicleBusinessTipActivity tip = next(tab, WangbanVehicleBusinessTipActivity.class);
		readAndGoOn(tip, R.id.sv_content);
		Wangban_Vehicle_TempnoInfoActivity applicant = next(tip, Wangban_Vehicle_TempnoInfoActivity.class);
		assertEquals("申请人姓名: 张三\n身份证明号码: 440104195503150012\n", rows(applicant, R.id.wangbanviewinfo_cl));
		click(applicant, R.id.wangban_next);
		Wangban_verhicletempnoActivity docs = next(applicant, Wangban_verhicletempnoActivity.class);
		// Next before any photo must give a toast naming the application form as the first missing
		// document.
		click(docs, R.id.btnNext);
		assertEquals("请选择临时号牌申请书", ShadowToast.getTextOfLatestToast());
		for (int row : new int[] { R.id.llapplyDoc, R.id.llInsurance, R.id.llTicket, R.id.llLience })
			pickPhoto(docs, row);
		JsonObject a = kept("10001", submit(docs, R.id.btnNext, "0103", "申请人: 张三"), "申领机动车临时号牌");
		for (String k : new String[] { "base64imagevehicle", "base64imageapplication", "base64imageletterofauth", "base64imageproxyid" })
			assertTrue(k, a.get(k).getAsString().matches("[1-9]\\d+ characters"));
	}

	@Test
	public void ownerContactIsChanged() throws Exception {
		Wangban_Vehicle_ChangeInfoActivity form = form(cars(8), 0, "粤A12345", Wangban_Vehicle_ChangeInfoActivity.class);
		type(form, R.id.wangban_dl_dt1, "020-38881234");
		type(form, R.id.wangban_dl_dt2, "13912345678");
		type(form, R.id.wangban_dl_dt3, "zs@example.com");
		type(form, R.id.wangban_dl_dt4, "林和西路9号");
		type(form, R.id.wangban_dl_dt5, "510610");
		click(form, R.id.wangbanllayout3);
		// Option 3 of the chooser is the district that postaddress must end with, ahead of the
		// street typed above.
		choose(3);
		JsonObject a = kept("10001", submit(form, R.id.wangban_next, "0301", "天河区林和西路9号"), "变更机动车所有人联系方式");
		assertTrue(a.get("postaddress").getAsString().endsWith("天河区林和西路9号"));
		assertEquals("13912345678", a.get("mobile").getAsString());
		assertEquals("zs@example.com", a.get("email").getAsString());
	}

	@Test
	public void certificateAndInspectionMarksAreReplacedOrEntrusted() throws Exception {
		// 换领登记证书: the certificate number comes from the car's record
		Wangban_Vehicle_Business_registercertificate form = form(cars(5), 0, "粤A12345",
				Wangban_Vehicle_Business_registercertificate.class);
		// Filled in from the car's record before anything is typed.
		assertEquals("440001234567", text(form, R.id.register_editText1));
		byPost(form, R.id.register_wangbanllayout4);
		JsonObject a = kept("10001", submit(form, R.id.register_wangban_next, "0121", "号牌号码: A12345"), "换领机动车登记证书");
		assertEquals("440001234567", a.get("vehicleregnum").getAsString());
		posted(a);
		// 补/换领检验合格标志
		form = form(cars(6), 1, "粤B88888", Wangban_Vehicle_Business_registercertificate.class);
		// This business keeps the plate under hphm instead of platenum.
		a = kept("10001", submit(form, R.id.register_wangban_next, "0122", "号牌号码: B88888"), "补/换领机动车检验合格标志");
		assertEquals("B88888", a.get("hphm").getAsString());
		// 委托核发: a car with unhandled violations is refused; one without goes on with the entrusted unit
		WangbanVbusinessCarActivity cars = cars(7);
		((ListView) cars.findViewById(R.id.clVehicleList)).performItemClick(null, 0, 0);
		// The first car in this list has unhandled violations; the same list is then reused to
		// pick car 1.
		waitFor(() -> "该车有未处理的交通违法，不能办理此业务".equals(ShadowToast.getTextOfLatestToast()));
		form = form(cars, 1, "粤B88888", Wangban_Vehicle_Business_registercertificate.class);
		type(form, R.id.register_editText1, "广州市机动车检测站");
		byPost(form, R.id.register_wangbanllayout4);
		a = kept("10001", submit(form, R.id.register_wangban_next, "0123", "广州市机动车检测站"), "委托核发检验合格标志");
		assertEquals("广州市机动车检测站", a.get("entrustmechanism").getAsString());
		posted(a);
	}

	@Test
	public void certificateCollectedAtTheOfficeCarriesNoPostalAddress() throws Exception {
		Wangban_Vehicle_Business_registercertificate form = form(cars(5), 0, "粤A12345",
				Wangban_Vehicle_Business_registercertificate.class);
		click(form, R.id.register_wangbanllayout4);
		Wangban_DL_GetWayActivity way = next(form, Wangban_DL_GetWayActivity.class);
		click(way, R.id.wangbanllayout13);
		click(way, R.id.btnselect);
		// Robolectric does not return a finished activity's result to its caller, so the result is
		// handed to the form by hand, matched to the chooser's intent, with RESULT_OK and no data
		// Intent.
		shadowOf(form).receiveResult(way.getIntent(), Activity.RESULT_OK, null);
		JsonObject a = kept("10001", submit(form, R.id.register_wangban_next, "0121", "领取方式: 到车管所领取"), "换领机动车登记证书");
		// Collection at the office is kept as receivetype "0" with empty address and zip.
		assertEquals("0", a.get("receivetype").getAsString());
		assertEquals("", a.get("receiveaddress").getAsString());
		assertEquals("", a.get("receivezip").getAsString());
	}
}
