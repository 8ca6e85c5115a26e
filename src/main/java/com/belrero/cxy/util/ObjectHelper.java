package com.belrero.cxy.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lenient conversions of loosely typed values.
 */
public class ObjectHelper {

	/**
	 * A number, or text holding one, as a double; anything else gives 0.
	 */
	public static double Convert2Double(Object value) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Formats a date with the given pattern; null gives "".
	 */
	public static String Convert2String(Date date, String format) {
		if (date == null)
			return "";
		return new SimpleDateFormat(format).format(date);
	}
}
