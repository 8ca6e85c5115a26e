/*
 * Stand-in for the app API functions of the side menu's account basics: normal and staff (inner)
 * login, the SMS code a staff login asks for, feedback, the user rating (average stars, comments
 * page by page, new ratings), the update check and the download its version names. Seeded
 * from account.json beside this file: staff (phone -> name and OID), the current version, the
 * ratings; users, SMS codes, suggestions and new ratings are kept in memory. Tests reach the
 * state through AccountApi.of(server).
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class AccountApi {
	static final int PAGE_SIZE = 10;
	private static final Map<StubServer, AccountApi> all = Collections.synchronizedMap(new WeakHashMap<StubServer, AccountApi>());

	/** Staff who may log in as inner users: {phonenum, name, OID}. */
	public final JsonArray staff;
	/** The current version: {versioncode, versionname, url}. */
	public final JsonObject version;
	/** Ratings, newest last: {totaldeviceid, username, content, level, created}. */
	public final JsonArray evaluations;
	/** Feedback kept: {suggestion, totaldeviceid, email, created}. */
	public final JsonArray suggestions = new JsonArray();
	/** Logged-in users by totaldeviceid: {phonenum, name, inner, OID}. */
	public final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	/** SMS codes sent, by mobile + "/" + bizCode. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();

	public static AccountApi of(StubServer s) {
		return all.get(s);
	}

	/** The SMS code last sent to this mobile for this business code, or null. */
	public synchronized String smsCode(String mobile, String bizCode) {
		return smsCodes.get(mobile + "/" + bizCode);
	}

	/** The name of the user behind a staff OID or a device, or "". */
	synchronized String userName(String oid, String totaldeviceid) {
		if (oid != null && !oid.isEmpty())
			for (JsonElement e : staff)
				if (oid.equals(e.getAsJsonObject().get("OID").getAsString()))
					return e.getAsJsonObject().get("name").getAsString();
		JsonObject u = users.get(totaldeviceid);
		return u == null ? "" : u.get("name").getAsString();
	}

	private AccountApi(JsonObject data) {
		staff = data.getAsJsonArray("staff");
		version = data.getAsJsonObject("version");
		evaluations = data.getAsJsonArray("evaluations");
	}

	static void install(StubServer s) throws IOException {
		AccountApi a = new AccountApi(s.data("account"));
		all.put(s, a);

		s.api("device/normalUserLogin", form -> {
			String uid = need(form, "totaldeviceid", "设备未注册");
			String phone = need(form, "phonenum", "请输入手机号码");
			String nick = need(form, "nickyname", "请输入昵称");
			synchronized (a) {
				JsonObject u = new JsonObject();
				u.addProperty("phonenum", phone);
				u.addProperty("name", nick);
				u.addProperty("inner", false);
				a.users.put(uid, u);
			}
			return null;
		});

		s.api("sendmessage/sendValidationCodeByBizCode", form -> {
			String mobile = need(form, "mobileNum", "请输入手机号码");
			if (!mobile.matches("1\\d{10}"))
				throw new StubServer.Refusal("手机号码格式不正确");
			String bizCode = need(form, "bizCode", "业务编码为空");
			synchronized (a) {
				String code = String.format("%06d", a.random.nextInt(1000000));
				a.smsCodes.put(mobile + "/" + bizCode, code);
				return code;
			}
		});

		s.api("device/innerUserLogin", form -> {
			String uid = need(form, "totaldeviceid", "设备未注册");
			String phone = need(form, "phonenum", "请输入手机号码");
			synchronized (a) {
				for (JsonElement e : a.staff) {
					JsonObject st = e.getAsJsonObject();
					if (!phone.equals(st.get("phonenum").getAsString()))
						continue;
					JsonObject u = new JsonObject();
					u.addProperty("phonenum", phone);
					u.addProperty("name", st.get("name").getAsString());
					u.addProperty("inner", true);
					u.add("OID", st.get("OID"));
					a.users.put(uid, u);
					JsonObject row = new JsonObject();
					row.add("OID", st.get("OID"));
					row.add("USERNAME", st.get("name"));
					JsonArray out = new JsonArray();
					out.add(row);
					return out;
				}
			}
			throw new StubServer.Refusal("该手机号码不是内部用户");
		});

		s.api("userupload/uploadSuggestion", form -> {
			String text = need(form, "suggestion", "请输入意见内容");
			if (text.length() > 100)
				throw new StubServer.Refusal("意见内容不能超过100字");
			JsonObject sug = new JsonObject();
			sug.addProperty("suggestion", text);
			sug.addProperty("totaldeviceid", form.getOrDefault("totaldeviceid", ""));
			sug.addProperty("email", form.getOrDefault("email", ""));
			sug.addProperty("created", now());
			synchronized (a) {
				a.suggestions.add(sug);
			}
			return null;
		});

		s.api("cxySys/getEvaluationStar", form -> {
			synchronized (a) {
				if (a.evaluations.size() == 0)
					return 5;
				int sum = 0;
				for (JsonElement e : a.evaluations)
					sum += e.getAsJsonObject().get("level").getAsInt();
				return Math.max(1, Math.min(5, Math.round((float) sum / a.evaluations.size())));
			}
		});

		s.api("cxySys/getEvaluationCommentByPage", form -> {
			int page = pageOf(form.get("page"));
			JsonArray out = new JsonArray();
			synchronized (a) {
				for (int i = a.evaluations.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
					JsonObject e = a.evaluations.get(i).getAsJsonObject();
					JsonObject row = new JsonObject();
					row.add("username", e.get("username"));
					row.add("content", e.get("content"));
					row.add("level", e.get("level"));
					out.add(row);
				}
			}
			return out;
		});

		s.api("cxySys/submitEvaluation", form -> {
			String content = need(form, "content", "请输入评价内容");
			int level;
			try {
				level = Integer.parseInt(form.get("level"));
			} catch (NumberFormatException e) {
				throw new StubServer.Refusal("请选择评价星级");
			}
			if (level < 1 || level > 5)
				throw new StubServer.Refusal("评价星级应为1到5");
			JsonObject e = new JsonObject();
			e.addProperty("totaldeviceid", form.getOrDefault("totaldeviceid", ""));
			e.addProperty("username", form.getOrDefault("username", ""));
			e.addProperty("content", content);
			e.addProperty("level", level);
			e.addProperty("created", now());
			synchronized (a) {
				a.evaluations.add(e);
			}
			return null;
		});

		s.api("cxySys/checkUpdate", form -> {
			try {
				Integer.parseInt(form.get("versioncode"));
			} catch (NumberFormatException e) {
				throw new StubServer.Refusal("版本号无效");
			}
			synchronized (a) {
				return a.version.deepCopy();
			}
		});

		// the file the held version's url names (any bytes); other paths under /download/ answer 404
		s.raw("/download/", ex -> {
			String held;
			synchronized (a) {
				held = URI.create(a.version.get("url").getAsString()).getPath();
			}
			if (ex.getRequestURI().getPath().equals(held))
				StubServer.reply(ex, 200, "application/vnd.android.package-archive", held.getBytes(StandardCharsets.UTF_8));
			else
				StubServer.reply(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		});
	}

	/** A form value that must be present and not blank; otherwise the request is refused with msg. */
	static String need(Map<String, String> form, String key, String msg) {
		String v = form.get(key);
		if (v == null || v.trim().isEmpty())
			throw new StubServer.Refusal(msg);
		return v.trim();
	}

	/** A 1-based page number; a missing or bad one is refused. */
	static int pageOf(String page) {
		try {
			int p = Integer.parseInt(page);
			if (p >= 1)
				return p;
		} catch (NumberFormatException e) {
		}
		throw new StubServer.Refusal("页码无效");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A held value as text; "" when absent. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A form value; "" when absent. */
	static String str(Map<String, String> form, String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	/** The first object in list whose key holds value; null when none does. */
	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list)
			if (str(e.getAsJsonObject(), key).equals(value))
				return e.getAsJsonObject();
		return null;
	}
}
