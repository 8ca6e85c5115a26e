/*
 * Stand-in for the online vehicle-administration service (wangban) the app's WangbanWS and
 * WangbanMsgWS call: announcements, account log-in and changes, captcha images and SMS codes,
 * receiving addresses, vehicle, licence and bank-account binding, site messages, violation queries,
 * confirmation and payment, payment records. The licence and vehicle applications are in
 * WangbanBusinessApi. Data is seeded from wangban.json beside this file and held in memory; every
 * endpoint works on it under one lock.
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import static com.belrero.stub.AccountApi.need;
import static com.belrero.stub.AccountApi.now;
import static com.belrero.stub.AccountApi.str;
import static com.belrero.stub.StubServer.fill;

public class WangbanApi {
	private static final Map<StubServer, WangbanApi> held = Collections.synchronizedMap(new WeakHashMap<StubServer, WangbanApi>());

	public final JsonObject data;
	final JsonArray users, drivers, vehicles, violations, messages, applications = new JsonArray();
	/** Payment records per user id, as getViolationPayment returns them. */
	final Map<String, JsonArray> payments = new HashMap<String, JsonArray>();
	/** Captcha code per device|verType|bizCode. */
	final Map<String, String> captchas = new HashMap<String, String>();
	/** Logged-in user id per macaddress. */
	final Map<String, String> sessions = new HashMap<String, String>();
	final Random random = new Random();
	int seq;

	private WangbanApi(JsonObject data) {
		this.data = data;
		users = data.getAsJsonArray("users");
		drivers = data.getAsJsonArray("drivers");
		vehicles = data.getAsJsonArray("vehicles");
		violations = data.getAsJsonArray("violations");
		messages = data.getAsJsonArray("messages");
		for (JsonElement e : violations) {
			JsonObject v = e.getAsJsonObject();
			if (v.has("payuserid"))
				paid(user(str(v, "payuserid")), v, str(v, "jkrq"));
		}
	}

	/** The code of the captcha last issued to a device for verType and bizCode (tests read it here). */
	public static String captcha(StubServer s, String totaldeviceid, String verType, String bizCode) {
		WangbanApi w = held.get(s);
		synchronized (w) {
			return w.captchas.get(totaldeviceid + "|" + verType + "|" + bizCode);
		}
	}

	public static WangbanApi of(StubServer s) {
		return held.get(s);
	}

	/** Serves one function code under this store's lock. */
	void on(StubServer s, String funCode, StubServer.Api api) {
		s.api(funCode, form -> {
			synchronized (this) {
				return api.call(form);
			}
		});
	}

	static void install(StubServer s) throws IOException {
		WangbanApi w = new WangbanApi(s.data("wangban"));
		held.put(s, w);

		w.on(s, "wangbanquery/getSysAnnounce", form -> w.data.getAsJsonArray("announcements"));

		// captcha images and SMS codes
		w.on(s, "captchaimage/fetchCaptchaImage", form -> {
			String device = need(form, "totaldeviceid", "设备号为空");
			String code = String.format("%04d", w.random.nextInt(10000));
			w.captchas.put(device + "|" + str(form, "verType") + "|" + str(form, "bizCode"), code);
			return Base64.getEncoder().encodeToString(png(code));
		});
		// sendmessage/sendValidationCodeByBizCode is AccountApi's

		// account
		w.on(s, "wangbanuseradmin/userLogin", form -> {
			JsonObject u = w.userByName(str(form, "username"));
			if (u == null || !str(u, "password").equals(str(form, "password")))
				throw new StubServer.Refusal("用户名或密码错误");
			w.sessions.put(str(form, "macaddress"), str(u, "userid"));
			u.addProperty("preaccesstime", str(u, "accesstime"));
			u.addProperty("accesstime", now());
			return w.loginData(u);
		});
		w.on(s, "wangbanuseradmin/checkUserNameAvailable", form -> {
			if (w.userByName(need(form, "username", "用户名为空")) != null)
				throw new StubServer.Refusal("该用户名已被使用");
			return null;
		});
		w.on(s, "wangbanuseradmin/updateUserName", form -> {
			JsonObject u = w.user(form);
			String name = need(form, "newusername", "用户名为空");
			JsonObject other = w.userByName(name);
			if (other != null && other != u)
				throw new StubServer.Refusal("该用户名已被使用");
			u.addProperty("username", name);
			return null;
		});
		w.on(s, "wangbanuseradmin/updatePassword", form -> {
			JsonObject u = w.user(form);
			if (!str(u, "password").equals(str(form, "oldpassword")))
				throw new StubServer.Refusal("原密码不正确");
			u.addProperty("password", need(form, "newpassword", "新密码为空"));
			return null;
		});
		w.on(s, "wangbanuseradmin/updateUserMobile", form -> {
			JsonObject u = w.user(form);
			String mobile = str(form, "newmobile");
			if (!mobile.matches("1\\d{10}"))
				throw new StubServer.Refusal("手机号码不正确");
			u.addProperty("regmobile", mobile);
			return null;
		});

		// receiving addresses (at most 5, one default)
		w.on(s, "wangbanuseradmin/getUserLocation", form -> {
			JsonObject u = w.user(form);
			JsonArray out = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("locations")) {
				JsonObject l = e.getAsJsonObject().deepCopy();
				l.addProperty("CONTACTNAME", str(u, "fullname"));
				out.add(l);
			}
			return out;
		});
		w.on(s, "wangbanuseradmin/addUserLocation", form -> {
			JsonObject u = w.user(form);
			JsonArray ls = u.getAsJsonArray("locations");
			if (ls.size() >= 5)
				throw new StubServer.Refusal("最多只能添加5个收件地址");
			JsonObject l = new JsonObject();
			int id = 0;
			for (JsonElement e : w.users)
				for (JsonElement x : e.getAsJsonObject().getAsJsonArray("locations"))
					id = Math.max(id, Integer.parseInt(str(x.getAsJsonObject(), "LOCATIONID")));
			l.addProperty("LOCATIONID", String.valueOf(id + 1));
			l.addProperty("DEFAULTFLAG", ls.size() == 0 ? "1" : "0");
			setLocation(u, l, form);
			ls.add(l);
			return l.get("LOCATIONID");
		});
		w.on(s, "wangbanuseradmin/updateUserLocation", form -> {
			JsonObject u = w.user(form);
			setLocation(u, location(u, str(form, "locationid")), form);
			return null;
		});
		w.on(s, "wangbanuseradmin/delUserLocation", form -> {
			JsonObject u = w.user(form);
			JsonArray ls = u.getAsJsonArray("locations");
			JsonObject l = location(u, str(form, "locationid"));
			ls.remove(l);
			if ("1".equals(str(l, "DEFAULTFLAG")) && ls.size() > 0)
				ls.get(0).getAsJsonObject().addProperty("DEFAULTFLAG", "1");
			return null;
		});
		w.on(s, "wangbanuseradmin/updateUserLocationDefaultFlag", form -> {
			JsonObject u = w.user(form);
			JsonObject l = location(u, str(form, "locationid"));
			for (JsonElement e : u.getAsJsonArray("locations"))
				e.getAsJsonObject().addProperty("DEFAULTFLAG", e == l ? "1" : "0");
			return null;
		});

		// licence and vehicle binding
		w.on(s, "wangbanuseradmin/addUserDriver", form -> {
			JsonObject u = w.user(form);
			if (!str(u, "drvlicense").isEmpty())
				throw new StubServer.Refusal("已绑定驾驶证，请先取消绑定");
			JsonObject d = w.driver(str(form, "jszh"), str(form, "dabh"));
			if (d == null)
				throw new StubServer.Refusal("驾驶证号或档案编号不正确");
			if (!str(d, "sfzmhm").equals(str(u, "idno")))
				throw new StubServer.Refusal("只能绑定本人驾驶证");
			u.addProperty("drvlicense", str(d, "sfzmhm"));
			u.addProperty("docNum", str(d, "dabh"));
			return null;
		});
		w.on(s, "wangbanuseradmin/delUserDriver", form -> {
			JsonObject u = w.user(form);
			if (str(u, "drvlicense").isEmpty() || !str(u, "drvlicense").equals(str(form, "jszh")))
				throw new StubServer.Refusal("未绑定该驾驶证");
			u.addProperty("drvlicense", "");
			u.addProperty("docNum", "");
			return null;
		});
		w.on(s, "wangbanuseradmin/addUserVehicle", form -> {
			JsonObject u = w.user(form);
			JsonObject v = w.vehicle(str(form, "hphm"), str(form, "hpzl"));
			if (v == null || !endsWith(str(v, "fdjh"), str(form, "fdjh")) || !endsWith(str(v, "clsbdh"), str(form, "clsbdh")))
				throw new StubServer.Refusal("车辆信息不符");
			if (!str(v, "owner").equals(str(u, "idno")))
				throw new StubServer.Refusal("只能绑定本人名下的机动车");
			if (w.bound(u, str(v, "hphm"), str(v, "hpzl")) != null)
				throw new StubServer.Refusal("该车辆已绑定");
			JsonObject ref = new JsonObject();
			ref.addProperty("hphm", str(v, "hphm"));
			ref.addProperty("hpzl", str(v, "hpzl"));
			u.getAsJsonArray("vehicles").add(ref);
			return w.carOf(ref);
		});
		w.on(s, "wangbanuseradmin/delUserVehicle", form -> {
			JsonObject u = w.user(form);
			JsonObject ref = w.bound(u, str(form, "hphm"), str(form, "hpzl"));
			if (ref == null)
				throw new StubServer.Refusal("未绑定该车辆");
			u.getAsJsonArray("vehicles").remove(ref);
			return null;
		});

		// licence and vehicle records
		w.on(s, "wangbanquery/getDriver", form -> {
			JsonObject d = w.driver(str(form, "sfzmhm"), str(form, "dabh"));
			if (d == null)
				throw new StubServer.Refusal("查询不到驾驶证信息");
			return d;
		});
		w.on(s, "wangbanquery/getVehicle", form -> {
			JsonObject u = w.user(form);
			if (w.bound(u, str(form, "hphm"), str(form, "hpzl")) == null)
				throw new StubServer.Refusal("未绑定该车辆");
			JsonObject v = w.vehicle(str(form, "hphm"), str(form, "hpzl")).deepCopy();
			v.remove("owner");
			v.addProperty("hphm", plate(str(v, "hphm")));
			return v;
		});
		w.on(s, "wangbanquery/canVehicleApply", form -> {
			w.canApply(w.user(form), str(form, "hphm"), str(form, "hpzl"));
			return null;
		});

		// violations
		w.on(s, "wangbanquery/getVehicleViolationList", form -> {
			JsonObject v;
			if (form.containsKey("userid")) {
				if (w.bound(w.user(form), str(form, "hphm"), str(form, "hpzl")) == null)
					throw new StubServer.Refusal("未绑定该车辆");
				v = w.vehicle(str(form, "hphm"), str(form, "hpzl"));
			} else
				v = w.checkedVehicle(form);
			return w.violationsOf(v, "2", "2");
		});
		w.on(s, "wangbanquery/getOthersVehicleViolationListCaptchaword", form -> {
			w.useCaptcha(str(form, "captchaword"), "0701");
			return w.violationsOf(w.checkedVehicle(form), "2", "2");
		});
		w.on(s, "wangbanquery/getVioSurveilSpecial", form -> {
			JsonObject u = w.user(w.sessions.get(str(form, "macaddress")));
			if (!"yes".equalsIgnoreCase(str(u, "isvip")) && w.bound(u, str(form, "hphm"), str(form, "hpzl")) == null)
				throw new StubServer.Refusal("您无权查询该车辆");
			JsonObject v = w.vehicle(str(form, "hphm"), str(form, "hpzl"));
			if (v == null)
				throw new StubServer.Refusal("查询不到该车辆");
			return w.violationsOf(v, str(form, "jkbj"), str(form, "clbj"));
		});
		w.on(s, "wangbanquery/getViolationList", form -> {
			JsonArray out = new JsonArray();
			String jszh = need(form, "jszh", "驾驶证号为空");
			for (JsonElement e : w.violations)
				if (jszh.equals(str(e.getAsJsonObject(), "jszh")) && matches(e.getAsJsonObject(), str(form, "jkbj"), "2"))
					out.add(e);
			return out;
		});
		w.on(s, "wangbanquery/getDriverViolationList", form -> {
			if (w.driver(str(form, "jszh"), str(form, "dabh")) == null)
				throw new StubServer.Refusal("查询不到驾驶证信息");
			JsonArray out = new JsonArray();
			for (JsonElement e : w.violations)
				if (str(form, "jszh").equals(str(e.getAsJsonObject(), "jszh")))
					out.add(e);
			return out;
		});
		w.on(s, "illegalImage/fetchIllegalImage", form -> {
			String hphm = plate(str(form, "hphm")), time = str(form, "datetime");
			for (JsonElement e : w.violations) {
				JsonObject v = e.getAsJsonObject();
				if (!time.isEmpty() && plate(str(v, "hphm")).equals(hphm) && str(v, "wfsj").startsWith(time)) {
					JsonObject r = new JsonObject();
					r.addProperty("imagedata", Base64.getEncoder().encodeToString(photo(str(v, "xh"))));
					return r;
				}
			}
			throw new StubServer.Refusal("该违法记录没有照片");
		});
		w.on(s, "illegalImage/dealViolationSurveilWithSMS", form -> {
			JsonObject u = w.user(form);
			JsonObject v = w.violation(str(form, "xh"));
			// the confirming user is the driver: the points go to the licence bound to the account
			JsonObject d = w.driverOf(u);
			need(form, "mobile", "手机号码为空");
			if (!str(v, "jdsbh").isEmpty())
				throw new StubServer.Refusal("该违法已确认");
			if (!str(v, "fkje").equals(str(form, "fkje")))
				throw new StubServer.Refusal("罚款金额不符");
			v.addProperty("jdsbh", String.format("4401%012d", ++w.seq + 201400000000L));
			v.addProperty("clbj", "1");
			v.addProperty("ztinfo", "已确认");
			v.addProperty("clsj", now());
			v.addProperty("dsr", str(u, "fullname"));
			v.addProperty("partyidno", str(u, "idno"));
			v.addProperty("jszh", str(u, "drvlicense"));
			d.addProperty("ljjf", String.valueOf(Integer.parseInt(str(d, "ljjf")) + Integer.parseInt(str(v, "wfjfs"))));
			JsonObject r = new JsonObject();
			r.add("jdsbh", v.get("jdsbh"));
			return r;
		});

		// bank accounts and payments
		w.on(s, "wangbanbank/getBankList", form -> w.data.getAsJsonArray("banks"));
		w.on(s, "wangbanbank/getUserBankAccount", form -> {
			JsonObject u = w.user(form);
			JsonArray out = new JsonArray();
			for (JsonElement e : u.getAsJsonArray("bank")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				b.addProperty("USERID", str(u, "userid"));
				out.add(b);
			}
			if (out.size() == 0)
				throw new StubServer.Refusal("未绑定银行账号");
			return out;
		});
		StubServer.Api bind = form -> {
			JsonObject u = w.user(form);
			w.useCaptcha(str(form, "captchaword"), "0501");
			JsonObject bank = null;
			for (JsonElement e : w.data.getAsJsonArray("banks"))
				if (str(e.getAsJsonObject(), "bankcode").equals(str(form, "banktype")))
					bank = e.getAsJsonObject();
			if (bank == null)
				throw new StubServer.Refusal("不支持该银行");
			String account = str(form, "bankaccount");
			if (!account.matches("\\d{16,19}"))
				throw new StubServer.Refusal("银行账号不正确");
			if (u.getAsJsonArray("bank").size() > 0)
				throw new StubServer.Refusal("已绑定银行账号，请先取消绑定");
			JsonObject b = new JsonObject();
			b.addProperty("BANKTYPE", str(bank, "bankcode"));
			b.addProperty("BANKCODE", str(bank, "bankcode"));
			b.addProperty("BANKNAME", str(bank, "bankname"));
			b.addProperty("BANKACCOUNT", account);
			b.addProperty("PAYMENTBANKNAME", str(bank, "bankname"));
			b.addProperty("PAYMENTBANKTYPE", str(bank, "bankcode"));
			b.addProperty("CONTRACTNO", String.format("HT%s%04d", new SimpleDateFormat("yyyyMMdd").format(new Date()), ++w.seq));
			b.addProperty("CREATEDTIME", now());
			u.getAsJsonArray("bank").add(b);
			return b.get("CONTRACTNO");
		};
		w.on(s, "wangbanbank/addUserBankAccountCaptcha", bind);
		w.on(s, "wangbanbank/addUserBankAccount", bind);
		w.on(s, "wangbanbank/delUserBankAccount", form -> {
			JsonObject u = w.user(form);
			for (JsonElement e : u.getAsJsonArray("bank"))
				if (str(e.getAsJsonObject(), "BANKTYPE").equals(str(form, "banktype"))
						&& str(e.getAsJsonObject(), "BANKACCOUNT").equals(str(form, "bankaccount"))) {
					u.getAsJsonArray("bank").remove(e);
					return null;
				}
			throw new StubServer.Refusal("未绑定该银行账号");
		});
		w.on(s, "wangbanbank/submitViolationPayment", form -> {
			JsonObject u = w.user(form);
			JsonObject v = w.violation(str(form, "xh"));
			if (u.getAsJsonArray("bank").size() == 0)
				throw new StubServer.Refusal("尚未绑定银行账号");
			// the pay screen sends the decision number of the record it listed before confirming: empty then
			String jdsbh = str(form, "jdsbh");
			if (str(v, "jdsbh").isEmpty() || !jdsbh.isEmpty() && !str(v, "jdsbh").equals(jdsbh) || !str(v, "partyidno").equals(str(u, "idno")))
				throw new StubServer.Refusal("请先确认该违法");
			if (!"0".equals(str(v, "jkbj")))
				throw new StubServer.Refusal("该违法已缴款");
			if (!str(v, "fkje").equals(str(form, "fkje")))
				throw new StubServer.Refusal("罚款金额不符");
			String time = now();
			v.addProperty("jkbj", "1");
			v.addProperty("ztinfo", "已缴款");
			v.addProperty("bankpayresult", "1");
			v.addProperty("jkrq", time);
			w.paid(u, v, time);
			return null;
		});
		w.on(s, "wangbanbank/getViolationPayment", form -> {
			JsonArray p = w.payments.get(str(w.user(form), "userid"));
			return p == null ? new JsonArray() : p;
		});

		// site messages (WangbanMsgWS: no getParams keys, capitalised keys)
		w.on(s, "carManagerUserMsg/queryMessageForIdNo", form -> {
			JsonArray out = new JsonArray();
			for (JsonObject m : w.messagesOf(form))
				out.add(m);
			return out;
		});
		w.on(s, "carManagerUserMsg/countMessageForIdNo", form -> {
			int n = 0;
			for (JsonObject m : w.messagesOf(form))
				if ("0".equals(str(m, "read")))
					n++;
			return n;
		});
		w.on(s, "carManagerUserMsg/updateRead", form -> {
			w.message(form).addProperty("read", str(form, "Read"));
			return null;
		});
		w.on(s, "carManagerUserMsg/deleteMsg", form -> {
			w.messages.remove(w.message(form));
			return null;
		});

		WangbanBusinessApi.install(s, w);
	}

	/** The login reply's data: the user without the password, with cars, bank and applications. */
	JsonObject loginData(JsonObject u) {
		JsonObject d = u.deepCopy();
		d.remove("password");
		d.remove("vehicles");
		d.remove("locations");
		JsonArray cars = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("vehicles"))
			cars.add(carOf(e.getAsJsonObject()));
		d.add("vehicle", cars);
		JsonArray apps = new JsonArray();
		for (JsonElement e : applications)
			if (str(e.getAsJsonObject(), "userid").equals(str(u, "userid")))
				apps.add(WangbanBusinessApi.row(e.getAsJsonObject()));
		d.add("violation", apps);
		return d;
	}

	/** A bound car as the login reply lists it: hphm, hpzl, ztmc, zt. */
	JsonObject carOf(JsonObject ref) {
		JsonObject v = vehicle(str(ref, "hphm"), str(ref, "hpzl"));
		JsonObject c = new JsonObject();
		c.addProperty("hphm", str(v, "hphm"));
		c.addProperty("hpzl", str(v, "hpzl"));
		c.addProperty("ztmc", str(v, "ztmc"));
		c.addProperty("zt", str(v, "zt"));
		return c;
	}

	JsonObject user(Map<String, String> form) {
		return user(str(form, "userid"));
	}

	JsonObject user(String userid) {
		for (JsonElement e : users)
			if (str(e.getAsJsonObject(), "userid").equals(userid))
				return e.getAsJsonObject();
		throw new StubServer.Refusal("用户未登录或不存在");
	}

	JsonObject userByName(String username) {
		for (JsonElement e : users)
			if (str(e.getAsJsonObject(), "username").equals(username))
				return e.getAsJsonObject();
		return null;
	}

	JsonObject driver(String sfzmhm, String dabh) {
		for (JsonElement e : drivers)
			if (str(e.getAsJsonObject(), "sfzmhm").equalsIgnoreCase(sfzmhm) && str(e.getAsJsonObject(), "dabh").equals(dabh))
				return e.getAsJsonObject();
		return null;
	}

	/** The user's licence record, or a refusal when none is bound. */
	JsonObject driverOf(JsonObject u) {
		JsonObject d = driver(str(u, "drvlicense"), str(u, "docNum"));
		if (d == null)
			throw new StubServer.Refusal("尚未绑定驾驶证");
		return d;
	}

	JsonObject vehicle(String hphm, String hpzl) {
		for (JsonElement e : vehicles)
			if (plate(str(e.getAsJsonObject(), "hphm")).equalsIgnoreCase(plate(hphm)) && str(e.getAsJsonObject(), "hpzl").equals(hpzl))
				return e.getAsJsonObject();
		return null;
	}

	/** The user's binding of the car, or null. */
	JsonObject bound(JsonObject u, String hphm, String hpzl) {
		for (JsonElement e : u.getAsJsonArray("vehicles"))
			if (plate(str(e.getAsJsonObject(), "hphm")).equalsIgnoreCase(plate(hphm)) && str(e.getAsJsonObject(), "hpzl").equals(hpzl))
				return e.getAsJsonObject();
		return null;
	}

	/** A car the user holds, or a refusal. */
	JsonObject ownCar(JsonObject u, String hphm, String hpzl) {
		if (bound(u, hphm, hpzl) == null)
			throw new StubServer.Refusal("未绑定该车辆");
		return vehicle(hphm, hpzl);
	}

	/** Inspection-mark rule: a normal car with no unpaid violation. */
	void canApply(JsonObject u, String hphm, String hpzl) {
		JsonObject v = ownCar(u, hphm, hpzl);
		if (!"A".equals(str(v, "zt")))
			throw new StubServer.Refusal("车辆状态不正常，不能办理此业务");
		if (violationsOf(v, "0", "2").size() > 0)
			throw new StubServer.Refusal("该车有未处理的交通违法，不能办理此业务");
	}

	/** The car named by plate, checked by the ends of its VIN and engine number. */
	JsonObject checkedVehicle(Map<String, String> form) {
		JsonObject v = vehicle(str(form, "hphm"), str(form, "hpzl"));
		if (v == null || !endsWith(str(v, "clsbdh"), str(form, "clsbdh")) || !endsWith(str(v, "fdjh"), str(form, "fdjh")))
			throw new StubServer.Refusal("车辆信息不符，请核对车架号和发动机号");
		return v;
	}

	/** The car's violations with paid flag jkbj and handled flag clbj ("2" = all). */
	JsonArray violationsOf(JsonObject car, String jkbj, String clbj) {
		JsonArray out = new JsonArray();
		for (JsonElement e : violations) {
			JsonObject v = e.getAsJsonObject();
			if (str(v, "hpzl").equals(str(car, "hpzl")) && plate(str(v, "hphm")).equals(plate(str(car, "hphm"))) && matches(v, jkbj, clbj))
				out.add(v);
		}
		return out;
	}

	static boolean matches(JsonObject v, String jkbj, String clbj) {
		return ("2".equals(jkbj) || str(v, "jkbj").equals(jkbj)) && ("2".equals(clbj) || str(v, "clbj").equals(clbj));
	}

	JsonObject violation(String xh) {
		for (JsonElement e : violations)
			if (str(e.getAsJsonObject(), "xh").equals(xh))
				return e.getAsJsonObject();
		throw new StubServer.Refusal("查询不到该违法记录");
	}

	/** Keeps a payment record of the violation under the user. */
	void paid(JsonObject u, JsonObject v, String time) {
		JsonObject b = u.getAsJsonArray("bank").size() > 0 ? u.getAsJsonArray("bank").get(0).getAsJsonObject() : new JsonObject();
		JsonObject car = vehicle(str(v, "hphm"), str(v, "hpzl"));
		JsonObject p = new JsonObject();
		p.addProperty("USERID", str(u, "userid"));
		p.addProperty("PLATENUM", str(v, "hphm"));
		p.addProperty("PLATENUMTYPE", str(v, "hpzl"));
		p.addProperty("ILLEGALTIME", str(v, "wfsj"));
		p.addProperty("ILLEGALADDRESS", str(v, "wfdz"));
		p.addProperty("ILLEGALACTION", str(v, "wfxw"));
		p.addProperty("ILLEGALAPOINT", str(v, "wfjfs"));
		p.addProperty("FINESUM", str(v, "fkje"));
		p.addProperty("BANKPAYSUM", str(v, "fkje"));
		p.addProperty("DECISIONNUM", str(v, "jdsbh"));
		p.addProperty("CONFIRMTIME", str(v, "clsj"));
		p.addProperty("USERPAYTIME", time);
		p.addProperty("BANKPAYTIME", time);
		p.addProperty("BANKPAYRESULT", "1");
		p.addProperty("BANKPAYRESULTINFO", "扣款成功");
		p.addProperty("ztinfo", str(v, "ztinfo"));
		p.addProperty("PARTYNAME", str(v, "dsr"));
		p.addProperty("OWNERNAME", car == null ? "" : str(ownerOf(car), "fullname"));
		p.addProperty("OWNERNAMEIDNO", car == null ? "" : str(car, "owner"));
		p.addProperty("PAYMENTTYPE", "1");
		for (String k : new String[] { "BANKTYPE", "BANKNAME", "BANKCODE", "BANKACCOUNT", "PAYMENTBANKNAME", "PAYMENTBANKTYPE", "CONTRACTNO" })
			p.addProperty(k, str(b, k));
		payments.computeIfAbsent(str(u, "userid"), k -> new JsonArray()).add(p);
	}

	/** The owner of a car, by id number. */
	private JsonObject ownerOf(JsonObject car) {
		for (JsonElement e : users)
			if (str(e.getAsJsonObject(), "idno").equals(str(car, "owner")))
				return e.getAsJsonObject();
		return new JsonObject();
	}

	List<JsonObject> messagesOf(Map<String, String> form) {
		JsonObject u = user(form);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : messages)
			if (str(e.getAsJsonObject(), "idno").equals(str(u, "idno")) && str(u, "idno").equals(str(form, "Idno")))
				out.add(e.getAsJsonObject());
		return out;
	}

	JsonObject message(Map<String, String> form) {
		JsonObject u = user(form);
		for (JsonElement e : messages)
			if (str(e.getAsJsonObject(), "msg_id").equals(str(form, "Msg_id")) && str(e.getAsJsonObject(), "idno").equals(str(u, "idno")))
				return e.getAsJsonObject();
		throw new StubServer.Refusal("消息不存在");
	}

	/** Uses up a captcha issued for one of the business codes (the submits carry no device id). */
	void useCaptcha(String word, String... bizCodes) {
		for (Map.Entry<String, String> c : captchas.entrySet())
			for (String biz : bizCodes)
				if (c.getValue().equalsIgnoreCase(word == null ? "" : word.trim()) && c.getKey().endsWith("|" + biz)) {
					captchas.remove(c.getKey());
					return;
				}
		throw new StubServer.Refusal("验证码错误");
	}

	static JsonObject location(JsonObject u, String id) {
		for (JsonElement e : u.getAsJsonArray("locations"))
			if (str(e.getAsJsonObject(), "LOCATIONID").equals(id))
				return e.getAsJsonObject();
		throw new StubServer.Refusal("地址不存在");
	}

	static void setLocation(JsonObject u, JsonObject l, Map<String, String> form) {
		String address = need(form, "address", "地址为空"), zip = str(form, "zip");
		if (!zip.matches("\\d{6}"))
			throw new StubServer.Refusal("邮政编码不正确");
		l.addProperty("ADDRESS", address);
		l.addProperty("ZIP", zip);
		if ("1".equals(str(form, "defaultflag"))) {
			for (JsonElement e : u.getAsJsonArray("locations"))
				e.getAsJsonObject().addProperty("DEFAULTFLAG", "0");
			l.addProperty("DEFAULTFLAG", "1");
		}
	}

	/** A plate without the province prefix 粤 the screens add or drop. */
	static String plate(String hphm) {
		return hphm.startsWith("粤") ? hphm.substring(1) : hphm;
	}

	/** True when the given number (at least 4 characters) is the end of the held one. */
	static boolean endsWith(String held, String given) {
		return given.trim().length() >= 4 && held.toUpperCase().endsWith(given.trim().toUpperCase());
	}

	// seven-segment strokes per digit: top, upper right, lower right, bottom, lower left, upper left, middle
	private static final int[] SEGMENTS = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };

	/** An 80x30 PNG of the code's digits drawn as seven-segment strokes. */
	static byte[] png(String code) throws IOException {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, 80, 30, 0xf0f0e0);
		for (int i = 0; i < code.length(); i++) {
			int m = SEGMENTS[code.charAt(i) - '0'], x = 6 + i * 18, y = 4, ink = 0x203080;
			if ((m & 1) != 0) fill(img, x, y, 12, 2, ink);
			if ((m & 2) != 0) fill(img, x + 10, y, 2, 11, ink);
			if ((m & 4) != 0) fill(img, x + 10, y + 11, 2, 11, ink);
			if ((m & 8) != 0) fill(img, x, y + 20, 12, 2, ink);
			if ((m & 16) != 0) fill(img, x, y + 11, 2, 11, ink);
			if ((m & 32) != 0) fill(img, x, y, 2, 11, ink);
			if ((m & 64) != 0) fill(img, x, y + 10, 12, 2, ink);
		}
		return StubServer.png(img);
	}

	/** A 512x384 PNG standing for a violation photo, its colour from the record number. */
	static byte[] photo(String xh) throws IOException {
		BufferedImage img = new BufferedImage(512, 384, BufferedImage.TYPE_INT_RGB);
		fill(img, 0, 0, 512, 384, 0x406080 + (xh.hashCode() & 0x3f3f3f));
		fill(img, 156, 200, 200, 100, 0xe0e0e0);
		return StubServer.png(img);
	}
}
