package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import vallavia.cenmapsdk.android.CNServer;

/**
 * Loads images for the BelreroImageViews through one shared BitmapCache: memory first, then disk,
 * then the network. Downloads run on a small pool of background threads and results are handed
 * back on the main thread. create() always returns the same factory, so every caller sees the same
 * cache.
 */
public class ImageViewFactory {
	private static ImageViewFactory instance;

	private final BitmapCache cache;
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-loader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler main = new Handler(Looper.getMainLooper());

	/** Called on the main thread with the loaded bitmap, or null when it could not be had. */
	interface Callback {
		void onLoaded(String url, Bitmap bitmap);
	}

	private ImageViewFactory(Context context) {
		cache = new BitmapCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static synchronized ImageViewFactory create(Context context) {
		if (instance == null)
			instance = new ImageViewFactory(context);
		return instance;
	}

	public BitmapCache getBitmapCache() {
		return cache;
	}

	/** The cached image for the URL (memory, else disk), or null; never downloads. */
	public Bitmap getByCache(String url) {
		Bitmap bm = cache.getBitmapFromCache(url);
		if (bm == null) {
			bm = cache.getBitmapFromDiskCache(url);
			cache.put(url, bm);
		}
		return bm;
	}

	/** Loads the URL off the main thread and calls back on the main thread. */
	void load(final String url, final Callback callback) {
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bm = fetch(url);
				main.post(new Runnable() {
					public void run() {
						callback.onLoaded(url, bm);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		Bitmap bm = getByCache(url);
		if (bm != null || url == null)
			return bm;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CNServer.url(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				in.close();
				conn.disconnect();
			}
			byte[] data = out.toByteArray();
			bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bm != null) {
				cache.put(url, bm);
				try {
					cache.saveToDisk(url, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
