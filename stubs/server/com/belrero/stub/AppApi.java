/*
 * Stand-in for the app API functions of the start and home screens: the launch image, device
 * registration, the event counts, the home memos and the cameras a device liked. It also serves
 * the images those replies name as plain PNGs under /images/. The data lives in seed.json's
 * "appApi" object, held in memory: events, memos, cameras, devices (device id -> totaldeviceid)
 * and liked (totaldeviceid -> poiids). Other areas' Api files may read and add to these arrays.
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AppApi {
	static void install(StubServer s) {
		JsonObject data = s.seed.getAsJsonObject("appApi");
		JsonObject devices = data.getAsJsonObject("devices");
		JsonObject liked = data.getAsJsonObject("liked");

		s.api("cxySys/launchscreenandroid", form -> imageUrl(s, data.get("launchimage").getAsString()));

		s.api("device/androidRegister", form -> {
			String deviceId = form.get("deviceid");
			if (deviceId == null || deviceId.isEmpty())
				throw new StubServer.Refusal("设备号为空");
			synchronized (devices) {
				if (!devices.has(deviceId))
					devices.addProperty(deviceId, String.format("T%05d", devices.size() + 1));
				JsonObject r = new JsonObject();
				r.add("totaldeviceid", devices.get(deviceId));
				return r;
			}
		});

		s.api("message/fetchEventCount", form -> {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			JsonArray events = data.getAsJsonArray("events");
			synchronized (events) {
				for (JsonElement e : events) {
					String type = e.getAsJsonObject().get("MESSAGETYPE").getAsString();
					count.merge(type, 1, Integer::sum);
				}
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, Integer> c : count.entrySet()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("MESSAGETYPE", c.getKey());
				row.put("NUM", String.valueOf(c.getValue()));
				rows.add(row);
			}
			return rows;
		});

		s.api("message/fetchMemos", form -> data.getAsJsonArray("memos"));

		s.api("poi/fetchCameraLiked", form -> {
			JsonArray ids = liked.getAsJsonArray(String.valueOf(form.get("totaldeviceid")));
			JsonArray out = new JsonArray();
			if (ids != null)
				for (JsonElement c : data.getAsJsonArray("cameras"))
					if (ids.contains(c.getAsJsonObject().get("poiid")))
						out.add(camera(s, c.getAsJsonObject()));
			return out;
		});

		// /images/<name>.png: a solid picture whose colour follows the name
		s.raw("/images/", ex -> StubServer.reply(ex, 200, "image/png",
				TrafficApi.png(ex.getRequestURI().getPath().substring("/images/".length()))));
	}

	static String imageUrl(StubServer s, String name) {
		return s.url() + "/images/" + name + ".png";
	}

	/** A held camera as the app reads it (CameraMDL keys), its picture served here. */
	static JsonObject camera(StubServer s, JsonObject held) {
		JsonObject c = held.deepCopy();
		c.addProperty("imagepathfull", imageUrl(s, "camera" + held.get("poiid").getAsString()));
		c.addProperty("imagepathsimple", imageUrl(s, "camera" + held.get("poiid").getAsString() + "s"));
		return c;
	}
}
