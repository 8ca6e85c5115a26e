/*
 * Stand-in for the outside servers the app and its map SDK name (the app API on :6003 under
 * /CxyAPIServerWithAuth/, traffic, annotation and map tiles on :6009, the update download on
 * :6002, the SOAP search on :7001 and the coordinate adjust on :8000). One process on loopback,
 * on the JDK's com.sun.net.httpserver; the app reaches it through the cxy.server setting. It keeps
 * what the app sends in memory, seeded from seed.json beside this file, and answers from that.
 */
package com.belrero.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	/** Path under which the app API's function codes (module/method) are served. */
	public static final String API = "/CxyAPIServerWithAuth/";

	/** One app API function: takes the posted form, returns the reply's data or throws Refusal. */
	public interface Api {
		Object call(Map<String, String> form) throws Exception;
	}

	/** A refused request: the reply carries status false and this message. */
	public static class Refusal extends RuntimeException {
		public Refusal(String msg) {
			super(msg);
		}
	}

	public final Gson gson = new Gson();
	/** The seed data, read from seed.json beside this file. */
	public final JsonObject seed;
	private final HttpServer http;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, HttpHandler> rawApis = new HashMap<String, HttpHandler>();

	private StubServer(int port) throws IOException {
		seed = gson.fromJson(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8), JsonObject.class);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.createContext(API, new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				api(ex);
			}
		});
		AppApi.install(this);
		WeiboApi.install(this);
		SearchApi.install(this);
		MapApi.install(this);
		BookingApi.install(this);
		AccountApi.install(this);
		TrafficApi.install(this);
		PoiApi.install(this);
		WangbanApi.install(this);
	}

	/** An area's own seed data, read from <name>.json beside this file. */
	public JsonObject data(String name) throws IOException {
		File f = new File(seedFile().getParentFile(), name + ".json");
		return gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
	}

	private static File seedFile() {
		File f = new File("stubs/server/seed.json");
		return f.exists() ? f : new File(System.getProperty("cxy.stub.dir", "."), "seed.json");
	}

	/** Starts the stand-in on 127.0.0.1 (port 0 takes a free one). */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(port);
		s.http.start();
		return s;
	}

	/** The value for the cxy.server setting, e.g. http://127.0.0.1:8089. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves an app API function code such as "device/normalUserLogin". */
	public void api(String funCode, Api api) {
		apis.put(funCode, api);
	}

	/** Serves the sub-paths under API + subPrefix (e.g. "imageupload/") with a plain handler. */
	public void rawApi(String subPrefix, HttpHandler handler) {
		rawApis.put(subPrefix, handler);
	}

	/** Serves every request under a path prefix with a plain handler. */
	public void raw(String pathPrefix, HttpHandler handler) {
		http.createContext(pathPrefix, handler);
	}

	private void api(HttpExchange ex) throws IOException {
		String funCode = ex.getRequestURI().getPath().substring(API.length());
		for (Map.Entry<String, HttpHandler> r : rawApis.entrySet())
			if (funCode.startsWith(r.getKey())) {
				r.getValue().handle(ex);
				return;
			}
		Api api = apis.get(funCode);
		if (api == null) {
			reply(ex, 404, "text/plain", ("no such function " + funCode).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		try {
			Object data = api.call(form(ex));
			out.put("status", true);
			out.put("msg", "");
			out.put("data", data);
		} catch (Refusal r) {
			out.put("status", false);
			out.put("msg", r.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			out.put("status", false);
			out.put("msg", "系统繁忙");
		}
		reply(ex, 200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	/** The query string and a form-encoded body as one map. */
	public static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		for (String part : ((query == null ? "" : query) + "&" + (type != null && type.startsWith("application/x-www-form-urlencoded") ? body : "")).split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			form.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** The image as PNG bytes. */
	public static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Paints a w x h rectangle at x0,y0 in one colour. */
	public static void fill(BufferedImage img, int x0, int y0, int w, int h, int rgb) {
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++)
				img.setRGB(x, y, rgb);
	}

	public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream o = ex.getResponseBody();
		o.write(body);
		o.close();
	}

	/** Runs the stand-in alone: java com.belrero.stub.StubServer [port]. */
	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stand-in server at " + s.url());
	}
}
