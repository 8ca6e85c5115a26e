package com.belrero.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONObject;

/**
 * Null-safe readers of the server's JSON replies ({"status", "msg", "data"}) and string maps.
 */
public class JsonUtil {

	/**
	 * True only for a reply whose "status" is true; a null reply is a failure.
	 */
	public static boolean GetJsonStatu(JSONObject json) {
		return json != null && json.optBoolean("status");
	}

	/**
	 * The value as text, or "" for a null reply or a missing or null value.
	 */
	public static String GetString(JSONObject json, String key) {
		if (json == null || json.isNull(key))
			return "";
		return json.optString(key);
	}

	/**
	 * The value, or "" for a null map or a missing value.
	 */
	public static String GetString(Map<String, String> map, String key) {
		if (map == null || map.get(key) == null)
			return "";
		return map.get(key);
	}

	/**
	 * Maps the reply's data object onto the class by field name (the whole reply when it has none,
	 * so the envelope's boolean status never lands on a record's own status); null for a null reply.
	 */
	public static <T> T fromJson(JSONObject json, Class<T> clss) {
		if (json == null)
			return null;
		JSONObject data = json.optJSONObject("data");
		return new Gson().fromJson((data != null ? data : json).toString(), clss);
	}

	/**
	 * A map (or any object) as JSON text, read back by getObjectFromString.
	 */
	public static String object2String(Object map) {
		return new Gson().toJson(map);
	}

	/**
	 * The Map<String,String> written by object2String.
	 */
	public static Object getObjectFromString(String text) {
		return new Gson().fromJson(text, new TypeToken<Map<String, String>>() {
		}.getType());
	}
}
