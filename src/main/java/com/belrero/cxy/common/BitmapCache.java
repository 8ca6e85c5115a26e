package com.belrero.cxy.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps in memory by URL, held softly so the system can take them back.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized void addBitmap(Bitmap bitmap, String url) {
		if (bitmap != null) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	/** The cached bitmap for url; null when it is not held. */
	public synchronized Bitmap getBitmap(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		return ref == null ? null : ref.get();
	}
}
