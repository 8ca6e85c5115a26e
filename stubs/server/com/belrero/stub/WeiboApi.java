/*
 * Stand-in for the Sina Weibo API that the app's Weibo SDK stand-in (com.weibo.sdk.android)
 * reads: GET /weibo/2/statuses/user_timeline.json pages the statuses held here, newest first, as
 * {"statuses": [...], "total_number": n}, and /weibo/pic/{thumbnail|original}/{id}.png serves a
 * plain picture for a status that has one. Raw JSON, not the app API's status/msg/data reply.
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WeiboApi {
	/** The statuses held, as the Weibo API shapes them; a picture's address is filled per request. */
	private static final String SEED = """
			[
			 {"id": 3001, "mid": 3001, "created_at": "Mon Dec 14 08:10:00 +0800 2026", "text": "早高峰：内环路东风路段车多缓行，请提前绕行。",
			  "user": {"id": "1001", "name": "广州交警", "screen_name": "广州交警", "created_at": "Tue Mar 01 09:00:00 +0800 2011"}},
			 {"id": 3002, "mid": 3002, "created_at": "Mon Dec 14 12:30:00 +0800 2026", "text": "中山大道施工封闭一条车道，现场图片。", "pic": true,
			  "user": {"id": "1001", "name": "广州交警", "screen_name": "广州交警", "created_at": "Tue Mar 01 09:00:00 +0800 2011"}},
			 {"id": 3003, "mid": 3003, "created_at": "Tue Dec 15 07:45:00 +0800 2026", "text": "转发：雨天路滑，请减速慢行。",
			  "user": {"id": "1001", "name": "广州交警", "screen_name": "广州交警", "created_at": "Tue Mar 01 09:00:00 +0800 2011"},
			  "retweeted_status": {"id": 2001, "mid": 2001, "created_at": "Tue Dec 15 07:00:00 +0800 2026", "text": "今日有中到大雨。",
			   "user": {"id": "1002", "name": "广州天气", "screen_name": "广州天气", "created_at": "Tue Mar 01 09:00:00 +0800 2011"}}},
			 {"id": 3004, "mid": 3004, "created_at": "Tue Dec 15 17:20:00 +0800 2026", "text": "晚高峰：华南快速往北方向车多缓行。",
			  "user": {"id": "1001", "name": "广州交警", "screen_name": "广州交警", "created_at": "Tue Mar 01 09:00:00 +0800 2011"}}
			]""";

	static void install(StubServer s) {
		final List<JsonObject> statuses = new ArrayList<JsonObject>();
		for (JsonElement e : s.gson.fromJson(SEED, JsonArray.class))
			statuses.add(e.getAsJsonObject());
		statuses.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
		s.raw("/weibo/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/weibo/2/statuses/user_timeline.json"))
				timeline(s, ex, statuses);
			else if (path.matches("/weibo/pic/(thumbnail|original)/\\d+\\.png"))
				StubServer.reply(ex, 200, "image/png", picture(path.contains("thumbnail") ? 120 : 480, path.contains("thumbnail") ? 90 : 360));
			else
				error(s, ex, 404, "no such api " + path, 10014);
		});
	}

	private static void timeline(StubServer s, HttpExchange ex, List<JsonObject> statuses) throws IOException {
		Map<String, String> q = StubServer.form(ex);
		// Any non-empty access_token passes here, whereas the Weibo API refuses a token it did not
		// issue or one that has expired.
		if (q.getOrDefault("access_token", "").isEmpty()) {
			error(s, ex, 403, "auth failed", 21301);
			return;
		}
		String name = q.get("screen_name");
		long since = number(q, "since_id", 0), max = number(q, "max_id", 0);
		long count = Math.max(1, number(q, "count", 20)), page = Math.max(1, number(q, "page", 1));
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/weibo/pic/";
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject st : statuses) {
			long id = st.get("id").getAsLong();
			// With no screen_name given, this stub returns every status it holds, whereas Weibo
			// returns the timeline of the user who authorised the token.
			if ((name == null || name.equals(st.getAsJsonObject("user").get("screen_name").getAsString())) && id > since && (max == 0 || id <= max))
				found.add(st);
		}
		JsonArray out = new JsonArray();
		for (long i = (page - 1) * count; i < found.size() && i < page * count; i++) {
			JsonObject st = found.get((int) i).deepCopy();
			boolean pic = st.has("pic");
			st.remove("pic");
			String id = st.get("id").getAsString();
			st.addProperty("thumbnail_pic", pic ? base + "thumbnail/" + id + ".png" : "");
			st.addProperty("bmiddle_pic", pic ? base + "original/" + id + ".png" : "");
			st.addProperty("original_pic", pic ? base + "original/" + id + ".png" : "");
			out.add(st);
		}
		JsonObject reply = new JsonObject();
		reply.add("statuses", out);
		reply.addProperty("total_number", found.size());
		StubServer.reply(ex, 200, "application/json; charset=UTF-8", s.gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static long number(Map<String, String> q, String key, long dflt) {
		try {
			return Long.parseLong(q.get(key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static void error(StubServer s, HttpExchange ex, int code, String msg, int errorCode) throws IOException {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("error", msg);
		e.put("error_code", errorCode);
		e.put("request", ex.getRequestURI().getPath());
		StubServer.reply(ex, code, "application/json; charset=UTF-8", s.gson.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** A plain picture: one solid blue field. */
	private static byte[] picture(int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		StubServer.fill(img, 0, 0, w, h, new Color(0x3366CC).getRGB());
		return StubServer.png(img);
	}
}
