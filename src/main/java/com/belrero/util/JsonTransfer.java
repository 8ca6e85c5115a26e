package com.belrero.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Reads a reply's "data" with gson into the given type (a List of models).
 */
public class JsonTransfer {

	/**
	 * A missing or null "data" gives an empty list; data that does not fit the type gives null.
	 */
	public static <T> T fromJson(JSONObject json, Type type) {
		String data = json == null || json.isNull("data") ? "[]" : json.opt("data").toString();
		try {
			return new Gson().fromJson(data, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
