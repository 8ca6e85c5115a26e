package com.belrero.cxy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picking, decoding, encoding and saving photos.
 */
public class PhotoUtil {

	/** Longest side a picked photo keeps. */
	private static final int MAX_SIDE = 800;

	/** Decodes a photo file sampled toward MAX_SIDE with the caller's options; null when it can't be read. */
	public static Bitmap decodeFile(File file, BitmapFactory.Options opts) {
		if (file == null || !file.exists()) {
			return null;
		}
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, MAX_SIDE, MAX_SIDE);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	public static Bitmap decodeSampledBitmapFromByte(byte[] data, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, reqW, reqH);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, opts);
	}

	private static int sampleSize(int w, int h, int reqW, int reqH) {
		int size = 1;
		while (w / (size * 2) >= reqW && h / (size * 2) >= reqH) {
			size *= 2;
		}
		return size;
	}

	/** The photo as a JPEG in Base64 text on one line. */
	public static String getBase64OfImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Opens the gallery; the picked photo comes back to onActivityResult under requestCode. */
	public static void getPhotoFromAlum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** The photo a gallery or camera result holds: its URI, else its "data" extra; null if neither. */
	public static Bitmap getPhotoData(Activity activity, Intent data) {
		Uri uri = data.getData();
		if (uri != null) {
			return getPhotoByUri(activity, uri);
		}
		return (Bitmap) data.getParcelableExtra("data");
	}

	/** Decodes the photo at uri sampled toward MAX_SIDE; null when it can't be read. */
	public static Bitmap getPhotoByUri(Context context, Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, MAX_SIDE, MAX_SIDE);
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Saves the bitmap under the pictures folder (PNG when png is true, else JPEG) and returns its path; null on failure. */
	public static String saveBitmap(Bitmap bitmap, boolean png) {
		File dir = new File(Environment.getExternalStorageDirectory(), "cxy");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
