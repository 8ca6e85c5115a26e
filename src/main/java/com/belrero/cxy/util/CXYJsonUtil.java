package com.belrero.cxy.util;

import vallavia.cenmapsdk.android.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Field readers for Json2EntitiesUtil. A missing or null value gives "", 0 or null; a null object
 * throws, which ends the caller's parse.
 */
public class CXYJsonUtil {

	public static String GetString(JSONObject json, String key) {
		return json.isNull(key) ? "" : json.optString(key);
	}

	public static int GetInt(JSONObject json, String key) {
		return json.optInt(key);
	}

	public static long GetLong(JSONObject json, String key) {
		return json.optLong(key);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" text.
	 */
	public static Date GetDate(JSONObject json, String key) {
		return GetDateDefault(json, key, "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	}

	/**
	 * Null when the value is missing or does not match the pattern.
	 */
	public static Date GetDateDefault(JSONObject json, String key, String pattern, Locale locale) {
		String value = GetString(json, key);
		try {
			return new SimpleDateFormat(pattern, locale).parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null when the key holds no object.
	 */
	public static JSONObject GetJsonObject(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	/**
	 * A point from two keys in degrees; a missing coordinate counts as 0.
	 */
	public static GeoPoint GetGeoPoint(JSONObject json, String latKey, String lonKey) {
		return new GeoPoint(json.optDouble(latKey, 0), json.optDouble(lonKey, 0));
	}
}
