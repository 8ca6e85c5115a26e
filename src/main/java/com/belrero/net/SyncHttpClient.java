package com.belrero.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vallavia.cenmapsdk.android.CNServer;

/**
 * Blocking form POST client of the app API. Call it off the main thread (the callers run it inside
 * AsyncTask.doInBackground).
 */
public class SyncHttpClient {
	private static final int TIMEOUT = 20000;

	/** Posts the fields and parses the reply; null when the request or the parse fails. */
	public JSONObject postToJson(String url, RequestParams params) {
		try {
			return new JSONObject(post(url, params == null ? "" : params.toString()));
		} catch (Exception e) {
			Log.e("SyncHttpClient", url + ": " + e);
			return null;
		}
	}

	public JSONObject postToJson(String url) {
		return postToJson(url, null);
	}

	/** Posts the fields and returns the reply body; throws when the request fails. */
	public String post(String url, HashMap<String, String> params) throws IOException {
		RequestParams p = new RequestParams();
		for (Map.Entry<String, String> e : params.entrySet())
			p.put(e.getKey(), e.getValue());
		return post(url, p.toString());
	}

	private String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(CNServer.url(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] body = form.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() / 100 != 2)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			in.close();
			return b.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
