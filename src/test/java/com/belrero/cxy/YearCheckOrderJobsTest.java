/*
 * Drives the annual inspection booking screens under Robolectric through the BookingSteps helpers.
 * Each test either walks from CarBusinessActivity through the inspection menu or builds a single
 * screen directly. The static Global.yearcheckmap carries form values between steps, so it is
 * cleared before each test, and the later tests seed or read it. bookElsewhere posts the requests
 * a second device id would make, so the query, cancel and recover tests have a booking this device
 * did not make. Captchas and SMS codes are read back from the booking records by device id, type
 * and business code.
 */
package com.belrero.cxy;

import static com.belrero.cxy.BookingSteps.await;
import static com.belrero.cxy.BookingSteps.booking;
import static com.belrero.cxy.BookingSteps.click;
import static com.belrero.cxy.BookingSteps.confirm;
import static com.belrero.cxy.BookingSteps.device;
import static com.belrero.cxy.BookingSteps.next;
import static com.belrero.cxy.BookingSteps.post;
import static com.belrero.cxy.BookingSteps.text;
import static com.belrero.cxy.BookingSteps.type;
import static com.belrero.cxy.BookingSteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.belrero.cxy.common.Global;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Annual inspection bookings (机动车年审预约), from the vehicle business menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YearCheckOrderJobsTest {
	@Before
	public void start() throws Exception {
		BookingSteps.start();
		// The steps share the static map, so a map left by an earlier test is dropped here; the
		// time-slot test seeds its own.
		Global.yearcheckmap = null;
	}

	@After
	public void stop() {
		BookingSteps.stop();
	}

	/** The inspection menu, reached from the vehicle business menu. */
	static YearCheckOrder_MenuListActivity menu() {
		// setup brings the business menu to resumed. Its llsecond opens the inspection menu, whose
		// own llsecond opens query and cancel.
		CarBusinessActivity business = Robolectric.buildActivity(CarBusinessActivity.class).setup().get();
		click(business, R.id.llsecond);
		return next(business, YearCheckOrder_MenuListActivity.class);
	}

	/** Books 粤A12345 for phone 13800138000 as another device would; the reply's serial and password. */
	static JSONObject bookElsewhere() throws Exception {
		// Fetches a captcha for dev-2 under type 07 and business 0701, then requests an SMS code
		// with it. It takes the first available date's yyrq and books slot 1 at station YX01 with
		// the code stored under type 09. The reply carries the yylsh serial and yymm password used
		// later.
		post("captchaimage/fetchCaptchaImage", "totaldeviceid", "dev-2", "verType", "07", "bizCode", "0701");
		String captcha = booking.captcha("dev-2", "07", "0701");
		post("captchaimage/fetchWechatPreorderSmsCode", "captchaword", captcha, "mobilenum", "13800138000", "macaddress", "dev-2");
		String day = ((JSONArray) post("wangbanpreorder/getAvailableDate")).getJSONObject(0).getString("yyrq");
		return (JSONObject) post("wangbanpreorder/makeAppointment", "hphm", "粤A12345", "sjhm", "13800138000", "yyrq", day,
				"sjdxh", "1", "zddh", "YX01", "yylx", "0", "captchaword", booking.smsCode("dev-2", "09"), "macaddress", "dev-2");
	}

	@Test
	public void bookAnInspection() {
		YearCheckOrder_MenuListActivity menu = menu();
		click(menu, R.id.llfirst);
		YearCheckOrder_BusinessTipActivity tip = next(menu, YearCheckOrder_BusinessTipActivity.class);
		BookingSteps.readToBottom(tip);
		click(tip, R.id.btnnext);
		YearCheckOrder_MainActivity main = next(tip, YearCheckOrder_MainActivity.class);
		// The main screen fetches its captcha when it opens, so the test waits for it to exist
		// before typing it.
		await(() -> booking.captcha(device(), "07", "0701") != null);
		// a 粤O plate is checked and booked as plate kind 23 whatever the plate-type spinner shows
		type(main, R.id.etCarNum, "OA1234");
		// The plate is typed without its province prefix; the submit screen shows it with the
		// prefix added.
		type(main, R.id.etCreditNum, "2346");
		type(main, R.id.etVeriCode, booking.captcha(device(), "07", "0701"));
		click(main, R.id.btnNext);

		YearCheckOrder_SelectStationActivity station = next(main, YearCheckOrder_SelectStationActivity.class);
		LinearLayout stations = (LinearLayout) station.findViewById(R.id.llStations);
		// 越秀区 is chosen first; both its stations take small cars
		await(() -> stations.getChildCount() == 2);
		((RadioButton) stations.getChildAt(0).findViewById(R.id.rbSelect)).setChecked(true);
		click(station, R.id.btnNext);

		YearCheckOrder_SelectOrderTimeActivity time = next(station, YearCheckOrder_SelectOrderTimeActivity.class);
		assertEquals("越秀机动车检测站", text(time, R.id.tvStationName));
		// Four time slots load, and clicking position 0 gives the booked slot number "1".
		await(() -> time.listArray.size() == 4);
		time.lvTimes.performItemClick(null, 0, 0);
		click(time, R.id.btnNext);

		YearCheckOrder_SubmitInfoActivity submit = next(time, YearCheckOrder_SubmitInfoActivity.class);
		assertEquals("粤OA1234", text(submit, R.id.tvHphm));
		type(submit, R.id.etPhone, "13700137000");
		// The SMS code goes to the phone typed here and is read back under type 09 for this
		// device.
		click(submit, R.id.btnGetVeri);
		waitToast("验证码已发送到您的手机,请注意查收!");
		type(submit, R.id.etVericode, booking.smsCode(device(), "09"));
		click(submit, R.id.btnNext);

		YearCheckOrder_SucessActivity done = next(submit, YearCheckOrder_SucessActivity.class);
		// Exactly one booking is stored, with plate kind 23 and station YX01, and its serial and
		// password match the success screen.
		List<Map<String, String>> kept = booking.bookings("yearcheck");
		assertEquals(1, kept.size());
		Map<String, String> b = kept.get(0);
		assertEquals("粤OA1234", b.get("hphm"));
		assertEquals("23", b.get("hpzl"));
		assertEquals("YX01", b.get("zddh"));
		assertEquals("1", b.get("xh"));
		assertEquals("预约流水号 " + b.get("yylsh"), text(done, R.id.tvSeq));
		assertEquals("预约密码 " + b.get("yymm"), text(done, R.id.tvPassword));
		// btnGen leads to the order list, which names the chosen station.
		click(done, R.id.btnGen);
		YearCheckOrder_OrderListActivity list = next(done, YearCheckOrder_OrderListActivity.class);
		assertEquals("预约检测站: 越秀机动车检测站", text(list, R.id.tvDH));
	}

	@Test
	public void queryAndCancelAnInspection() throws Exception {
		JSONObject booked = bookElsewhere();
		YearCheckOrder_MenuListActivity menu = menu();
		click(menu, R.id.llsecond);
		YearCheckOrder_QueryAndCancelActivity query = next(menu, YearCheckOrder_QueryAndCancelActivity.class);
		await(() -> booking.captcha(device(), "07", "0701") != null);
		// Querying by serial and password shows the booking as booked but not signed in.
		// Cancelling after the confirm dialog sets its stored status to "2".
		type(query, R.id.etSeq, booked.getString("yylsh"));
		type(query, R.id.etPwd, booked.getString("yymm"));
		type(query, R.id.etVC, booking.captcha(device(), "07", "0701"));
		click(query, R.id.btnQuery);

		YearCheckOrder_QueryResultActivity result = next(query, YearCheckOrder_QueryResultActivity.class);
		assertEquals("粤A12345", text(result, R.id.tvHphm));
		assertEquals("越秀机动车检测站", text(result, R.id.tvAjjg));
		assertEquals("已预约(已约未签到)", text(result, R.id.tvYyzt));
		click(result, R.id.btnCancel);
		confirm("是否确定取消预约?");
		YearCheckOrder_CancelSucessActivity cancelled = next(result, YearCheckOrder_CancelSucessActivity.class);
		assertTrue(text(cancelled, R.id.tvSucess).contains(booked.getString("yylsh")));
		assertEquals("2", booking.bookings("yearcheck").get(0).get("status"));
	}

	@Test
	public void recoverSerialAndPasswordBySms() throws Exception {
		JSONObject booked = bookElsewhere();
		YearCheckOrder_MenuListActivity menu = menu();
		click(menu, R.id.llThree);
		YearChcekOrder_FindSeqAndPwdActivity find = next(menu, YearChcekOrder_FindSeqAndPwdActivity.class);
		await(() -> booking.captcha(device(), "07", "0701") != null);
		// Recovery uses the plate without prefix and the booking's phone. The SMS sent to that
		// phone quotes both serial and password.
		type(find, R.id.etCarNum, "A12345");
		type(find, R.id.etPhone, "13800138000");
		type(find, R.id.etVeriCode, booking.captcha(device(), "07", "0701"));
		click(find, R.id.btnQuery);
		waitToast("相关信息已经发给您的手机,请注意查收!");
		assertEquals("您的年审预约流水号" + booked.getString("yylsh") + "，密码" + booked.getString("yymm") + "。",
				booking.lastSms("13800138000"));
	}

	static void select(android.app.Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// After setting the position, the helper polls until the spinner reports it, so later
		// steps run on the new selection.
		await(() -> ((Spinner) a.findViewById(spinner)).getSelectedItemPosition() == position);
	}

	@Test
	public void recoverWithTheFifthPlateType() throws Exception {
		JSONObject booked = bookElsewhere();
		YearChcekOrder_FindSeqAndPwdActivity find = Robolectric.buildActivity(YearChcekOrder_FindSeqAndPwdActivity.class).setup().get();
		await(() -> booking.captcha(device(), "07", "0701") != null);
		// The plate-type spinner fills after loading; the test waits for five entries before
		// choosing index 4.
		await(() -> ((Spinner) find.findViewById(R.id.spcarnumtype)).getCount() == 5);
		// 警O牌, the fifth plate type of the blue-plate list
		select(find, R.id.spcarnumtype, 4);
		type(find, R.id.etCarNum, "A12345");
		type(find, R.id.etPhone, "13800138000");
		type(find, R.id.etVeriCode, booking.captcha(device(), "07", "0701"));
		click(find, R.id.btnQuery);
		waitToast("相关信息已经发给您的手机,请注意查收!");
		assertTrue(booking.lastSms("13800138000").contains(booked.getString("yylsh")));
	}

	@Test
	public void switchingTheVehicleClassKeepsTheCarTypesOfThePlateType() {
		YearCheckOrder_MainActivity main = Robolectric.buildActivity(YearCheckOrder_MainActivity.class).setup().get();
		await(() -> booking.captcha(device(), "07", "0701") != null);
		// a small car with a 学字牌 plate, then a big car: the plate type stays at its place (警O牌)
		Spinner plateType = (Spinner) main.findViewById(R.id.spcarnumtype), carType = (Spinner) main.findViewById(R.id.spcartype);
		// Waits for the initial counts: 5 plate types, 3 car types. Plate index 3 cuts car types
		// to 2, and vehicle class index 1 then cuts plate types to 4.
		await(() -> plateType.getCount() == 5 && carType.getCount() == 3);
		select(main, R.id.spcarnumtype, 3);
		await(() -> carType.getCount() == 2);
		select(main, R.id.spcarclass, 1);
		await(() -> plateType.getCount() == 4);
		// The car type labelled "其他" is located by its label rather than a fixed position, because
		// the list was rebuilt.
		int other = -1;
		for (int i = 0; i < carType.getCount(); i++)
			if (carType.getItemAtPosition(i).equals("其他"))
				other = i;
		select(main, R.id.spcartype, other);
		type(main, R.id.etCarNum, "A12345");
		type(main, R.id.etCreditNum, "2346");
		type(main, R.id.etVeriCode, booking.captcha(device(), "07", "0701"));
		click(main, R.id.btnNext);
		// With these choices the map receives hpzl "23" and clxz "10".
		assertEquals("23", Global.yearcheckmap.get("hpzl"));
		assertEquals("10", Global.yearcheckmap.get("clxz"));
	}

	@Test
	public void anotherDateNeedsItsOwnTimeSlot() {
		// Seeds plate, station code and station name so the time screen can open without the
		// earlier steps.
		Global.yearcheckmap = new HashMap<String, String>();
		Global.yearcheckmap.put("hphm", "粤A12345");
		Global.yearcheckmap.put("zddh", "YX01");
		Global.yearcheckmap.put("zdmc", "越秀机动车检测站");
		YearCheckOrder_SelectOrderTimeActivity time = Robolectric.buildActivity(YearCheckOrder_SelectOrderTimeActivity.class).setup().get();
		await(() -> time.listArray.size() == 4);
		time.lvTimes.performItemClick(null, 0, 0);
		// btnNextTime moves to another date. Its four reloaded slots start with the first
		// unchecked, so the earlier pick does not carry over and btnNext only toasts.
		click(time, R.id.btnNextTime);
		await(() -> time.listArray.size() == 4 && "0".equals(time.listArray.get(0).get("check")));
		click(time, R.id.btnNext);
		waitToast("请选择检测时间段!");
		assertNull(shadowOf(time).getNextStartedActivity());
	}
}
