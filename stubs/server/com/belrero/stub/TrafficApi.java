/*
 * Stand-in for the app API functions of the traffic information tabs, the fault reports (报障) and
 * the street congestion reports (报堵): news and hourly broadcasts from traffic.json beside this
 * file, incidents and planned events from seed.json's appApi events (the congestion reports are
 * kept there too, as type 拥堵报料, so the home counts see them), fault reports kept in memory
 * with their pictures, which it serves under /CxyAPIServerWithAuth/imageupload/<name>. Lists are
 * paged newest first, 10 a page. Tests reach the state through TrafficApi.of(server).
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class TrafficApi {
	static final int PAGE_SIZE = 10;
	private static final Map<StubServer, TrafficApi> all = Collections.synchronizedMap(new WeakHashMap<StubServer, TrafficApi>());

	/** Fault reports, oldest first, as the list reads them (BaoZhangMDL keys). */
	public final JsonArray faultReports;
	/** Uploaded pictures by name, served under imageupload/. */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** News, hourly broadcasts and events held (tests may add to them). */
	public final JsonArray news, broadcasts, events;
	private int reportSeq;

	public static TrafficApi of(StubServer s) {
		return all.get(s);
	}

	private TrafficApi(StubServer s, JsonObject data) throws IOException {
		news = data.getAsJsonArray("news");
		broadcasts = data.getAsJsonArray("broadcasts");
		faultReports = data.getAsJsonArray("faultReports");
		events = s.seed.getAsJsonObject("appApi").getAsJsonArray("events");
		// the seeded reports' pictures: solid PNGs
		for (JsonElement e : faultReports)
			for (int i = 1; i <= 3; i++) {
				JsonElement name = e.getAsJsonObject().get("PHOTONAME" + i);
				if (name != null && !name.isJsonNull())
					pictures.put(name.getAsString(), png(name.getAsString()));
			}
		reportSeq = faultReports.size();
	}

	static void install(StubServer s) throws IOException {
		TrafficApi t = new TrafficApi(s, s.data("traffic"));
		all.put(s, t);

		s.api("message/fetchNews", form -> {
			JsonArray out = new JsonArray();
			for (JsonObject n : page(newestFirst(t.news, "publishtime", null, null), form.get("page"))) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "newsid", "newstitle", "newssimple", "publishtime" })
					row.add(k, n.get(k));
				row.addProperty("featureimage", AppApi.imageUrl(s, n.get("imagename").getAsString()));
				out.add(row);
			}
			return out;
		});

		s.api("message/fetchNewsContentByID", form -> {
			String id = AccountApi.need(form, "newsid", "新闻编号为空");
			synchronized (t.news) {
				for (JsonElement e : t.news)
					if (id.equals(e.getAsJsonObject().get("newsid").getAsString())) {
						JsonArray out = new JsonArray();
						out.add(e.deepCopy());
						return out;
					}
			}
			throw new StubServer.Refusal("该新闻不存在");
		});

		s.api("message/fetchRealTraff", form -> {
			JsonArray out = new JsonArray();
			for (JsonObject b : page(newestFirst(t.broadcasts, "occtime", null, null), form.get("page")))
				out.add(event(s, b));
			return out;
		});

		// incidents and planned events; without a page (the map's layers) every one
		s.api("message/fetchEvents", form -> events(s, t, "突发事件", form.get("page")));
		s.api("message/fetchTraffPlan", form -> events(s, t, "计划事件", form.get("page")));

		s.api("userupload/uploadDeviceErrorNew", form -> {
			String sub = AccountApi.need(form, "eventsubtype", "请选择报障类型");
			String subType = sub.equals("311") ? "10901" : sub.equals("312") ? "10902" : null;
			if (subType == null)
				throw new StubServer.Refusal("报障类型无效");
			String place = AccountApi.need(form, "occplace", "请输入地址");
			String remark = AccountApi.need(form, "remark", "请输入故障描述");
			String uid = form.getOrDefault("totaldeviceid", "");
			String oid = form.getOrDefault("oid", "");
			List<byte[]> photos = new ArrayList<byte[]>();
			List<String> descs = new ArrayList<String>();
			String[] suffix = { "", "2", "3" };
			for (String sfx : suffix) {
				byte[] img = image(form.get("imagedata" + sfx));
				if (img != null) {
					photos.add(img);
					descs.add(form.getOrDefault("imageremark" + sfx, ""));
				}
			}
			if (photos.isEmpty())
				throw new StubServer.Refusal("请至少拍摄一张照片");
			AccountApi acc = AccountApi.of(s);
			JsonObject r = new JsonObject();
			synchronized (t) {
				String id = String.valueOf(++t.reportSeq);
				r.addProperty("OID", oid);
				r.addProperty("DEVICEID", uid);
				r.addProperty("NAME", acc == null ? "" : acc.userName(oid, uid));
				r.addProperty("REPORTTIME", AccountApi.now());
				r.addProperty("EVENTTYPE", "3");
				r.addProperty("SUBEVENTTYPE", subType);
				r.addProperty("CODE", form.getOrDefault("code", ""));
				r.addProperty("OCCPLACE", place);
				r.addProperty("ADDRESS", place);
				r.addProperty("SDESC", remark);
				r.addProperty("COORX", form.getOrDefault("longitude", ""));
				r.addProperty("COORY", form.getOrDefault("latitude", ""));
				r.addProperty("SOURCE", form.getOrDefault("reportsource", "0"));
				for (int i = 0; i < photos.size(); i++) {
					String name = "BZ" + id + "_" + (i + 1) + (isJpeg(photos.get(i)) ? ".jpg" : ".png");
					t.pictures.put(name, photos.get(i));
					r.addProperty("PHOTONAME" + (i + 1), name);
					r.addProperty("PHOTODESC" + (i + 1), descs.get(i));
				}
				r.add("PHOTONAME", r.get("PHOTONAME1"));
			}
			synchronized (t.faultReports) {
				t.faultReports.add(r);
			}
			return null;
		});

		// eventsubtype 311|312, totaldeviceid ("" = everyone's), page
		s.api("userupload/queryDeviceError", form -> {
			String sub = AccountApi.need(form, "eventsubtype", "请选择报障类型");
			String subType = sub.equals("311") ? "10901" : sub.equals("312") ? "10902" : sub;
			String uid = form.getOrDefault("totaldeviceid", "");
			int page = AccountApi.pageOf(form.get("page"));
			List<JsonObject> rows = newestFirst(t.faultReports, "REPORTTIME", "SUBEVENTTYPE", subType);
			if (!uid.isEmpty())
				rows.removeIf(r -> !uid.equals(r.get("DEVICEID").getAsString()));
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
				JsonObject r = rows.get(i).deepCopy();
				r.addProperty("RN", String.valueOf(i + 1));
				out.add(r);
			}
			return out;
		});

		s.api("userupload/uploadCongestionReport", form -> {
			String sub = AccountApi.need(form, "eventsubtype", "请选择路况");
			String kind = sub.equals("301") ? "前方缓慢" : sub.equals("302") ? "前方拥堵" : sub.equals("303") ? "前方事故" : null;
			if (kind == null)
				throw new StubServer.Refusal("路况类型无效");
			String place = AccountApi.need(form, "occplace", "位置未知");
			double lat, lon;
			try {
				lat = Double.parseDouble(form.get("latitude"));
				lon = Double.parseDouble(form.get("longitude"));
			} catch (Exception e) {
				throw new StubServer.Refusal("位置未知");
			}
			String remark = form.getOrDefault("remark", "");
			if (remark.equals("null"))
				remark = "";
			byte[] img = image(form.get("imagedata"));
			JsonObject e = new JsonObject();
			synchronized (t.events) {
				int n = 0;
				for (JsonElement x : t.events)
					if (x.getAsJsonObject().has("reportid"))
						n++;
				String id = "R" + (n + 1);
				e.addProperty("messageid", id);
				e.addProperty("MESSAGETYPE", "拥堵报料");
				e.addProperty("messagebody", place + kind + (remark.isEmpty() ? "" : "，" + remark));
				e.addProperty("occtime", AccountApi.now());
				e.addProperty("remark", remark);
				e.addProperty("occplace", place);
				e.addProperty("latitude", lat);
				e.addProperty("longitude", lon);
				e.addProperty("reportid", id);
				e.addProperty("eventsubtype", sub);
				e.addProperty("totaldeviceid", form.getOrDefault("totaldeviceid", ""));
				if (img != null) {
					String name = "BD" + id + (isJpeg(img) ? ".jpg" : ".png");
					synchronized (t) {
						t.pictures.put(name, img);
					}
					e.addProperty("photoname", name);
				}
				t.events.add(e);
			}
			return null;
		});

		s.api("userupload/fetchCongestionReport", form -> {
			JsonArray out = new JsonArray();
			String now = AccountApi.now();
			for (JsonObject e : page(newestFirst(t.events, "occtime", "MESSAGETYPE", "拥堵报料"), form.get("page"))) {
				JsonObject row = new JsonObject();
				for (String k : new String[] { "reportid", "occplace", "latitude", "longitude", "eventsubtype" })
					row.add(k, e.get(k));
				row.addProperty("imagepath", imagePath(s, e));
				row.add("created", e.get("occtime"));
				row.addProperty("now", now);
				out.add(row);
			}
			return out;
		});

		s.rawApi("imageupload/", ex -> {
			String name = ex.getRequestURI().getPath().substring((StubServer.API + "imageupload/").length());
			byte[] img;
			synchronized (t) {
				img = t.pictures.get(name);
			}
			if (img == null)
				StubServer.reply(ex, 404, "text/plain", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
			else
				StubServer.reply(ex, 200, isJpeg(img) ? "image/jpeg" : "image/png", img);
		});
	}

	static JsonArray events(StubServer s, TrafficApi t, String type, String page) {
		JsonArray out = new JsonArray();
		for (JsonObject e : page(newestFirst(t.events, "occtime", "MESSAGETYPE", type), page))
			out.add(event(s, e));
		return out;
	}

	/** A held event as the lists read it: occtime, messagebody, imagepath, remark, coordinates. */
	static JsonObject event(StubServer s, JsonObject e) {
		JsonObject row = new JsonObject();
		for (String k : new String[] { "messageid", "occtime", "messagebody", "remark", "occplace", "latitude", "longitude" })
			if (e.has(k))
				row.addProperty(k, e.get(k).getAsString());
		row.addProperty("messagetype", e.has("MESSAGETYPE") ? e.get("MESSAGETYPE").getAsString() : "");
		row.addProperty("imagepath", imagePath(s, e));
		return row;
	}

	/** An uploaded photo (imageupload/), a served picture (/images/), or "". */
	static String imagePath(StubServer s, JsonObject e) {
		if (e.has("photoname"))
			return s.url() + StubServer.API + "imageupload/" + e.get("photoname").getAsString();
		if (e.has("imagename"))
			return AppApi.imageUrl(s, e.get("imagename").getAsString());
		return "";
	}

	/** Copies of the rows (those whose key equals value, when key is given), newest first by timeKey, then last added first. */
	static List<JsonObject> newestFirst(JsonArray rows, String timeKey, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (rows) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				JsonObject o = rows.get(i).getAsJsonObject();
				if (key == null || (o.has(key) && value.equals(o.get(key).getAsString())))
					out.add(o.deepCopy());
			}
		}
		out.sort((a, b) -> b.get(timeKey).getAsString().compareTo(a.get(timeKey).getAsString()));
		return out;
	}

	/** One page of 10 (page is 1-based); every row when page is null. */
	static List<JsonObject> page(List<JsonObject> rows, String page) {
		if (page == null)
			return rows;
		int p = AccountApi.pageOf(page);
		return rows.subList(Math.min(rows.size(), (p - 1) * PAGE_SIZE), Math.min(rows.size(), p * PAGE_SIZE));
	}

	/** The picture in a Base64 form field (line breaks allowed), or null when the field is empty; refuses what is no image. */
	static byte[] image(String base64) {
		if (base64 == null || base64.trim().isEmpty() || base64.equals("null"))
			return null;
		try {
			byte[] b = Base64.getMimeDecoder().decode(base64);
			if (ImageIO.read(new ByteArrayInputStream(b)) != null)
				return b;
		} catch (Exception e) {
		}
		throw new StubServer.Refusal("图片格式不正确");
	}

	static boolean isJpeg(byte[] b) {
		return b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
	}

	/** A solid PNG whose colour follows the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		StubServer.fill(img, 0, 0, img.getWidth(), img.getHeight(), c.getRGB());
		return StubServer.png(img);
	}
}
