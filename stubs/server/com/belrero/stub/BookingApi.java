/*
 * Stand-in for the app API functions of the appointment bookings: annual inspection
 * (wangbanpreorder), vehicle transfer / registration change (wangbantransferorder) and new-car
 * plates (wangbanvehregNew, wangbanvehreg lists), with the SMS codes they check and the captchas
 * (WangbanApi issues them) they check. Seeded from booking.json:
 * vehicles on file, purchase indexes (指标), new cars, stations/offices with time slots and their
 * capacity. Dates are the next working days from today. A booking takes one place in its slot, a
 * cancellation gives it back; bookings are kept with a serial number and password. SMS texts are
 * "sent" by keeping the last one per phone. Tests reach the state through BookingApi.of(server).
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import static com.belrero.stub.AccountApi.find;
import static com.belrero.stub.AccountApi.str;


public class BookingApi {
	private static final Map<StubServer, BookingApi> held = Collections.synchronizedMap(new WeakHashMap<StubServer, BookingApi>());
	private static final String YEARCHECK = "yearcheck", TRANSFER = "transfer", NEWCAR = "newcar";

	private final JsonObject seed;
	private final Random random = new Random();
	/** The stand-in whose captchas (WangbanApi's, one store for every area) the bookings check. */
	private StubServer server;
	/** device|verType -> {phone, code} of the SMS code last sent */
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	/** verType|phone of phones whose SMS code was checked */
	private final List<String> verified = new ArrayList<String>();
	/** phone -> the last text sent to it */
	private final Map<String, String> outbox = new HashMap<String, String>();
	private final List<Map<String, String>> bookings = new ArrayList<Map<String, String>>();

	private BookingApi(JsonObject seed) {
		this.seed = seed;
	}

	/** The booking state of a running stand-in. */
	public static BookingApi of(StubServer s) {
		return held.get(s);
	}

	/** The captcha word last issued to a device for verType/bizCode (e.g. "07", "0701"). */
	public String captcha(String device, String verType, String bizCode) {
		return WangbanApi.captcha(server, device, verType, bizCode);
	}

	/** The SMS code last sent for a device and verType ("09" inspection, "12" transfer, "10" new car). */
	public synchronized String smsCode(String device, String verType) {
		String[] sent = smsCodes.get(device + "|" + verType);
		return sent == null ? null : sent[1];
	}

	/** The last text "sent" to a phone (SMS codes, serial numbers and passwords). */
	public synchronized String lastSms(String phone) {
		return outbox.get(phone);
	}

	/** Copies of the bookings kept for "yearcheck", "transfer" or "newcar". */
	public synchronized List<Map<String, String>> bookings(String kind) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> b : bookings)
			if (b.get("kind").equals(kind))
				out.add(new LinkedHashMap<String, String>(b));
		return out;
	}

	static void install(StubServer s) throws IOException {
		BookingApi b = new BookingApi(s.data("booking"));
		held.put(s, b);
		b.server = s;
		b.serve(s);
	}

	private void on(StubServer s, String funCode, StubServer.Api api) {
		s.api(funCode, form -> {
			synchronized (this) {
				return api.call(form);
			}
		});
	}

	private void serve(StubServer s) {
		yearCheck(s);
		transfer(s);
		newCar(s);
	}

	// ---------------------------------------------------------------- annual inspection

	private void yearCheck(StubServer s) {
		JsonObject data = seed.getAsJsonObject("yearcheck");

		on(s, "wangbanpreorder/checkVehInfo", f -> {
			checkCaptcha(f, "07", "0701");
			JsonObject v = vehicle(word(f, "hphm"));
			need(v != null && (word(f, "hpzl").isEmpty() || word(f, "hpzl").equals(str(v, "hpzl")))
					&& idMatches(str(v, "sfzmhm"), word(f, "sfzmhm"))
					&& str(v, "fdjh").endsWith(word(f, "fdjh")), "车辆信息与档案信息不符");
			return null;
		});

		on(s, "wangbanpreorder/getAvailableStation", f -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (JsonElement e : data.getAsJsonArray("stations")) {
				JsonObject st = e.getAsJsonObject();
				if (str(st, "xzq").equals(word(f, "xzq"))
						&& (word(f, "cllx").isEmpty() || st.getAsJsonArray("cllx").toString().contains("\"" + word(f, "cllx") + "\"")))
					out.add(fields(st, "zddh", "zdmc", "zddz", "zdlxdh", "jd", "wd"));
			}
			return out;
		});

		on(s, "wangbanpreorder/getAvailableDate", f -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String d : days(""))
				out.add(Collections.singletonMap("yyrq", d));
			return out;
		});

		on(s, "wangbanpreorder/getServiceTime", f -> {
			JsonObject st = find(data.getAsJsonArray("stations"), "zddh", word(f, "zddh"));
			need(st != null, "检测站不存在");
			need(days("").contains(word(f, "yyrq")), "该日期不可预约");
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (JsonElement e : data.getAsJsonArray("slots")) {
				JsonObject slot = e.getAsJsonObject();
				int left = left(YEARCHECK, word(f, "zddh"), word(f, "yyrq"), slot);
				Map<String, String> row = fields(slot, "xh", "sjd");
				row.put("kyys", String.valueOf(left));
				row.put("kyysmc", level(left, slot));
				out.add(row);
			}
			return out;
		});

		on(s, "captchaimage/fetchWechatPreorderSmsCode", f -> {
			// the SMS request carries the word of the first screen's captcha (07/0701)
			checkCaptcha(f, "07", "0701");
			sendCode(word(f, "macaddress"), "09", word(f, "mobilenum"));
			return null;
		});

		on(s, "wangbanpreorder/makeAppointment", f -> {
			String device = word(f, "macaddress"), phone = word(f, "sjhm");
			String[] sent = smsCodes.get(device + "|09");
			need(sent != null && sent[0].equals(phone) && sent[1].equals(word(f, "captchaword")), "短信验证码错误");
			need(vehicle(word(f, "hphm")) != null, "车辆信息与档案信息不符");
			need(active(YEARCHECK, "hphm", word(f, "hphm")) == null, "该车辆已有未办理的年审预约");
			JsonObject st = find(data.getAsJsonArray("stations"), "zddh", word(f, "zddh"));
			need(st != null, "检测站不存在");
			JsonObject slot = slot(data, word(f, "yyrq"), word(f, "sjdxh"));
			need(left(YEARCHECK, str(st, "zddh"), word(f, "yyrq"), slot) > 0, "该时间段已约满");
			smsCodes.remove(device + "|09");
			Map<String, String> b = book(YEARCHECK, f, str(st, "zddh"), word(f, "sjdxh"));
			b.put("sjd", str(slot, "sjd"));
			b.put("zdmc", str(st, "zdmc"));
			outbox.put(phone, "您已预约" + b.get("yyrq") + " " + b.get("sjd") + "在" + b.get("zdmc") + "年审，预约流水号" + b.get("yylsh") + "，密码" + b.get("yymm") + "。");
			return fields(b, "yylsh", "yymm");
		});

		on(s, "wangbanpreorder/getAppointment", f -> {
			checkCaptcha(f, "07", "0701");
			Map<String, String> b = booking(YEARCHECK, f);
			Map<String, String> out = fields(b, "yylsh", "hphm", "yyrq");
			out.put("yysj", b.get("sjd"));
			out.put("jczmc", b.get("zdmc"));
			out.put("yyzt", b.get("status"));
			return out;
		});

		on(s, "wangbanpreorder/withdrawAppointment", f -> {
			withdraw(booking(YEARCHECK, f));
			return null;
		});

		on(s, "wangbanpreorder/getBackPassword", f -> {
			checkCaptcha(f, "07", "0701");
			Map<String, String> found = null;
			for (Map<String, String> b : bookings)
				if (b.get("kind").equals(YEARCHECK) && isActive(b) && b.get("hphm").equals(word(f, "hphm"))
						&& b.get("sjhm").equals(word(f, "sjhm"))
						&& (word(f, "hpzl").isEmpty() || b.getOrDefault("hpzl", "").isEmpty() || b.get("hpzl").equals(word(f, "hpzl"))))
					found = b;
			need(found != null, "没有找到该车辆的有效预约");
			outbox.put(found.get("sjhm"), "您的年审预约流水号" + found.get("yylsh") + "，密码" + found.get("yymm") + "。");
			return null;
		});
	}

	// ---------------------------------------------------------------- vehicle transfer

	private void transfer(StubServer s) {
		JsonObject data = seed.getAsJsonObject("transfer");

		on(s, "wangbantransferorder/checkVehInfo", f -> {
			checkCaptcha(f, "12", "1001");
			need(word(f, "ywlx").matches("015[1-5]"), "业务类型错误");
			JsonObject v = vehicle(word(f, "hphm"));
			need(v != null && str(v, "hpzl").equals(word(f, "hpzl")) && !word(f, "fdjh").isEmpty()
					&& str(v, "fdjh").endsWith(word(f, "fdjh")), "车辆信息与档案信息不符");
			// the screen maps the whole reply (JsonUtil.fromJson), so the owner stands at the top too
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("jdcsyr", str(v, "owner"));
			out.put("yczsjhm", str(v, "phone"));
			out.put("yczsfzmhm", str(v, "sfzmhm"));
			out.put("yczsfzmmc", str(v, "sfzmmc"));
			out.put("zsdz", str(v, "address"));
			return out;
		});

		on(s, "wangbantransferorder/checkCarIndex", f -> {
			JsonObject ix = index(word(f, "zbbh"), word(f, "xczsfzmhm"), word(f, "xczsfzmmc"));
			Map<String, String> out = fields(ix, "ZBH", "XM", "SFZMMC", "SFZMHM", "ZBZT", "ZBGQRQ", "TSYY");
			out.put("SFGQ", "0");
			return out;
		});

		on(s, "captchaimage/fetchVehRegSmsCode", f -> {
			checkCaptcha(f, word(f, "verType"), word(f, "bizCode"));
			sendCode(word(f, "macaddress"), word(f, "verType"), word(f, "mobilenum"));
			return null;
		});

		on(s, "wangbantransferorder/checkSmsCode", f -> {
			checkCode(word(f, "macaddress"), "12", word(f, "smscode"));
			return null;
		});

		on(s, "wangbantransferorder/getAvailableDate", f -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String d : days(word(f, "zbgqrq")))
				out.add(Collections.singletonMap("date", d));
			return out;
		});

		on(s, "wangbantransferorder/getAvailableVehOffice", f -> {
			need(days("").contains(word(f, "yyrq")), "该日期不可预约");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonElement e : data.getAsJsonArray("offices")) {
				JsonObject o = e.getAsJsonObject();
				if (!takes(o, word(f, "clcd")))
					continue;
				int[] sum = total(data, TRANSFER, str(o, "OFFICE_ID"), word(f, "yyrq"));
				Map<String, Object> row = new LinkedHashMap<String, Object>(fields(o, "OFFICE_ID", "NAME", "ADDRESS", "PHONE", "LONGITUDE", "LATITUDE"));
				row.put("YYZS", String.valueOf(sum[1]));
				row.put("SYKYZS", level(sum[0], sum[1]));
				out.add(row);
			}
			return out;
		});

		on(s, "wangbantransferorder/getServiceTime", f -> {
			need(find(data.getAsJsonArray("offices"), "OFFICE_ID", word(f, "fsbh")) != null, "车管所不存在");
			need(days("").contains(word(f, "yyrq")), "该日期不可预约");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonElement e : data.getAsJsonArray("slots")) {
				JsonObject slot = e.getAsJsonObject();
				int cap = slot.get("capacity").getAsInt(), left = left(TRANSFER, word(f, "fsbh"), word(f, "yyrq"), slot);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("XH", slot.get("xh").getAsInt());
				row.put("SJD", sjd(slot));
				row.put("KSSJ", str(slot, "kssj"));
				row.put("JSSJ", str(slot, "jssj"));
				row.put("YYRQ", word(f, "yyrq"));
				row.put("YYRSJDQ", word(f, "yyrq") + " " + str(slot, "kssj"));
				row.put("ZDDH", word(f, "fsbh"));
				row.put("YYZS", cap);
				row.put("KYZS", left);
				row.put("YYYS", cap - left);
				row.put("KYYS", String.valueOf(left));
				row.put("SFKYY", left > 0 ? 1 : 0);
				out.add(row);
			}
			return out;
		});

		on(s, "wangbantransferorder/makeAppointment", f -> {
			checkCaptcha(f, "12", "1001");
			String phone = verified.contains("12|" + word(f, "xczsjhm")) ? word(f, "xczsjhm")
					: verified.contains("12|" + word(f, "wtrsjhm")) ? word(f, "wtrsjhm") : null;
			need(phone != null, "手机号码未通过短信验证");
			need(word(f, "ywlx").matches("015[1-5]"), "业务类型错误");
			JsonObject v = vehicle(word(f, "hphm"));
			need(v != null && str(v, "hpzl").equals(word(f, "hpzl")) && str(v, "fdjh").endsWith(word(f, "fdjh")), "车辆信息与档案信息不符");
			if (!word(f, "zbbh").isEmpty())
				index(word(f, "zbbh"), word(f, "xczsfzmhm"), word(f, "xczsfzmmc"));
			need(active(TRANSFER, "hphm", word(f, "hphm")) == null, "该车辆已有未办理的预约");
			JsonObject o = find(data.getAsJsonArray("offices"), "OFFICE_ID", word(f, "fsbh"));
			need(o != null && takes(o, word(f, "clcd")), "该车管所不能办理此车辆");
			JsonObject slot = slot(data, word(f, "yyrq"), word(f, "sjdxh"));
			need(left(TRANSFER, word(f, "fsbh"), word(f, "yyrq"), slot) > 0, "该时间段已约满");
			verified.remove("12|" + phone);
			Map<String, String> b = book(TRANSFER, f, word(f, "fsbh"), word(f, "sjdxh"));
			b.remove("djzszp");
			b.put("sjhm", phone);
			b.put("sjd", sjd(slot));
			b.put("name", str(o, "NAME"));
			b.put("address", str(o, "ADDRESS"));
			outbox.put(phone, "您已预约" + b.get("yyrq") + " " + b.get("sjd") + "在" + b.get("name") + "办理机动车转移登记，预约流水号" + b.get("yylsh") + "，密码" + b.get("yymm") + "。");
			return null;
		});

		on(s, "wangbantransferorder/getAppointment", f -> {
			checkCaptcha(f, "12", "1001");
			Map<String, String> b = booking(TRANSFER, f);
			// the screen maps the whole reply (JsonUtil.fromJson onto CarRegisterFoundOneMDL)
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("appointment_no", b.get("yylsh"));
			out.put("appointment_pwd", b.get("yymm"));
			out.put("plate", b.get("hphm"));
			out.put("biztype", b.get("ywlx"));
			out.put("name", b.get("name"));
			out.put("address", b.get("address"));
			out.put("appointment_date", b.get("yyrq"));
			out.put("service_name", b.get("sjd"));
			out.put("status", b.get("status"));
			return out;
		});

		on(s, "wangbantransferorder/withdrawAppointment", f -> {
			withdraw(booking(TRANSFER, f));
			return null;
		});

		on(s, "wangbantransferorder/getSerialnumAndPwd", f -> {
			checkCaptcha(f, "12", "1001");
			Map<String, String> b = transferBooking(f);
			outbox.put(b.get("sjhm"), "您的机动车转移登记预约流水号" + b.get("yylsh") + "，密码" + b.get("yymm") + "。");
			return null;
		});

		on(s, "wangbantransferorder/getAppointmentInfo", f -> {
			checkCaptcha(f, "12", "1001");
			Map<String, String> b = transferBooking(f);
			JsonObject v = vehicle(b.get("hphm"));
			need(word(f, "idno").equals(b.get("xczsfzmhm")) && !word(f, "fdjh").isEmpty() && str(v, "fdjh").endsWith(word(f, "fdjh"))
					&& !word(f, "clsbdm").isEmpty() && str(v, "clsbdm").endsWith(word(f, "clsbdm")), "没有找到相符的预约");
			Map<String, String> out = new LinkedHashMap<String, String>();
			out.put("SERVICE_NAME", b.get("sjd"));
			out.put("APPOINTMENT_DATE", b.get("yyrq"));
			out.put("APPOINTMENT_NO", b.get("yylsh"));
			out.put("APPOINTMENT_PWD", b.get("yymm"));
			return out;
		});
	}

	/** The active transfer booking of a vehicle that the form (ywlx, hphm, hpzl, zbhm, sjhm) names. */
	private Map<String, String> transferBooking(Map<String, String> f) {
		Map<String, String> b = active(TRANSFER, "hphm", word(f, "hphm"));
		need(b != null && b.get("hpzl").equals(word(f, "hpzl"))
				&& (word(f, "ywlx").isEmpty() || b.get("ywlx").equals(word(f, "ywlx")))
				&& (word(f, "zbhm").isEmpty() || word(f, "zbhm").equals(b.get("zbbh")))
				&& b.get("sjhm").equals(word(f, "sjhm")), "没有找到相符的预约");
		return b;
	}

	// ---------------------------------------------------------------- new-car plates

	private void newCar(StubServer s) {
		JsonObject data = seed.getAsJsonObject("newcar");

		on(s, "wangbanvehreg/fetchSyxzList", f -> data.getAsJsonArray("syxz"));
		on(s, "wangbanvehreg/fetchSfzmmcList", f -> data.getAsJsonArray("sfzmmc"));

		on(s, "wangbanvehregNew/checkVehInfo", f -> {
			checkCaptcha(f, "10", "1001");
			JsonObject ix = index(word(f, "zbbh"), word(f, "sfzmhm"), word(f, "sfzmmc"));
			JsonObject car = newCar(word(f, "fdjh"));
			Map<String, String> out = fields(car, "clpl", "clcd");
			out.put("hphm", str(car, "lshp"));
			out.put("syr", str(ix, "XM"));
			out.put("zsdz", str(ix, "ZSDZ"));
			out.put("sjhm", str(ix, "SJHM"));
			out.put("zbgqrq", str(ix, "ZBGQRQ"));
			out.put("tsyy", str(ix, "TSYY"));
			return out;
		});

		on(s, "wangbanvehregNew/verifyMobile", f -> {
			checkCode(word(f, "macaddress"), "10", word(f, "smsword"));
			return null;
		});

		on(s, "wangbanvehregNew/getAvailableDate", f -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String d : days(word(f, "zbgqrq")))
				out.add(Collections.singletonMap("yyrq", d));
			return out;
		});

		on(s, "wangbanvehregNew/getAvailableVehOffice", f -> {
			need(days("").contains(word(f, "yyrq")), "该日期不可预约");
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (JsonElement e : data.getAsJsonArray("offices")) {
				JsonObject o = e.getAsJsonObject();
				if (!takes(o, word(f, "clcd")))
					continue;
				int[] sum = total(data, NEWCAR, str(o, "fsbh"), word(f, "yyrq"));
				Map<String, String> row = fields(o, "fsbh", "fsmc", "fsdz", "fslxdh", "jd", "wd", "xzq");
				row.put("clcd", word(f, "clcd"));
				row.put("sykys", String.valueOf(sum[0]));
				row.put("sykyzsmc", level(sum[0], sum[1]));
				out.add(row);
			}
			return out;
		});

		on(s, "wangbanvehregNew/getServiceTime", f -> {
			need(find(data.getAsJsonArray("offices"), "fsbh", word(f, "fsbh")) != null, "车管所不存在");
			need(days("").contains(word(f, "yyrq")), "该日期不可预约");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (JsonElement e : data.getAsJsonArray("slots")) {
				JsonObject slot = e.getAsJsonObject();
				int left = left(NEWCAR, word(f, "fsbh"), word(f, "yyrq"), slot);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("xh", slot.get("xh").getAsInt());
				row.put("kssj", str(slot, "kssj"));
				row.put("jssj", str(slot, "jssj"));
				row.put("sjd", sjd(slot));
				row.put("kyys", String.valueOf(left));
				row.put("kyysmc", level(left, slot));
				row.put("sfkyy", left > 0 ? "1" : "0");
				row.put("zddh", word(f, "fsbh"));
				row.put("yyrq", word(f, "yyrq"));
				out.add(row);
			}
			return out;
		});

		on(s, "wangbanvehregNew/makeAppointment", f -> {
			checkCaptcha(f, "10", "1001");
			JsonObject ix = index(word(f, "zbbh"), word(f, "sfzmhm"), word(f, "sfzmmc"));
			// an index with a special reason (TSYY not "0") books with a photo instead of an SMS check
			need(verified.contains("10|" + word(f, "sjhm")) || !str(ix, "TSYY").equals("0") && !word(f, "xctyzp").isEmpty(),
					"手机号码未通过短信验证");
			JsonObject car = newCar(word(f, "fdjh"));
			need(active(NEWCAR, "fdjh", str(car, "fdjh")) == null, "该车辆已有未办理的预约");
			JsonObject o = find(data.getAsJsonArray("offices"), "fsbh", word(f, "fsbh"));
			need(o != null && takes(o, word(f, "clcd")), "该车管所不能办理此车辆");
			JsonObject slot = slot(data, word(f, "yyrq"), word(f, "sjdxh"));
			need(left(NEWCAR, word(f, "fsbh"), word(f, "yyrq"), slot) > 0, "该时间段已约满");
			verified.remove("10|" + word(f, "sjhm"));
			Map<String, String> b = book(NEWCAR, f, word(f, "fsbh"), word(f, "sjdxh"));
			b.remove("xctyzp");
			b.remove("jqxzp");
			b.put("fdjh", str(car, "fdjh"));
			b.put("lshp", str(car, "lshp"));
			b.put("yysj", sjd(slot));
			b.put("fsmc", str(o, "fsmc"));
			b.put("fsdz", str(o, "fsdz"));
			outbox.put(b.get("sjhm"), "您已预约" + b.get("yyrq") + " " + b.get("yysj") + "在" + b.get("fsmc") + "办理新车注册登记，预约流水号" + b.get("yylsh") + "。");
			return Collections.singletonMap("yylsh", b.get("yylsh"));
		});

		on(s, "wangbanvehregNew/getAppointment", f -> {
			checkCaptcha(f, "10", "1001");
			Map<String, String> b = newCarBooking(f);
			Map<String, String> out = fields(b, "yylsh", "yyrq", "yysj", "fsmc", "fsdz", "zbbh", "lshp", "clpl", "sfzmhm");
			out.put("yyzt", b.get("status"));
			return out;
		});

		on(s, "wangbanvehregNew/withdrawAppointment", f -> {
			Map<String, String> b = newCarBooking(f);
			need(b.get("yylsh").equals(word(f, "yylsh")), "没有找到该预约");
			withdraw(b);
			return null;
		});
	}

	/** The latest new-car booking of the engine no., ID number and index the form names. */
	private Map<String, String> newCarBooking(Map<String, String> f) {
		Map<String, String> found = null;
		for (Map<String, String> b : bookings)
			if (b.get("kind").equals(NEWCAR) && !word(f, "fdjh").isEmpty() && b.get("fdjh").endsWith(word(f, "fdjh"))
					&& word(b, "sfzmhm").equals(word(f, "sfzmhm")) && word(b, "zbbh").equals(word(f, "zbbh")))
				found = b;
		need(found != null, "没有找到该车辆的预约");
		return found;
	}

	// ---------------------------------------------------------------- bookings and slots

	private Map<String, String> book(String kind, Map<String, String> form, String place, String xh) {
		Map<String, String> b = new LinkedHashMap<String, String>(form);
		b.remove("captchaword");
		b.put("kind", kind);
		b.put("place", place);
		b.put("xh", xh);
		b.put("status", "0");
		b.put("yylsh", new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%04d", bookings.size() + 1));
		b.put("yymm", digits(6));
		bookings.add(b);
		return b;
	}

	/** The booking whose serial (yylsh) and password (yymm) the form gives. */
	private Map<String, String> booking(String kind, Map<String, String> f) {
		for (Map<String, String> b : bookings)
			if (b.get("kind").equals(kind) && b.get("yylsh").equals(word(f, "yylsh")) && b.get("yymm").equals(word(f, "yymm")))
				return b;
		throw new StubServer.Refusal("预约流水号或密码错误");
	}

	private void withdraw(Map<String, String> b) {
		need(isActive(b), "该预约已取消或已办理，不能撤销");
		b.put("status", "2");
	}

	private static boolean isActive(Map<String, String> b) {
		return b.get("status").equals("0") || b.get("status").equals("1");
	}

	private Map<String, String> active(String kind, String key, String value) {
		for (Map<String, String> b : bookings)
			if (b.get("kind").equals(kind) && isActive(b) && value.equals(b.get(key)))
				return b;
		return null;
	}

	/** Places left in a slot: its capacity less the active bookings that hold it. */
	private int left(String kind, String place, String date, JsonObject slot) {
		int n = slot.get("capacity").getAsInt();
		for (Map<String, String> b : bookings)
			if (b.get("kind").equals(kind) && isActive(b) && b.get("place").equals(place) && b.get("yyrq").equals(date)
					&& b.get("xh").equals(str(slot, "xh")))
				n--;
		return n;
	}

	/** {places left, capacity} of a place on a date over all its slots. */
	private int[] total(JsonObject area, String kind, String place, String date) {
		int[] sum = new int[2];
		for (JsonElement e : area.getAsJsonArray("slots")) {
			sum[0] += left(kind, place, date, e.getAsJsonObject());
			sum[1] += e.getAsJsonObject().get("capacity").getAsInt();
		}
		return sum;
	}

	private JsonObject slot(JsonObject area, String date, String xh) {
		need(days("").contains(date), "该日期不可预约");
		JsonObject slot = find(area.getAsJsonArray("slots"), "xh", xh);
		need(slot != null, "请选择预约时间段");
		return slot;
	}

	private static String level(int left, JsonObject slot) {
		return level(left, slot.get("capacity").getAsInt());
	}

	private static String level(int left, int capacity) {
		return left <= 0 ? "约满" : left * 3 <= capacity ? "紧张" : "充足";
	}

	private static String sjd(JsonObject slot) {
		return str(slot, "kssj").substring(0, 5) + "-" + str(slot, "jssj").substring(0, 5);
	}

	private static boolean takes(JsonObject office, String clcd) {
		return office.getAsJsonArray("clcd").toString().contains("\"" + clcd + "\"");
	}

	/** The next working days after today (seed "days" of them), none after until when it is later. */
	private List<String> days(String until) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		List<String> out = new ArrayList<String>();
		while (out.size() < seed.get("days").getAsInt()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			int wd = c.get(Calendar.DAY_OF_WEEK);
			if (wd != Calendar.SATURDAY && wd != Calendar.SUNDAY)
				out.add(df.format(c.getTime()));
		}
		if (until.length() >= 10 && until.substring(0, 10).compareTo(out.get(0)) >= 0)
			out.removeIf(d -> d.compareTo(until.substring(0, 10)) > 0);
		return out;
	}

	// ---------------------------------------------------------------- records on file

	private JsonObject vehicle(String hphm) {
		return find(seed.getAsJsonArray("vehicles"), "hphm", hphm);
	}

	private JsonObject newCar(String fdjh) {
		for (JsonElement e : seed.getAsJsonArray("newcars"))
			if (!fdjh.isEmpty() && str(e.getAsJsonObject(), "fdjh").endsWith(fdjh))
				return e.getAsJsonObject();
		throw new StubServer.Refusal("没有该发动机号的新车信息");
	}

	/** A purchase index held by the given ID; refused when unknown, held by another or expired. */
	private JsonObject index(String zbbh, String sfzmhm, String sfzmmc) {
		JsonObject ix = find(seed.getAsJsonArray("indexes"), "ZBH", zbbh);
		need(ix != null && str(ix, "SFZMHM").equals(sfzmhm) && str(ix, "SFZMMC").equals(sfzmmc), "指标信息与证件信息不符");
		need(str(ix, "ZBGQRQ").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) >= 0,
				"该指标已于" + str(ix, "ZBGQRQ") + "过期");
		return ix;
	}

	/** The ID on file against what the owner typed: the last four digits, or an organisation code's first six. */
	private static boolean idMatches(String onFile, String typed) {
		return !typed.isEmpty() && (onFile.endsWith(typed) || typed.length() == 6 && onFile.startsWith(typed));
	}

	// ---------------------------------------------------------------- captchas and SMS codes

	private void checkCaptcha(Map<String, String> f, String verType, String bizCode) {
		String code = captcha(word(f, "macaddress"), verType, bizCode);
		need(code != null && code.equalsIgnoreCase(word(f, "captchaword")), "验证码错误");
	}

	private void sendCode(String device, String verType, String phone) {
		need(phone.matches("1\\d{10}"), "手机号码格式不正确");
		String code = digits(6);
		smsCodes.put(device + "|" + verType, new String[] { phone, code });
		outbox.put(phone, "您的验证码是" + code + "，请勿泄露。");
	}

	/** Checks an SMS code sent to the device; its phone then counts as verified for verType. */
	private void checkCode(String device, String verType, String code) {
		String[] sent = smsCodes.get(device + "|" + verType);
		need(sent != null && sent[1].equals(code), "短信验证码错误");
		smsCodes.remove(device + "|" + verType);
		if (!verified.contains(verType + "|" + sent[0]))
			verified.add(verType + "|" + sent[0]);
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(random.nextInt(10));
		return b.toString();
	}

	// ---------------------------------------------------------------- small helpers

	private static void need(boolean ok, String msg) {
		if (!ok)
			throw new StubServer.Refusal(msg);
	}

	private static String word(Map<String, String> f, String key) {
		String v = f.get(key);
		return v == null ? "" : v.trim();
	}

	private static Map<String, String> fields(JsonObject o, String... keys) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String k : keys)
			out.put(k, str(o, k));
		return out;
	}

	private static Map<String, String> fields(Map<String, String> b, String... keys) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String k : keys)
			out.put(k, b.getOrDefault(k, ""));
		return out;
	}
}
