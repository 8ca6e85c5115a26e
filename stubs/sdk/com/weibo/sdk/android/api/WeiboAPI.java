/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which can't be had: the base of the
 * Weibo API calls. It GETs a read-only API address with the signed-in token off the main thread
 * and hands the reply to the RequestListener on the main thread. The address goes through
 * CNServer.url, so the cxy.server setting points it at the stand-in server.
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import vallavia.cenmapsdk.android.CNServer;

public abstract class WeiboAPI {
	/** The kind of statuses a timeline returns. */
	public enum FEATURE {
		ALL
	}

	protected static final String API_SERVER = "http://203.0.113.10:6003/weibo/2";
	private final Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** GETs API_SERVER + path with params and the token; the listener hears the outcome. */
	protected void request(final String path, final Map<String, String> params, final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuilder url = new StringBuilder(CNServer.url(API_SERVER + path)).append("?access_token=")
							.append(URLEncoder.encode(accessToken == null ? "" : accessToken.getToken(), "UTF-8"));
					for (Map.Entry<String, String> p : params.entrySet())
						url.append('&').append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
					HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
					c.setConnectTimeout(15000);
					c.setReadTimeout(15000);
					int code = c.getResponseCode();
					final String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
					c.disconnect();
					main.post(new Runnable() {
						public void run() {
							if (code == 200)
								listener.onComplete(body);
							else
								listener.onError(new WeiboException(error(body, code)));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		in.close();
		return b.toString("UTF-8");
	}

	/** The "error" text of an error reply, else the HTTP code. */
	private static String error(String body, int code) {
		try {
			return new JSONObject(body).getString("error");
		} catch (Exception e) {
			return "HTTP " + code;
		}
	}
}
