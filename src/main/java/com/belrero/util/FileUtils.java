package com.belrero.util;

import java.io.File;

public class FileUtils {

	/** Size in bytes; 0 when the file is missing. */
	public static long getFileSize(String path) {
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}
}
