/*
 * Stand-in for the map SDK's SOAP search services on :7001 (/nihb/services/POIQUERY, BUSQUERY and
 * ROUTING), as vallavia.cenmapsdk.android.control.CNSearchMgr calls them. It holds the cities, POI
 * types, places, roads and transit lines under seed.json's "search" key and answers from them:
 * POI search by keyword or type within a city, a rectangle or a circle, with paging; the city,
 * sub-city, transit-city and POI-type lists; driving routes as the shortest path over the road
 * graph (by time, distance or avoiding tolls); transit plans as the shortest path over line rides
 * and walks. Coordinates on the wire are integers in 1/460800 degree; route shapes are Base64 of
 * an int32 little-endian x,y followed by int16 deltas.
 */
package com.belrero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class SearchApi {
	/** Wire units per degree. */
	static final double U = 460800.0;
	static final String[] DIRS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private final JsonObject data;
	/** Road graph: node id -> coordinates, and each node's edges. */
	private final Map<String, double[]> nodes = new HashMap<String, double[]>();
	private final Map<String, List<Edge>> edges = new HashMap<String, List<Edge>>();

	static class Edge {
		String to;
		JsonObject road;
		double len;
	}

	SearchApi(JsonObject data) {
		this.data = data;
		for (Map.Entry<String, JsonElement> n : data.getAsJsonObject("nodes").entrySet()) {
			JsonArray a = n.getValue().getAsJsonArray();
			nodes.put(n.getKey(), new double[] { a.get(0).getAsDouble(), a.get(1).getAsDouble() });
			edges.put(n.getKey(), new ArrayList<Edge>());
		}
		for (JsonElement r : data.getAsJsonArray("roads")) {
			JsonArray ids = r.getAsJsonObject().getAsJsonArray("nodes");
			for (int i = 1; i < ids.size(); i++) {
				link(ids.get(i - 1).getAsString(), ids.get(i).getAsString(), r.getAsJsonObject());
				link(ids.get(i).getAsString(), ids.get(i - 1).getAsString(), r.getAsJsonObject());
			}
		}
	}

	private void link(String a, String b, JsonObject road) {
		Edge e = new Edge();
		e.to = b;
		e.road = road;
		e.len = meters(nodes.get(a), nodes.get(b));
		edges.get(a).add(e);
	}

	static void install(StubServer s) {
		final SearchApi api = new SearchApi(s.seed.getAsJsonObject("search"));
		s.raw("/nihb/services/", ex -> {
			String path = ex.getRequestURI().getPath();
			String service = path.substring(path.lastIndexOf('/') + 1);
			String out;
			try {
				Element env = xml(new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
				Element req = xml(text(env, "strPara"));
				String inner = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + api.answer(req.getAttribute("type"), req);
				out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<ns1:get" + service + "Response xmlns:ns1=\"http://search.service.example:7001/nihb/services/" + service + "\"><ns1:out>"
						+ inner.replace("<", "&lt;").replace(">", "&gt;") + "</ns1:out></ns1:get" + service + "Response></soap:Body></soap:Envelope>";
			} catch (Exception e) {
				out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
						+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			}
			StubServer.reply(ex, 200, "text/xml;charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
		});
	}

	String answer(String type, Element req) {
		switch (type) {
		case "P03": case "P11": case "P82": case "P23": case "P24":
			return pois(type, req);
		case "P94":
			return areas(null);
		case "P92":
			return areas(text(req, "acode"));
		case "B91":
			Set<String> codes = new LinkedHashSet<String>();
			for (JsonElement l : data.getAsJsonArray("lines"))
				codes.add(l.getAsJsonObject().get("acode").getAsString());
			StringBuilder b = new StringBuilder("<retinfo><acnt>" + codes.size() + "</acnt>");
			for (String code : codes)
				b.append("<area><acode>").append(code).append("</acode><aname>").append(esc(cityName(code))).append("</aname></area>");
			return b.append("</retinfo>").toString();
		case "P93":
			JsonArray types = data.getAsJsonArray("types");
			StringBuilder t = new StringBuilder("<retinfo><acnt>" + types.size() + "</acnt>");
			for (JsonElement e : types)
				t.append("<ctlg><id>").append(e.getAsJsonArray().get(0).getAsString()).append("</id><name>")
						.append(esc(e.getAsJsonArray().get(1).getAsString())).append("</name></ctlg>");
			return t.append("</retinfo>").toString();
		case "R51":
			return driving(point(req, "sp"), point(req, "ep"), Integer.parseInt(text(req, "strategy")));
		case "B04":
			return transit(point(req, "sp"), point(req, "ep"), Integer.parseInt(text(req, "strategy")), text(req, "acode"));
		default:
			throw new IllegalArgumentException("不支持的请求类型 " + type);
		}
	}

	/** POI search: every condition the request carries must hold; results are paged. */
	private String pois(String type, Element req) {
		String acode = text(req, "acode"), name = text(req, "name"), tcode = text(req, "tcode");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonElement el : data.getAsJsonArray("pois")) {
			JsonObject p = el.getAsJsonObject();
			double[] pt = { p.get("lon").getAsDouble(), p.get("lat").getAsDouble() };
			if (acode != null && !inArea(p.get("acode").getAsString(), acode))
				continue;
			if (name != null && !p.get("name").getAsString().contains(name))
				continue;
			if (tcode != null && !p.get("type").getAsString().startsWith(tcode))
				continue;
			if (type.equals("P82") && (pt[0] < num(req, "cx1") || pt[0] > num(req, "cx2") || pt[1] < num(req, "cy1") || pt[1] > num(req, "cy2")))
				continue;
			if ((type.equals("P23") || type.equals("P24"))
					&& meters(pt, new double[] { num(req, "cx"), num(req, "cy") }) > Double.parseDouble(text(req, "radius")))
				continue;
			hits.add(p);
		}
		int page = Math.max(1, Integer.parseInt(text(req, "page")));
		int size = Math.max(1, Integer.parseInt(text(req, "pagesize")));
		List<JsonObject> shown = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
		StringBuilder b = new StringBuilder("<retinfo><tcnt>" + hits.size() + "</tcnt><acnt>" + shown.size()
				+ "</acnt><totalpage>" + (hits.size() + size - 1) / size + "</totalpage>");
		for (JsonObject p : shown)
			b.append("<poi><pid>").append(p.get("pid").getAsString()).append("</pid><name>").append(esc(p.get("name").getAsString()))
					.append("</name><x>").append(Math.round(p.get("lon").getAsDouble() * U)).append("</x><y>")
					.append(Math.round(p.get("lat").getAsDouble() * U)).append("</y><addr>").append(esc(p.get("addr").getAsString()))
					.append("</addr><ctlg>").append(p.get("type").getAsString()).append("</ctlg><tel>")
					.append(esc(p.get("tel").getAsString())).append("</tel></poi>");
		return b.append("</retinfo>").toString();
	}

	/** The cities (parent null) or the areas directly under a city or province code. */
	private String areas(String parent) {
		List<String[]> found = new ArrayList<String[]>();
		for (JsonElement e : data.getAsJsonArray("cities")) {
			String code = e.getAsJsonArray().get(0).getAsString();
			boolean city = code.endsWith("00") && !code.endsWith("0000");
			if (parent == null ? city : !code.equals(parent) && inArea(code, parent) && prefix(code).length() == prefix(parent).length() + 2)
				found.add(new String[] { code, e.getAsJsonArray().get(1).getAsString() });
		}
		StringBuilder b = new StringBuilder("<retinfo><acnt>" + found.size() + "</acnt>");
		for (String[] c : found)
			b.append("<area><acode>").append(c[0]).append("</acode><aname>").append(esc(c[1])).append("</aname></area>");
		return b.append("</retinfo>").toString();
	}

	private String cityName(String code) {
		for (JsonElement e : data.getAsJsonArray("cities"))
			if (e.getAsJsonArray().get(0).getAsString().equals(code))
				return e.getAsJsonArray().get(1).getAsString();
		return code;
	}

	/** Driving: shortest path between the road nodes nearest to both ends, one segment per road. */
	private String driving(double[] sp, double[] ep, int strategy) {
		String from = nearest(sp), to = nearest(ep);
		Map<String, Double> cost = new HashMap<String, Double>();
		Map<String, Edge> via = new HashMap<String, Edge>();
		Map<String, String> prev = new HashMap<String, String>();
		Set<String> done = new LinkedHashSet<String>();
		cost.put(from, 0.0);
		while (true) {
			String u = null;
			for (Map.Entry<String, Double> c : cost.entrySet())
				if (!done.contains(c.getKey()) && (u == null || c.getValue() < cost.get(u)))
					u = c.getKey();
			if (u == null || u.equals(to))
				break;
			done.add(u);
			for (Edge e : edges.get(u)) {
				double w = strategy == 1 ? e.len : strategy == 2 ? e.len * (e.road.has("toll") ? 3 : 1)
						: e.len / e.road.get("speed").getAsDouble();
				if (!cost.containsKey(e.to) || cost.get(u) + w < cost.get(e.to)) {
					cost.put(e.to, cost.get(u) + w);
					via.put(e.to, e);
					prev.put(e.to, u);
				}
			}
		}
		List<String> path = new ArrayList<String>();
		for (String n = to; n != null; n = prev.get(n))
			path.add(0, n);
		// segments: consecutive edges on the same road; the first and last run to the given points
		List<String> names = new ArrayList<String>();
		List<List<double[]>> shapes = new ArrayList<List<double[]>>();
		List<double[]> cur = new ArrayList<double[]>(Arrays.asList(sp));
		String road = path.size() > 1 ? via.get(path.get(1)).road.get("name").getAsString() : "";
		for (int i = 1; i < path.size(); i++) {
			String r = via.get(path.get(i)).road.get("name").getAsString();
			if (!r.equals(road)) {
				cur.add(nodes.get(path.get(i - 1)));
				names.add(road);
				shapes.add(cur);
				cur = new ArrayList<double[]>();
				road = r;
			}
			cur.add(nodes.get(path.get(i - 1)));
		}
		cur.add(nodes.get(to));
		cur.add(ep);
		names.add(road);
		shapes.add(cur);
		double total = 0;
		StringBuilder segs = new StringBuilder();
		for (int i = 0; i < shapes.size(); i++) {
			List<double[]> s = shapes.get(i);
			double len = length(s);
			total += len;
			String action = "到达终点";
			if (i + 1 < shapes.size()) {
				List<double[]> n = shapes.get(i + 1);
				action = turn(bearing(s.get(s.size() - 2), s.get(s.size() - 1)), bearing(n.get(0), n.get(1)));
			}
			segs.append("<segmt><name>").append(esc(names.get(i))).append("</name><dist>").append(Math.round(len))
					.append("</dist><dir>").append(DIRS[(int) Math.round(bearing(s.get(0), s.get(s.size() - 1)) / 45) % 8])
					.append("</dir><action>").append(action).append("</action>");
			shape(segs, s);
			segs.append("</segmt>");
		}
		return "<retinfo><distsum>" + String.format("%.3f", total / 1000) + "</distsum>" + segs + "</retinfo>";
	}

	/**
	 * Transit: a shortest path from the start to the end over walks (to and from stops, and between
	 * stops up to 300 m apart) and rides (one boarding from any stop of a line to a later or earlier
	 * stop). Policy 0 least time, 1 fewest boardings, 2 subway only, 3 least walking.
	 */
	private String transit(double[] sp, double[] ep, int policy, String acode) {
		List<String[]> stops = new ArrayList<String[]>(); // line index, stop index
		List<double[]> pts = new ArrayList<double[]>();
		JsonArray lines = data.getAsJsonArray("lines");
		for (int l = 0; l < lines.size(); l++) {
			JsonObject line = lines.get(l).getAsJsonObject();
			if (acode != null && !acode.isEmpty() && !inArea(line.get("acode").getAsString(), acode)
					|| policy == 2 && !line.get("name").getAsString().contains("地铁"))
				continue;
			JsonArray ss = line.getAsJsonArray("stops");
			for (int k = 0; k < ss.size(); k++) {
				stops.add(new String[] { "" + l, "" + k });
				pts.add(new double[] { ss.get(k).getAsJsonArray().get(1).getAsDouble(), ss.get(k).getAsJsonArray().get(2).getAsDouble() });
			}
		}
		// places: 0..n-1 stops, n start, n+1 end
		int n = stops.size();
		pts.add(sp);
		pts.add(ep);
		double walkWeight = policy == 3 ? 4 : 1, board = policy == 1 ? 1800 : 180;
		double[] cost = new double[n + 2];
		int[] prev = new int[n + 2];
		boolean[] done = new boolean[n + 2];
		Arrays.fill(cost, Double.MAX_VALUE);
		Arrays.fill(prev, -1);
		cost[n] = 0;
		while (true) {
			int u = -1;
			for (int i = 0; i < n + 2; i++)
				if (!done[i] && cost[i] < Double.MAX_VALUE && (u < 0 || cost[i] < cost[u]))
					u = i;
			if (u < 0 || u == n + 1)
				break;
			done[u] = true;
			for (int v = 0; v < n + 2; v++) {
				if (v == u || v == n)
					continue;
				double w;
				double walk = meters(pts.get(u), pts.get(v));
				if (u < n && v < n && stops.get(u)[0].equals(stops.get(v)[0]))
					w = board + rideLength(stops.get(u), stops.get(v)) / (lines.get(Integer.parseInt(stops.get(u)[0])).getAsJsonObject().get("speed").getAsDouble() / 3.6);
				else if (u == n && v == n + 1 || walk > (u < n && v < n ? 300 : 2000))
					continue;
				else
					w = walk / 1.2 * walkWeight;
				if (cost[u] + w < cost[v]) {
					cost[v] = cost[u] + w;
					prev[v] = u;
				}
			}
		}
		if (prev[n + 1] < 0)
			return "<retinfo></retinfo>";
		List<Integer> path = new ArrayList<Integer>();
		for (int i = n + 1; i >= 0; i = prev[i])
			path.add(0, i);
		StringBuilder b = new StringBuilder();
		double walked = 0, total = 0;
		int count = 0;
		double[] at = sp;
		for (int i = 1; i < path.size(); i++) {
			int u = path.get(i - 1), v = path.get(i);
			if (u < n && v < n && stops.get(u)[0].equals(stops.get(v)[0])) {
				JsonObject line = lines.get(Integer.parseInt(stops.get(u)[0])).getAsJsonObject();
				JsonArray ss = line.getAsJsonArray("stops");
				int a = Integer.parseInt(stops.get(u)[1]), z = Integer.parseInt(stops.get(v)[1]);
				List<double[]> shape = new ArrayList<double[]>();
				for (int k = a; k != z + Integer.signum(z - a); k += Integer.signum(z - a))
					shape.add(new double[] { ss.get(k).getAsJsonArray().get(1).getAsDouble(), ss.get(k).getAsJsonArray().get(2).getAsDouble() });
				b.append("<line><linename>").append(esc(line.get("name").getAsString())).append("</linename><stopcnt>")
						.append(Math.abs(z - a) - 1).append("</stopcnt><swdist>").append(Math.round(walked)).append("</swdist><swdir>")
						.append(DIRS[(int) Math.round(bearing(at, pts.get(u)) / 45) % 8]).append("</swdir><usid>").append(stops.get(u)[0] + "-" + a)
						.append("</usid><usname>").append(esc(ss.get(a).getAsJsonArray().get(0).getAsString())).append("</usname><spx>")
						.append(Math.round(pts.get(u)[0] * U)).append("</spx><spy>").append(Math.round(pts.get(u)[1] * U)).append("</spy><dsid>")
						.append(stops.get(v)[0] + "-" + z).append("</dsid><dsname>").append(esc(ss.get(z).getAsJsonArray().get(0).getAsString()))
						.append("</dsname><epx>").append(Math.round(pts.get(v)[0] * U)).append("</epx><epy>").append(Math.round(pts.get(v)[1] * U))
						.append("</epy>");
				shape(b, shape);
				b.append("</line>");
				total += length(shape);
				walked = 0;
				at = pts.get(v);
				count++;
			} else {
				walked += meters(pts.get(u), pts.get(v));
				total += meters(pts.get(u), pts.get(v));
			}
		}
		return "<retinfo><brl><brldist>" + String.format("%.3f", total / 1000) + "</brldist><linecnt>" + count + "</linecnt>" + b
				+ "<ewdist>" + Math.round(walked) + "</ewdist><ewdir>" + DIRS[(int) Math.round(bearing(at, ep) / 45) % 8] + "</ewdir></brl></retinfo>";
	}

	private double rideLength(String[] a, String[] z) {
		JsonArray ss = data.getAsJsonArray("lines").get(Integer.parseInt(a[0])).getAsJsonObject().getAsJsonArray("stops");
		int i = Integer.parseInt(a[1]), j = Integer.parseInt(z[1]);
		double len = 0;
		for (int k = Math.min(i, j); k < Math.max(i, j); k++)
			len += meters(new double[] { ss.get(k).getAsJsonArray().get(1).getAsDouble(), ss.get(k).getAsJsonArray().get(2).getAsDouble() },
					new double[] { ss.get(k + 1).getAsJsonArray().get(1).getAsDouble(), ss.get(k + 1).getAsJsonArray().get(2).getAsDouble() });
		return len;
	}

	/** Appends clistcnt and clist: int32 LE x,y of the first point, then int16 LE deltas. */
	static void shape(StringBuilder b, List<double[]> pts) {
		List<long[]> units = new ArrayList<long[]>();
		for (double[] p : pts) {
			long x = Math.round(p[0] * U), y = Math.round(p[1] * U);
			if (!units.isEmpty()) {
				long[] last = units.get(units.size() - 1);
				long parts = (Math.max(Math.abs(x - last[0]), Math.abs(y - last[1])) + 29999) / 30000;
				for (long k = 1; k < parts; k++)
					units.add(new long[] { last[0] + (x - last[0]) * k / parts, last[1] + (y - last[1]) * k / parts });
			}
			units.add(new long[] { x, y });
		}
		ByteBuffer buf = ByteBuffer.allocate(8 + 4 * (units.size() - 1)).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt((int) units.get(0)[0]).putInt((int) units.get(0)[1]);
		for (int i = 1; i < units.size(); i++)
			buf.putShort((short) (units.get(i)[0] - units.get(i - 1)[0])).putShort((short) (units.get(i)[1] - units.get(i - 1)[1]));
		b.append("<clistcnt>").append(units.size()).append("</clistcnt><clist>").append(Base64.getEncoder().encodeToString(buf.array())).append("</clist>");
	}

	private String nearest(double[] p) {
		String best = null;
		for (String id : nodes.keySet())
			if (best == null || meters(p, nodes.get(id)) < meters(p, nodes.get(best)))
				best = id;
		return best;
	}

	/** The turn from one heading to the next, in degrees clockwise from north. */
	static String turn(double in, double out) {
		double d = ((out - in) % 360 + 540) % 360 - 180;
		if (Math.abs(d) < 20)
			return "直行";
		if (Math.abs(d) > 150)
			return d > 0 ? "右后转" : "左后转";
		return d > 0 ? "右转" : "左转";
	}

	static double bearing(double[] a, double[] b) {
		double dx = (b[0] - a[0]) * Math.cos(Math.toRadians(a[1])), dy = b[1] - a[1];
		return (Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360;
	}

	static double meters(double[] a, double[] b) {
		double dx = (b[0] - a[0]) * Math.cos(Math.toRadians((a[1] + b[1]) / 2)), dy = b[1] - a[1];
		return Math.sqrt(dx * dx + dy * dy) * 111320;
	}

	static double length(List<double[]> pts) {
		double len = 0;
		for (int i = 1; i < pts.size(); i++)
			len += meters(pts.get(i - 1), pts.get(i));
		return len;
	}

	/** Area codes nest by digit pairs: 440106 lies in 440100 and 440000. */
	static boolean inArea(String code, String area) {
		return code.startsWith(prefix(area));
	}

	static String prefix(String code) {
		while (code.endsWith("00"))
			code = code.substring(0, code.length() - 2);
		return code;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Element xml(String s) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(s.trim()))).getDocumentElement();
	}

	/** Text of the first element of that name under e, or null. */
	static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	/** A wire coordinate in degrees. */
	static double num(Element e, String tag) {
		return Integer.parseInt(text(e, tag).trim()) / U;
	}

	static double[] point(Element req, String tag) {
		Element p = (Element) req.getElementsByTagName(tag).item(0);
		return new double[] { num(p, "x"), num(p, "y") };
	}
}
