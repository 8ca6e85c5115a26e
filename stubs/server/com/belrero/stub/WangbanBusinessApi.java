/*
 * Stand-in for the wangban licence and vehicle applications (driverbizapplycaptcha/*,
 * driverinfochangebizapplycaptcha/*, vehiclebizapplycaptcha/*) and their list
 * (wangbanquery/getApplyList). Each submit checks the captcha WangbanApi issued for its business,
 * checks the applicant against the user and the licence or vehicle held, keeps the application
 * and returns its acceptance number as data.
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.belrero.stub.AccountApi.need;
import static com.belrero.stub.AccountApi.str;

public class WangbanBusinessApi {
	/** A check of one application against its user; throws Refusal. */
	interface Check {
		void check(JsonObject user, Map<String, String> form) throws Exception;
	}

	/** The applications a user submitted, as kept (tests read them here). */
	public static List<JsonObject> applications(StubServer s, String userid) {
		WangbanApi w = WangbanApi.of(s);
		synchronized (w) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonElement e : w.applications)
				if (str(e.getAsJsonObject(), "userid").equals(userid))
					out.add(e.getAsJsonObject().deepCopy());
			return out;
		}
	}

	static void install(StubServer s, WangbanApi w) {
		// driving licence
		licence(s, w, "regetDriverLicense", "补领机动车驾驶证", "0201", (u, f) -> need(f, "lostdate", "请填写丢失日期"));
		licence(s, w, "updateForDeadlineDriverLicense", "有效期满换证", "0202", (u, f) -> {
			Calendar limit = Calendar.getInstance();
			limit.add(Calendar.DAY_OF_MONTH, 90);
			if (day(str(w.driverOf(u), "yxqz")).after(limit.getTime()))
				throw new StubServer.Refusal("驾驶证有效期满前不到90日的，不能办理此业务");
		});
		licence(s, w, "updateForAgeDriverLicense", "达到规定年龄换证", "0203", (u, f) -> {
			aged60(w.driverOf(u));
			need(f, "newdrivingtype", "请选择准驾车型");
		});
		licence(s, w, "downgradeDriverLicense", "自愿降低准驾车型换证", "0204", (u, f) -> {
			if (need(f, "newdrivingtype", "请选择准驾车型").equals(str(w.driverOf(u), "zjcx")))
				throw new StubServer.Refusal("新准驾车型须低于原准驾车型");
		});
		licence(s, w, "importDriverLicense", "驾驶证转入换证", "0205", (u, f) -> {
			need(f, "driverlicenseno", "请填写原驾驶证号");
			need(f, "docnum", "请填写原档案编号");
		});
		licence(s, w, "updateForInfoChangeDriverLicense", "驾驶人信息发生变化换证", "0206", (u, f) -> need(f, "newaddress", "请填写新地址"));
		licence(s, w, "updateForDestroyDriverLicense", "驾驶证损毁换证", "0207", (u, f) -> w.driverOf(u));
		apply(s, w, "driverbizapplycaptcha/submitHealthCert", "提交驾驶人身体条件证明", new String[] { "0208" }, (u, f) -> {
			aged60(w.driverOf(u));
			need(f, "base64image", "请上传身体条件证明");
		});
		// the vehicle owner's contact change also posts here (bizCode 0301)
		apply(s, w, "driverinfochangebizapplycaptcha/changeDriverContact", "变更联系方式", new String[] { "0401", "0301" }, (u, f) -> {
			need(f, "postaddress", "请填写联系地址");
			if (!str(f, "mobile").matches("1\\d{10}"))
				throw new StubServer.Refusal("手机号码不正确");
		});

		// vehicles: the plate must be one the user holds
		Check plate = (u, f) -> {
			need(f, "bizreason", "请选择申请原因");
			w.ownCar(u, str(f, "platenum"), str(f, "platenumtype"));
		};
		vehicle(s, w, "reApplyVehicleLicense", "补领机动车行驶证", "0111", plate);
		vehicle(s, w, "changeVehicleLicense", "换领机动车行驶证", "0112", plate);
		vehicle(s, w, "reApplyVehicleNo", "补领机动车号牌", "0101", plate);
		vehicle(s, w, "changeVehicleNo", "换领机动车号牌", "0102", plate);
		vehicle(s, w, "applyTempVehicleNo", "申领机动车临时号牌", "0103", (u, f) -> need(f, "base64imagevehicle", "请上传机动车来历凭证"));
		vehicle(s, w, "changeVehicleLogCert", "换领机动车登记证书", "0121", (u, f) -> {
			JsonObject car = w.ownCar(u, str(f, "hphm"), str(f, "hpzl"));
			if (!str(car, "djzsbh").equals(str(f, "vehicleregnum")))
				throw new StubServer.Refusal("登记证书编号不符");
		});
		vehicle(s, w, "changeVehicleDetectionCert", "补/换领机动车检验合格标志", "0122", (u, f) -> w.ownCar(u, str(f, "hphm"), str(f, "hpzl")));
		vehicle(s, w, "authorVehicleDetectionCert", "委托核发检验合格标志", "0123", (u, f) -> {
			w.canApply(u, str(f, "hphm"), str(f, "hpzl"));
			need(f, "entrustmechanism", "请选择受托单位");
		});

		w.on(s, "wangbanquery/getApplyList", form -> {
			JsonObject u = w.user(form);
			JsonArray out = new JsonArray();
			for (JsonElement e : w.applications) {
				JsonObject a = e.getAsJsonObject();
				if (str(a, "userid").equals(str(u, "userid")) && (str(form, "applyno").isEmpty() || str(a, "applyno").equals(str(form, "applyno"))))
					out.add(row(a));
			}
			return out;
		});
	}

	/** A licence application: needs the receipt number, the photo and, for delivery by post, the address. */
	static void licence(StubServer s, WangbanApi w, String name, String title, String bizCode, Check check) {
		apply(s, w, "driverbizapplycaptcha/" + name, title, new String[] { bizCode }, (u, f) -> {
			need(f, "receiptnum", "请填写回执编号");
			need(f, "base64image", "请上传照片");
			if ("1".equals(str(f, "receivetype")))
				need(f, "receiveaddress", "请填写收件地址");
			check.check(u, f);
		});
	}

	/** A vehicle application: for delivery by post, needs the address. */
	static void vehicle(StubServer s, WangbanApi w, String name, String title, String bizCode, Check check) {
		apply(s, w, "vehiclebizapplycaptcha/" + name, title, new String[] { bizCode }, (u, f) -> {
			if ("1".equals(str(f, "receivetype")))
				need(f, "receiveaddress", "请填写收件地址");
			check.check(u, f);
		});
	}

	static void apply(StubServer s, WangbanApi w, String funCode, String title, String[] bizCodes, Check check) {
		w.on(s, funCode, form -> {
			JsonObject u = w.user(form);
			w.useCaptcha(str(form, "captchaword"), bizCodes);
			check.check(u, form);
			JsonObject a = new JsonObject();
			Date now = new Date();
			a.addProperty("applyno", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", ++w.seq));
			a.addProperty("biztype", title);
			a.addProperty("funcode", funCode);
			a.addProperty("applytime", AccountApi.now());
			a.addProperty("status", "0");
			a.addProperty("statusInfo", "已受理");
			for (Map.Entry<String, String> e : form.entrySet())
				if (!e.getKey().startsWith("base64image") && !e.getKey().equals("captchaword"))
					a.addProperty(e.getKey(), e.getValue());
				else if (e.getKey().startsWith("base64image"))
					a.addProperty(e.getKey(), e.getValue().length() + " characters");
			w.applications.add(a);
			return a.get("applyno");
		});
	}

	/** An application as the login reply and the list show it. */
	static JsonObject row(JsonObject a) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "applyno", "applytime", "biztype", "status", "statusInfo" })
			r.add(k, a.get(k));
		return r;
	}

	static void aged60(JsonObject driver) {
		Calendar born = Calendar.getInstance();
		born.setTime(day(str(driver, "csrq")));
		born.add(Calendar.YEAR, 60);
		if (born.getTime().after(new Date()))
			throw new StubServer.Refusal("您未达到60岁，不能办理此业务");
	}

	static Date day(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text.substring(0, 10));
		} catch (Exception e) {
			throw new StubServer.Refusal("日期不正确: " + text);
		}
	}
}
