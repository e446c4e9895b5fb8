package com.pay.tool;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/** The key's value as text, "" when the key is missing or null. */
	public static String getValueFromJSONObject(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/** A copy of the array without the element at index (JSONArray.remove needs API 19). */
	public static JSONArray remove(JSONArray array, int index) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				out.put(array.opt(i));
			}
		}
		return out;
	}
}
