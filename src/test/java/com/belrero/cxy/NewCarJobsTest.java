/*
 * Tests the new-car plate booking screens under Robolectric, taking setup, teardown, waits, typing
 * and server calls from BookingSteps. The helpers menu, checkVehicle and auth build the common
 * path: business menu, new-car menu, notice read to its end, vehicle check with a captcha, and the
 * SMS step. bookANewCarPlate follows that path to a booking and checks what the server stored.
 * queryAndCancelANewCarBooking makes a booking through the server's API alone, then finds it and
 * cancels it through the UI. The last two tests follow the information links and check that an SMS
 * code confirms only the number it was sent to.
 */
package com.belrero.cxy;

import static com.belrero.cxy.BookingSteps.await;
import static com.belrero.cxy.BookingSteps.awaitCaptcha;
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

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** New-car plate bookings (新车上牌预约), from the vehicle business menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewCarJobsTest {
	/**
	 * Shared by the helpers and tests; the auth screen is expected to pre-fill PHONE for this ID
	 * and index.
	 */
	static final String ID = "440106199001014567", PHONE = "13500135000", INDEX = "1234567890123";

	@Before
	public void start() throws Exception {
		// The static helpers and booking calls below rely on BookingSteps being started, and
		// stop() tears it down after each test.
		BookingSteps.start();
	}

	@After
	public void stop() {
		BookingSteps.stop();
	}

	/** The new-car menu, reached from the vehicle business menu. */
	static NewCar_MainActivity menu() {
		CarBusinessActivity business = Robolectric.buildActivity(CarBusinessActivity.class).setup().get();
		// The llthree entry opens the new-car menu, and next returns the NewCar_MainActivity
		// started from the business screen.
		click(business, R.id.llthree);
		return next(business, NewCar_MainActivity.class);
	}

	static int rows(Activity a, int list) {
		// Counts what the adapter holds rather than visible children, so it works without layout.
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	/** Fills the first step (an owner with a resident ID card) and sends it. */
	static void checkVehicle(NewCar_InputActivity input, String id, String index, String engine) {
		// The captcha has to be fetched before its answer can be typed, and the ID type has to
		// show before the number is entered.
		awaitCaptcha(input);
		await(() -> text(input, R.id.tvSfzmmc).equals("居民身份证"));
		type(input, R.id.etSfzmhm, id);
		type(input, R.id.etZbbh, index);
		type(input, R.id.etFdjh, engine);
		// The answer is looked up for this device with type 10 and business code 1001, the same
		// arguments used wherever this flow's captcha is answered.
		type(input, R.id.etVeriCode, booking.captcha(device(), "10", "1001"));
		click(input, R.id.wangban_next);
	}

	/** Opens the booking from the menu and sends the first step for an index with no special reason. */
	static NewCar_AuthActivity auth() {
		NewCar_MainActivity main = menu();
		click(main, R.id.llfirst);
		NewCar_BusinessTipActivity tip = next(main, NewCar_BusinessTipActivity.class);
		// The notice is scrolled to its end before btnnext is clicked.
		BookingSteps.readToBottom(tip);
		click(tip, R.id.btnnext);
		NewCar_InputActivity input = next(tip, NewCar_InputActivity.class);
		// Engine 1001 with INDEX leads straight to auth, unlike the values in
		// informationPagesOpenFromTheirLinks, which lead to a photo step.
		checkVehicle(input, ID, INDEX, "1001");
		return next(input, NewCar_AuthActivity.class);
	}

	@Test
	public void bookANewCarPlate() {
		// an index with no special reason confirms the owner's phone by SMS
		NewCar_AuthActivity auth = auth();
		assertEquals(PHONE, text(auth, R.id.et1));
		click(auth, R.id.wangban_auth_btn2);
		waitToast("验证码已发送，请注意查收");
		// The code is typed only after the send toast, since it is the one recorded for this
		// device when the send happened.
		type(auth, R.id.wangban_dl_dt1, booking.smsCode(device(), "10"));
		click(auth, R.id.wangban_next);

		NewCar_PersenalInfoctivity info = next(auth, NewCar_PersenalInfoctivity.class);
		assertEquals("赵六", text(info, R.id.et3));
		// et5 is awaited because it fills later than the owner's name in et3.
		await(() -> text(info, R.id.et5).equals("非营运"));
		type(info, R.id.et4, PHONE);
		type(info, R.id.et7, "广州市海珠区江南大道中10号");
		type(info, R.id.et8, "510000");
		click(info, R.id.wangban_next);

		// the first office and, next, the first time slot stand chosen
		NewCar_PlaceActivity place = next(info, NewCar_PlaceActivity.class);
		// Two offices are listed and the first stays selected; its date is kept to compare against
		// the confirmation and the stored booking.
		await(() -> rows(place, R.id.cLinfo) == 2);
		String day = text(place, R.id.tvDate);
		click(place, R.id.wangban_next);
		NewCar_DateActivity date = next(place, NewCar_DateActivity.class);
		// Four slots are listed and the first, 08:30~09:30, stays selected.
		await(() -> rows(date, R.id.clCommon) == 4);
		click(date, R.id.wangban_next);

		NewCar_ComfirmActivity confirm = next(date, NewCar_ComfirmActivity.class);
		assertEquals("天河新车上牌点", text(confirm, R.id.tvPlace));
		assertEquals(day + " 08:30~09:30", text(confirm, R.id.tvDate));
		awaitCaptcha(confirm);
		// This captcha is answered under uid-42, not device() as in the earlier steps.
		type(confirm, R.id.etVeriCode, booking.captcha("uid-42", "10", "1001"));
		click(confirm, R.id.wangban_next);

		NewCar_RegisterResultActivity result = next(confirm, NewCar_RegisterResultActivity.class);
		// The stored record carries the UI's choices, 440100B01 in fsbh, the kept day in yyrq and
		// 1 in xh, and its yylsh is what the result screen shows in tv1.
		Map<String, String> b = booking.bookings("newcar").get(0);
		assertEquals(b.get("yylsh"), text(result, R.id.tv1));
		assertEquals("粤A1L001", text(result, R.id.tv6));
		assertEquals("440100B01", b.get("fsbh"));
		assertEquals(day, b.get("yyrq"));
		assertEquals("1", b.get("xh"));
		assertEquals("A", b.get("syxz"));
		assertEquals(PHONE, b.get("sjhm"));
	}

	@Test
	public void queryAndCancelANewCarBooking() throws Exception {
		// Creates the booking through the API alone, in the same order the UI follows: captcha for
		// dev-2, SMS code requested with that captcha word, mobile verified, a date fetched, and
		// the appointment made.
		post("captchaimage/fetchCaptchaImage", "totaldeviceid", "dev-2", "verType", "10", "bizCode", "1001");
		String word = booking.captcha("dev-2", "10", "1001");
		post("captchaimage/fetchVehRegSmsCode", "mobilenum", PHONE, "verType", "10", "bizCode", "1001", "macaddress", "dev-2", "captchaword", word);
		post("wangbanvehregNew/verifyMobile", "smsword", booking.smsCode("dev-2", "10"), "macaddress", "dev-2");
		String day = ((JSONArray) post("wangbanvehregNew/getAvailableDate")).getJSONObject(0).getString("yyrq");
		// sjdxh 2 is the slot the query screen later shows as 09:30-11:00, on the first available
		// day.
		String yylsh = ((JSONObject) post("wangbanvehregNew/makeAppointment", "sfzmhm", ID, "sfzmmc", "A", "zbbh", INDEX, "fdjh", "1001",
				"clcd", "0", "clpl", "1598", "yyrq", day, "sjdxh", "2", "fsbh", "440100B01", "sjhm", PHONE, "macaddress", "dev-2",
				"captchaword", word)).getString("yylsh");

		NewCar_MainActivity main = menu();
		click(main, R.id.llsecond);
		NewCar_QueryAndCancelActivity query = next(main, NewCar_QueryAndCancelActivity.class);
		awaitCaptcha(query);
		type(query, R.id.etFdjh, "1001");
		type(query, R.id.etSfzmhm, ID);
		type(query, R.id.etZbbh, INDEX);
		// The app fetched this captcha itself, so it is answered for device() rather than dev-2.
		type(query, R.id.etVeriCode, booking.captcha(device(), "10", "1001"));
		click(query, R.id.btnQuery);

		NewCar_QueryResultActivity result = next(query, NewCar_QueryResultActivity.class);
		assertEquals(yylsh, text(result, R.id.tv1));
		assertEquals(day + " 09:30-11:00", text(result, R.id.tv2));
		assertEquals("天河新车上牌点", text(result, R.id.tv3));
		assertEquals("已预约", text(result, R.id.tv8));
		// On the result screen btnQuery cancels; once the question is confirmed, the app returns
		// to the new-car menu.
		click(result, R.id.btnQuery);
		confirm("是否取消此次预约");
		next(result, NewCar_MainActivity.class);
		// Status "2" is what the server stores for the cancelled booking.
		assertEquals("2", booking.bookings("newcar").get(0).get("status"));
	}

	@Test
	public void informationPagesOpenFromTheirLinks() {
		// The transfer-registration notice and business-note pages are checked first, reached
		// through CarRegisterJobsTest.menu().
		CarRegisterActivtiy transfer = CarRegisterJobsTest.menu();
		click(transfer, R.id.llfirst);
		CarRegisterOrderActivtiy notice = next(transfer, CarRegisterOrderActivtiy.class);
		click(notice, R.id.tvContent2);
		assertEquals("业务指南", next(notice, CarRegisterBussGuideActivity.class).getTitle().toString());
		// The notice is read to its end only after its guide link has opened, so the link works
		// before reading.
		BookingSteps.readToBottom(notice);
		click(notice, R.id.btnnext);
		CarRegisterOrderOneActivtiy one = next(notice, CarRegisterOrderOneActivtiy.class);
		click(one, R.id.id_business_note);
		CarRigsterOrderBusinessNoteActivity note = next(one, CarRigsterOrderBusinessNoteActivity.class);
		assertEquals("业务说明", note.getTitle().toString());
		assertTrue(text(note, R.id.tvContent1).length() > 0);

		NewCar_MainActivity main = menu();
		click(main, R.id.llfirst);
		NewCar_BusinessTipActivity tip = next(main, NewCar_BusinessTipActivity.class);
		click(tip, R.id.tvContent2);
		// The datum link also opens before this notice has been read.
		next(tip, NewCar_DatumActivity.class);
		BookingSteps.readToBottom(tip);
		click(tip, R.id.btnnext);
		// an index with a special reason goes on with a photo, whose example page is linked
		NewCar_InputActivity input = next(tip, NewCar_InputActivity.class);
		// These ID, index and engine values lead to the photo step instead of auth.
		checkVehicle(input, "440103198505051237", "4234567890123", "1002");
		NewCar_PhotoActivity photo = next(input, NewCar_PhotoActivity.class);
		click(photo, R.id.tvex);
		next(photo, NewCar_ExampleActivity.class);
	}

	@Test
	public void theCodeConfirmsOnlyTheNumberItWasSentTo() {
		NewCar_AuthActivity auth = auth();
		click(auth, R.id.wangban_auth_btn2);
		waitToast("验证码已发送，请注意查收");
		// the number is changed after the code was sent to the owner's phone
		type(auth, R.id.et1, "13600136000");
		type(auth, R.id.wangban_dl_dt1, booking.smsCode(device(), "10"));
		click(auth, R.id.wangban_next);
		// The screen rejects the number with an error on et1 and starts nothing, although the code
		// was valid for the original number.
		assertEquals("请输入正确的手机号码", String.valueOf(((EditText) auth.findViewById(R.id.et1)).getError()));
		assertNull(shadowOf(auth).getNextStartedActivity());
	}
}
