/*
 * databaseExists lets a caller skip the copy when the file is already in place. copydatabase
 * streams the asset over in 8 KB chunks and removes any partial file on failure, with closeQuietly
 * helping that cleanup.
 */
package com.belrero.cxy.util;

import android.content.Context;

import com.belrero.cxy.common.GlobalData;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Puts the city database the app ships (assets/city.db) where CityDAL opens it.
 */
public class FileUtil {

	public static boolean databaseExists(Context context) {
		return context.getDatabasePath(GlobalData.DB_NAME).exists();
	}

	public static void copydatabase(Context context) {
		File target = context.getDatabasePath(GlobalData.DB_NAME);
		target.getParentFile().mkdirs();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open("city.db");
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// A failing close of the output also throws IOException, so it leads to the same
			// cleanup below.
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			// Removes a partly written file so that databaseExists does not report a broken copy
			// as present.
			target.delete();
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}
}
