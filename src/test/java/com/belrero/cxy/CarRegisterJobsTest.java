/*
 * Walks the vehicle transfer booking screens end to end against the stub server that BookingSteps
 * starts: a seven-step booking of an imported car, querying and cancelling a booking, and
 * recovering its serial and password by SMS or on screen. bookElsewhere books directly over the
 * app API as device dev-2, so the query tests start from a booking this device never made, and
 * booking then exposes what the server recorded. captcha reads the word the server issued to
 * uid-42, the UID BookingSteps.start stores, so tests type a valid captcha without reading an
 * image. Every screen change goes through next, which waits for the started intent and builds the
 * next activity from it.
 */
package com.belrero.cxy;

import static com.belrero.cxy.BookingSteps.await;
import static com.belrero.cxy.BookingSteps.awaitCaptcha;
import static com.belrero.cxy.BookingSteps.booking;
import static com.belrero.cxy.BookingSteps.click;
import static com.belrero.cxy.BookingSteps.confirm;
import static com.belrero.cxy.BookingSteps.next;
import static com.belrero.cxy.BookingSteps.post;
import static com.belrero.cxy.BookingSteps.text;
import static com.belrero.cxy.BookingSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Map;

/** Vehicle transfer bookings (机动车转移登记预约), from the vehicle business menu against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarRegisterJobsTest {
	/**
	 * UID has to equal the DeviceUID that BookingSteps.start stores; the other three are shared by
	 * bookElsewhere and the screens so typed values match the stored booking.
	 */
	static final String UID = "uid-42", ID = "440106199001014567", PHONE = "13500135000", INDEX = "1234567890123";

	@Before
	public void start() throws Exception {
		BookingSteps.start();
	}

	@After
	public void stop() {
		BookingSteps.stop();
	}

	/** The transfer menu, reached from the vehicle business menu. */
	static CarRegisterActivtiy menu() {
		CarBusinessActivity business = Robolectric.buildActivity(CarBusinessActivity.class).setup().get();
		// llfourth on the vehicle business menu leads to the transfer menu.
		click(business, R.id.llfourth);
		return next(business, CarRegisterActivtiy.class);
	}

	/** The captcha word the stand-in last issued to this device for the transfer screens. */
	static String captcha() {
		// Uses the same device, verType and bizCode keys the transfer screens fetch with, so the
		// word returned is the one this device last got.
		return booking.captcha(UID, "12", "1001");
	}

	/** Books a local transfer of 粤A12345 to 赵六 (phone 13500135000) as another device would. */
	static Map<String, String> bookElsewhere() throws Exception {
		post("captchaimage/fetchCaptchaImage", "totaldeviceid", "dev-2", "verType", "12", "bizCode", "1001");
		// Each call depends on the one before: the captcha word gates the SMS code, the checked
		// SMS code comes before the date query, and the first available date is the one booked.
		String word = booking.captcha("dev-2", "12", "1001");
		post("captchaimage/fetchVehRegSmsCode", "mobilenum", PHONE, "verType", "12", "bizCode", "1001", "macaddress", "dev-2", "captchaword", word);
		post("wangbantransferorder/checkSmsCode", "smscode", booking.smsCode("dev-2", "12"), "macaddress", "dev-2");
		String day = ((JSONArray) post("wangbantransferorder/getAvailableDate", "ywlx", "0151")).getJSONObject(0).getString("date");
		post("wangbantransferorder/makeAppointment", "ywlx", "0151", "xczsfzmhm", ID, "xczsfzmmc", "A", "zbbh", INDEX, "hphm", "粤A12345",
				"hpzl", "02", "fdjh", "1234", "clcd", "0", "yyrq", day, "sjdxh", "1", "fsbh", "440100A01", "xczsjhm", PHONE,
				"macaddress", "dev-2", "captchaword", word);
		// get(0) is this booking only because each test starts with an empty server.
		return booking.bookings("transfer").get(0);
	}

	@Test
	public void bookATransferOfAnImportedCar() throws Exception {
		CarRegisterActivtiy menu = menu();
		click(menu, R.id.llfirst);
		CarRegisterOrderActivtiy notice = next(menu, CarRegisterOrderActivtiy.class);
		// The notice is read to its end before its next button is pressed, as a reader would.
		BookingSteps.readToBottom(notice);
		click(notice, R.id.btnnext);
		CarRegisterOrderOneActivtiy one = next(notice, CarRegisterOrderOneActivtiy.class);
		// the note on top names the business types; the first is a transfer within Guangzhou (粤A kept)
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_register)).performItemClick(null, 0, 0);
		// The captcha word exists only after the screen has fetched it, so typing waits for pb1 to
		// go.
		awaitCaptcha(one);
		// The plate is typed without its prefix; the stored hphm comes back as 粤A12345.
		type(one, R.id.etHphm, "12345");
		type(one, R.id.etEngineNum, "1234");
		type(one, R.id.etInvoiceCode, "0");
		type(one, R.id.etInvoiceNum, "0");
		((RadioButton) one.findViewById(R.id.rb_jkc)).setChecked(true);
		type(one, R.id.etVeriCode, captcha());
		click(one, R.id.btnNext);

		CarRegisterOrderTwoActivtiy two = next(one, CarRegisterOrderTwoActivtiy.class);
		// The old owner's name is filled in by the screen from the server, not typed.
		assertEquals("张三", text(two, R.id.etOldName));
		type(two, R.id.etZbhm, INDEX);
		type(two, R.id.etId, ID);
		type(two, R.id.etPhone, PHONE);
		type(two, R.id.etAddress, "广州市海珠区江南大道中10号");
		click(two, R.id.btnNext);

		CarRegisterOrderThreeActivtiy three = next(two, CarRegisterOrderThreeActivtiy.class);
		assertEquals(PHONE, text(three, R.id.etPhone));
		click(three, R.id.btnVerityCode);
		// The code is typed only after the server has recorded one for this device.
		await(() -> booking.smsCode(UID, "12") != null);
		type(three, R.id.etVerityCode, booking.smsCode(UID, "12"));
		click(three, R.id.btnNext);

		CarRegisterOrderFourActivtiy four = next(three, CarRegisterOrderFourActivtiy.class);
		// External storage is marked mounted before the photo slot is tapped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(four, R.id.img_pic);
		Intent camera = shadowOf(four).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real 16x16 JPEG is written to the EXTRA_OUTPUT path, since no camera app runs.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(four).receiveResult(camera, Activity.RESULT_OK, null);
		click(four, R.id.btnNext);

		CarRegisterOrderFiveActivtiy five = next(four, CarRegisterOrderFiveActivtiy.class);
		// of the three offices only 天河 registers imported cars
		await(() -> five.lvCarMag.getAdapter().getCount() == 1);
		five.lvCarMag.performItemClick(null, 0, 0);
		click(five, R.id.btnNext);

		CarRegisterOrderSixActivtiy six = next(five, CarRegisterOrderSixActivtiy.class);
		// Four time slots are offered; position 1, the second, ends up stored as xh "2".
		await(() -> six.mAdapter.getCount() == 4);
		six.lvCarMag.performItemClick(null, 1, 1);
		click(six, R.id.btnNext);

		CarRegisterOrderSevenActivtiy seven = next(six, CarRegisterOrderSevenActivtiy.class);
		assertEquals("粤A12345", text(seven, R.id.tv_hphm));
		assertEquals("天河车管分所", text(seven, R.id.tv_yyfs));
		awaitCaptcha(seven);
		type(seven, R.id.etVeriCode, captcha());
		click(seven, R.id.btnNext);
		// Confirming the SMS notice returns to the transfer menu.
		confirm("您的预约流水号及密码已通过短信方式发送至您的手机，请注意查收。");
		next(seven, CarRegisterActivtiy.class);

		Map<String, String> b = booking.bookings("transfer").get(0);
		assertEquals("粤A12345", b.get("hphm"));
		// clcd is "1" here, where bookElsewhere sends "0", after the imported-car radio was
		// checked.
		assertEquals("1", b.get("clcd"));
		// 440100A01 belongs to the single office offered, 天河车管分所.
		assertEquals("440100A01", b.get("fsbh"));
		assertEquals("2", b.get("xh"));
		assertEquals(INDEX, b.get("zbbh"));
		assertEquals(PHONE, b.get("sjhm"));
	}

	@Test
	public void queryAndCancelATransfer() throws Exception {
		Map<String, String> booked = bookElsewhere();
		CarRegisterActivtiy menu = menu();
		click(menu, R.id.llsecond);
		CarRegisterFoundOneActivity found = next(menu, CarRegisterFoundOneActivity.class);
		awaitCaptcha(found);
		// The serial and password come from the booking stored for dev-2.
		type(found, R.id.etCode, booked.get("yylsh"));
		type(found, R.id.etPwd, booked.get("yymm"));
		type(found, R.id.etVeriCode, captcha());
		click(found, R.id.btnFound);

		CarRegisterFoundTwoActivity shown = next(found, CarRegisterFoundTwoActivity.class);
		assertEquals("粤A12345", text(shown, R.id.tv_plate));
		assertEquals("辖区内转移", text(shown, R.id.tv_plate_type));
		assertEquals("天河车管分所", text(shown, R.id.tv_name));
		assertEquals("已预约", text(shown, R.id.tv_status));
		click(shown, R.id.btnCancel);
		// Two dialogs in order: the cancel question, then the notice naming the cancelled serial.
		confirm("确认取消预约?");
		confirm("您已成功取消机动车转移登记预约业务，所取消的预约流水号为" + booked.get("yylsh") + "。");
		next(shown, CarRegisterActivtiy.class);
		// After cancelling, the stored booking's status reads "2".
		assertEquals("2", booking.bookings("transfer").get(0).get("status"));
	}

	@Test
	public void recoverSerialAndPasswordBySms() throws Exception {
		Map<String, String> booked = bookElsewhere();
		CarRegisterActivtiy menu = menu();
		click(menu, R.id.llthree);
		CarRegisterSearchActivity search = next(menu, CarRegisterSearchActivity.class);
		awaitCaptcha(search);
		type(search, R.id.etCarCode, "12345");
		type(search, R.id.etZbCode, INDEX);
		type(search, R.id.etPhone, PHONE);
		type(search, R.id.etVeriCode, captcha());
		click(search, R.id.btnFound);
		confirm("您的预约流水号及密码已通过短信方式发送至您 的手机，请注意查收。");
		// The SMS goes to the booking's phone and carries the serial and password the server
		// stored.
		assertEquals("您的机动车转移登记预约流水号" + booked.get("yylsh") + "，密码" + booked.get("yymm") + "。", booking.lastSms(PHONE));
	}

	@Test
	public void lookUpSerialAndPasswordOnScreen() throws Exception {
		Map<String, String> booked = bookElsewhere();
		CarRegisterActivtiy menu = menu();
		click(menu, R.id.llthree);
		CarRegisterSearchActivity search = next(menu, CarRegisterSearchActivity.class);
		click(search, R.id.tvother);
		CarRegisterSearchChildActivity child = next(search, CarRegisterSearchChildActivity.class);
		awaitCaptcha(child);
		// This screen takes the plate as A12345, the other search screen as 12345.
		type(child, R.id.et_cphm, "A12345");
		type(child, R.id.et_zbhm, INDEX);
		type(child, R.id.et_zjhm, ID);
		type(child, R.id.et_fdjh, "1234");
		type(child, R.id.et_cjh, "123456");
		type(child, R.id.et_ylsjh, PHONE);
		type(child, R.id.et_yzm, captcha());
		click(child, R.id.btnFound);

		CarRegisterSearchSuccessActivity done = next(child, CarRegisterSearchSuccessActivity.class);
		assertEquals(booked.get("yylsh"), text(done, R.id.tv_num));
		assertEquals(booked.get("yymm"), text(done, R.id.tv_password));
		// The booking sent sjdxh "1", which this screen shows as 09:00-10:00 after the booked
		// date.
		assertEquals(booked.get("yyrq") + " 09:00-10:00", text(done, R.id.tv_time));
	}
}
