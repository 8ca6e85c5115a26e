package com.belrero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding photos and byte arrays, and saving a bitmap to a file.
 */
public class ImageUtil {

	/** Longest side a decoded photo keeps. */
	private static final int MAX_SIDE = 1024;

	/** Decodes a photo file, sampled down so its longest side is near MAX_SIDE; null if unreadable. */
	public static Bitmap decodeFile(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = sampleSize(opts, MAX_SIDE, MAX_SIDE);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** Decodes bytes sampled toward reqW x reqH; -1,-1 keeps the full size. Null when undecodable. */
	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqW, int reqH) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (reqW > 0 && reqH > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			opts.inSampleSize = sampleSize(opts, reqW, reqH);
			opts.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	static int sampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
		int size = 1;
		while (opts.outWidth / (size * 2) >= reqW && opts.outHeight / (size * 2) >= reqH) {
			size *= 2;
		}
		return size;
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap byteToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Writes the bitmap as a JPEG to path, creating the folder; false when there is no bitmap or the write fails. */
	public static boolean saveJPGE_After(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
