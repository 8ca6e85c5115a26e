package com.belrero.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shared image cache of the BelreroImageViews: bitmaps in memory, keyed by the URL the caller
 * gave, and the downloaded bytes on disk under the app's cache dir (cache/images/), one file a URL.
 */
public class BitmapCache {
	private final LruCache<String, Bitmap> memory;
	private final File dir;

	BitmapCache(Context context) {
		// An eighth of the heap, counted in bytes.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memory = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		dir = new File(context.getCacheDir(), "images");
	}

	/** The bitmap held in memory for the URL, or null. Nothing is read or fetched. */
	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : memory.get(url);
	}

	/** The image saved on disk for the URL, decoded, or null when it has not been downloaded. */
	public Bitmap getBitmapFromDiskCache(String url) {
		File f = file(url);
		if (f == null || !f.exists())
			return null;
		try {
			byte[] data = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Empties the memory cache and deletes every saved image. */
	public void clearCache() {
		memory.evictAll();
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null)
			memory.put(url, bitmap);
	}

	void remove(String url) {
		if (url != null)
			memory.remove(url);
	}

	void saveToDisk(String url, byte[] data) throws IOException {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	File file(String url) {
		if (url == null)
			return null;
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}
}
