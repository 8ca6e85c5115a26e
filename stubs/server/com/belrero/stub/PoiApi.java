/*
 * Stand-in for the app API functions of the road map, the camera pictures, my routes, the
 * simplified diagrams and ask-me: cameras (seed.json's appApi cameras, liked per device in its
 * "liked"), nearest cameras, roads, regions and events by distance, e-police, ramps, black-spot
 * videos and simplified diagrams from poi.json beside this file; routes and liked diagrams per
 * device kept in memory. Ask-me answers a keyword from the events, roads and diagrams it holds.
 * Tests reach the state through PoiApi.of(server).
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PoiApi {
	static final int ROUTE_SLOTS = 8, MAX_ROUTES = 6;
	private static final Map<StubServer, PoiApi> all = Collections.synchronizedMap(new WeakHashMap<StubServer, PoiApi>());

	/** Routes by totaldeviceid: [{routeid, routename, cameras: [{poiid, seq}]}]. */
	public final JsonObject routes;
	/** Liked diagrams by totaldeviceid: [imageid]. */
	public final JsonObject imagesLiked;
	/** Cameras liked by totaldeviceid: [poiid] (seed.json's appApi "liked", which fetchCameraLiked reads). */
	public final JsonObject camerasLiked;
	final JsonArray cameras, events, police, ramps, videos, images;
	private int routeSeq;

	public static PoiApi of(StubServer s) {
		return all.get(s);
	}

	private PoiApi(StubServer s, JsonObject data) {
		JsonObject app = s.seed.getAsJsonObject("appApi");
		cameras = app.getAsJsonArray("cameras");
		events = app.getAsJsonArray("events");
		camerasLiked = app.getAsJsonObject("liked");
		police = data.getAsJsonArray("police");
		ramps = data.getAsJsonArray("ramps");
		videos = data.getAsJsonArray("videos");
		images = data.getAsJsonArray("simpleImages");
		imagesLiked = data.getAsJsonObject("simpleImagesLiked");
		routes = data.getAsJsonObject("routes");
		for (Map.Entry<String, JsonElement> d : routes.entrySet())
			routeSeq += d.getValue().getAsJsonArray().size();
	}

	static void install(StubServer s) throws IOException {
		PoiApi p = new PoiApi(s, s.data("poi"));
		all.put(s, p);

		// cameras
		s.api("poi/fetchAllCamera", form -> {
			JsonArray out = new JsonArray();
			for (JsonElement c : p.cameras) {
				JsonObject row = AppApi.camera(s, c.getAsJsonObject());
				row.addProperty("remark", row.get("poiname").getAsString() + "|" + row.get("region").getAsString());
				out.add(row);
			}
			return out;
		});
		s.api("poi/fetchAroundCameraTwelveNew", form -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : nearest(p.cameras, form, 12, 0))
				out.add(p.latest(s, c, false));
			return out;
		});
		s.api("poi/fetchAroundRoadWithTwelveCamera", form -> {
			Map<String, Integer> roads = new LinkedHashMap<String, Integer>();
			for (JsonObject c : nearest(p.cameras, form, 12, 0))
				roads.merge(c.get("roadname").getAsString(), 1, Integer::sum);
			return counts("roadname", roads);
		});
		s.api("poi/fetchCameraRoads", form -> counts("roadname", p.countBy("roadname")));
		s.api("poi/fetchCameraRegions", form -> counts("region", p.countBy("region")));
		s.api("poi/fetchCameraByName", form -> {
			String road = AccountApi.need(form, "roadname", "请选择道路");
			JsonArray out = new JsonArray();
			for (JsonElement c : p.cameras)
				if (road.equals(c.getAsJsonObject().get("roadname").getAsString()))
					out.add(AppApi.camera(s, c.getAsJsonObject()));
			return out;
		});
		s.api("poi/fetchLatestURLByID", form -> {
			JsonArray out = new JsonArray();
			out.add(p.latest(s, p.camera(AccountApi.need(form, "poiid", "监控编号为空")), true));
			return out;
		});
		s.api("poi/likeCamera", form -> p.like(p.camerasLiked, form, "poiid", p.camera(form.get("poiid")).get("poiid").getAsString(), true));
		s.api("poi/dislikeCamera", form -> p.like(p.camerasLiked, form, "poiid", p.camera(form.get("poiid")).get("poiid").getAsString(), false));

		// events near a point
		s.api("poi/fetchAroundTenMessage", form -> {
			List<JsonObject> held = new ArrayList<JsonObject>();
			for (JsonObject e : TrafficApi.newestFirst(p.events, "occtime", null, null)) {
				String type = e.get("MESSAGETYPE").getAsString();
				if ((type.equals("突发事件") || type.equals("计划事件")) && e.has("latitude"))
					held.add(e);
			}
			JsonArray rows = new JsonArray();
			for (JsonObject e : held)
				rows.add(e);
			JsonArray out = new JsonArray();
			for (JsonObject e : nearest(rows, form, 10, 0))
				out.add(TrafficApi.event(s, e));
			return out;
		});

		// e-police, ramps, black-spot videos
		s.api("poi/fetchDigitalPolice", form -> p.police.deepCopy());
		s.api("poi/fetchAroundDigitalPolice", form -> {
			double around = number(form.getOrDefault("around", "10000"), "范围无效");
			int size = (int) number(form.getOrDefault("pagesize", "6"), "每页条数无效");
			int page = AccountApi.pageOf(form.getOrDefault("pageindex", "1"));
			List<JsonObject> near = nearest(p.police, form, Integer.MAX_VALUE, around);
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * size; i < near.size() && i < page * size; i++)
				out.add(near.get(i));
			return out;
		});
		s.api("poi/fetchAllRamps", form -> p.ramps.deepCopy());
		s.api("poi/fetchVideo", form -> {
			JsonArray out = new JsonArray();
			for (JsonElement v : p.videos) {
				JsonObject row = new JsonObject();
				row.add("name", v.getAsJsonObject().get("name"));
				row.addProperty("video", s.url() + "/videos/" + v.getAsJsonObject().get("file").getAsString());
				out.add(row);
			}
			return out;
		});

		// ask-me: {keyword} -> [{events, mapids, roadname}]
		s.api("poi/fetchInfoByVioceKeyword", form -> p.ask(s, AccountApi.need(form, "keyword", "请输入要查询的内容")));

		// my routes
		s.api("userroute/fetchRouteNames", form -> {
			JsonArray out = new JsonArray();
			synchronized (p) {
				for (JsonElement r : p.routesOf(form)) {
					JsonObject row = new JsonObject();
					row.add("routeid", r.getAsJsonObject().get("routeid"));
					row.add("routename", r.getAsJsonObject().get("routename"));
					out.add(row);
				}
			}
			return out;
		});
		s.api("userroute/fetchRouteImageByRouteID", form -> {
			JsonArray out = new JsonArray();
			synchronized (p) {
				JsonObject r = p.route(form);
				for (JsonElement slot : r.getAsJsonArray("cameras")) {
					JsonObject c = AppApi.camera(s, p.camera(slot.getAsJsonObject().get("poiid").getAsString()));
					c.add("routename", r.get("routename"));
					c.add("seq", slot.getAsJsonObject().get("seq"));
					out.add(c);
				}
			}
			return out;
		});
		s.api("userroute/addUserRoute", form -> {
			String name = AccountApi.need(form, "routename", "请输入路线名称");
			JsonArray cams = p.routeData(form.get("routedata"));
			synchronized (p) {
				JsonArray mine = p.routesOf(form);
				if (mine.size() >= MAX_ROUTES)
					throw new StubServer.Refusal("最多只能设置" + MAX_ROUTES + "条路线");
				JsonObject r = new JsonObject();
				r.addProperty("routeid", String.valueOf(++p.routeSeq));
				r.addProperty("routename", name);
				r.add("cameras", cams);
				mine.add(r);
				return r.get("routeid").getAsString();
			}
		});
		s.api("userroute/editUserRoute", form -> {
			String name = AccountApi.need(form, "routename", "请输入路线名称");
			JsonArray cams = p.routeData(form.get("routedata"));
			synchronized (p) {
				JsonObject r = p.route(form);
				r.addProperty("routename", name);
				r.add("cameras", cams);
			}
			return null;
		});
		s.api("userroute/deleteUserRouteByRouteID", form -> {
			synchronized (p) {
				p.routesOf(form).remove(p.route(form));
			}
			return null;
		});

		// simplified diagrams
		s.api("simpleimage/fetchAllSimpleImage", form -> {
			JsonArray out = new JsonArray();
			for (JsonElement i : p.images)
				out.add(p.image(s, i.getAsJsonObject(), false));
			return out;
		});
		s.api("simpleimage/fetchSimpleImageLiked", form -> {
			JsonArray out = new JsonArray();
			synchronized (p.imagesLiked) {
				JsonArray ids = p.imagesLiked.getAsJsonArray(form.getOrDefault("totaldeviceid", ""));
				if (ids != null)
					for (JsonElement i : p.images)
						if (ids.contains(i.getAsJsonObject().get("imageid")))
							out.add(p.image(s, i.getAsJsonObject(), false));
			}
			return out;
		});
		s.api("simpleimage/likeSimpleImage", form -> p.like(p.imagesLiked, form, "imageid", p.image(form.get("imageid")).get("imageid").getAsString(), true));
		s.api("simpleimage/dislikeSimpleImage", form -> p.like(p.imagesLiked, form, "imageid", p.image(form.get("imageid")).get("imageid").getAsString(), false));
		s.api("simpleimage/fetchLatestURLByID", form -> {
			JsonArray out = new JsonArray();
			out.add(p.image(s, p.image(form.get("imageid")), true));
			return out;
		});
	}

	/** The held camera with this poiid; refuses an unknown one. */
	JsonObject camera(String poiid) {
		for (JsonElement c : cameras)
			if (c.getAsJsonObject().get("poiid").getAsString().equals(poiid))
				return c.getAsJsonObject();
		throw new StubServer.Refusal("该监控点不存在");
	}

	/** A camera with its three latest pictures (NearCCTV keys); fresh adds a time mark so they load anew. */
	JsonObject latest(StubServer s, JsonObject held, boolean fresh) {
		JsonObject c = AppApi.camera(s, held);
		String id = held.get("poiid").getAsString(), mark = fresh ? "?t=" + System.currentTimeMillis() : "";
		c.addProperty("imagepathfull", c.get("imagepathfull").getAsString() + mark);
		c.addProperty("image2", AppApi.imageUrl(s, "camera" + id + "b") + mark);
		c.addProperty("image3", AppApi.imageUrl(s, "camera" + id + "c") + mark);
		if (fresh)
			c.addProperty("modified", AccountApi.now());
		return c;
	}

	Map<String, Integer> countBy(String key) {
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (JsonElement c : cameras)
			n.merge(c.getAsJsonObject().get(key).getAsString(), 1, Integer::sum);
		return n;
	}

	static JsonArray counts(String key, Map<String, Integer> n) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> e : n.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty(key, e.getKey());
			row.addProperty("cameranum", String.valueOf(e.getValue()));
			out.add(row);
		}
		return out;
	}

	/** Adds or removes id in the device's list of favourites. */
	Object like(JsonObject liked, Map<String, String> form, String what, String id, boolean add) {
		String uid = AccountApi.need(form, "totaldeviceid", "设备未注册");
		synchronized (liked) {
			JsonArray ids = liked.getAsJsonArray(uid);
			if (ids == null)
				liked.add(uid, ids = new JsonArray());
			boolean has = false;
			for (JsonElement e : ids)
				has |= e.getAsString().equals(id);
			if (add && has)
				throw new StubServer.Refusal("已经收藏过了");
			if (!add && !has)
				throw new StubServer.Refusal("尚未收藏");
			if (add)
				ids.add(id);
			else
				for (int i = 0; i < ids.size(); i++)
					if (ids.get(i).getAsString().equals(id))
						ids.remove(i--);
		}
		return null;
	}

	/** The rows with latitude and longitude nearest to the form's lat/lng, at most n, within around metres (0 = any). */
	static List<JsonObject> nearest(JsonArray rows, Map<String, String> form, int n, double around) {
		double lat = number(form.get("lat"), "位置无效"), lng = number(form.get("lng"), "位置无效");
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (rows) {
			for (JsonElement e : rows) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				double d = metres(lat, lng, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
				if (around <= 0 || d <= around) {
					o.addProperty("distance", Math.round(d));
					out.add(o);
				}
			}
		}
		out.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
		return out.subList(0, Math.min(n, out.size()));
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.toRadians(1), a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static double number(String v, String msg) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			throw new StubServer.Refusal(msg);
		}
	}

	/** The device's routes (created when missing). */
	JsonArray routesOf(Map<String, String> form) {
		String uid = AccountApi.need(form, "totaldeviceid", "设备未注册");
		if (!routes.has(uid))
			routes.add(uid, new JsonArray());
		return routes.getAsJsonArray(uid);
	}

	JsonObject route(Map<String, String> form) {
		String id = AccountApi.need(form, "routeid", "路线编号为空");
		for (JsonElement r : routesOf(form))
			if (r.getAsJsonObject().get("routeid").getAsString().equals(id))
				return r.getAsJsonObject();
		throw new StubServer.Refusal("该路线不存在");
	}

	/** routedata [{poiid, seq}] (CommonMethod.getRouteString): 1 to 8 known cameras, slots in order. */
	JsonArray routeData(String data) {
		JsonArray in;
		try {
			in = new com.google.gson.Gson().fromJson(data, JsonArray.class);
		} catch (Exception e) {
			in = null;
		}
		if (in == null || in.size() == 0)
			throw new StubServer.Refusal("请至少选择一个监控点");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : in) {
			JsonObject slot = new JsonObject();
			slot.addProperty("poiid", camera(e.getAsJsonObject().get("poiid").getAsString()).get("poiid").getAsString());
			int seq = (int) number(e.getAsJsonObject().get("seq").getAsString(), "路线数据无效");
			if (seq < 1 || seq > ROUTE_SLOTS)
				throw new StubServer.Refusal("路线数据无效");
			slot.addProperty("seq", seq);
			out.add(slot);
		}
		out.sort(Comparator.comparingInt(o -> o.get("seq").getAsInt()));
		JsonArray a = new JsonArray();
		out.forEach(a::add);
		return a;
	}

	JsonObject image(String imageid) {
		for (JsonElement i : images)
			if (i.getAsJsonObject().get("imageid").getAsString().equals(imageid))
				return i.getAsJsonObject();
		throw new StubServer.Refusal("该简图不存在");
	}

	/** A diagram as the screens read it; fresh adds a time mark so the pictures load anew. */
	JsonObject image(StubServer s, JsonObject held, boolean fresh) {
		JsonObject i = new JsonObject();
		String id = held.get("imageid").getAsString(), mark = fresh ? "?t=" + System.currentTimeMillis() : "";
		i.addProperty("imageid", id);
		i.add("imagename", held.get("imagename"));
		i.addProperty("imagepath", AppApi.imageUrl(s, "simple" + id) + mark);
		i.addProperty("imagesmallpath", AppApi.imageUrl(s, "simple" + id + "s") + mark);
		i.addProperty("modified", fresh ? AccountApi.now() : held.get("modified").getAsString());
		return i;
	}

	/**
	 * Ask-me: one item per held road whose name holds the keyword (or is held in it), with the
	 * events that name the road and the diagrams that show it; else one item with the events that
	 * hold the keyword, when there are any.
	 */
	JsonArray ask(StubServer s, String keyword) {
		List<String> roads = new ArrayList<String>();
		for (String road : countBy("roadname").keySet())
			if (road.contains(keyword) || keyword.contains(road))
				roads.add(road);
		JsonArray out = new JsonArray();
		for (String road : roads)
			out.add(answer(s, road, road));
		if (roads.isEmpty()) {
			JsonObject a = answer(s, keyword, "");
			if (a.getAsJsonArray("events").size() > 0 || a.getAsJsonArray("mapids").size() > 0)
				out.add(a);
		}
		return out;
	}

	private JsonObject answer(StubServer s, String text, String roadname) {
		JsonArray evs = new JsonArray(), maps = new JsonArray();
		for (JsonObject e : TrafficApi.newestFirst(events, "occtime", null, null))
			if (e.get("messagebody").getAsString().contains(text) || (e.has("occplace") && e.get("occplace").getAsString().contains(text)))
				evs.add(TrafficApi.event(s, e));
		for (JsonElement i : images)
			if (i.getAsJsonObject().get("roads").getAsString().contains(text))
				maps.add(i.getAsJsonObject().get("imageid"));
		JsonObject a = new JsonObject();
		a.add("events", evs);
		a.add("mapids", maps);
		a.addProperty("roadname", roadname);
		return a;
	}
}
