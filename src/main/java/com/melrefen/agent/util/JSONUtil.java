/*
 * Reads typed values from json-lib JSONObjects, using a default supplied by the caller. The int,
 * long, float and double overloads return the default both when the key is absent and when
 * conversion throws. The String and boolean overloads use the default only for an absent key and
 * catch nothing.
 */
package com.melrefen.agent.util;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JSONUtil {

	public static void main(String[] args) {

	}

	/**
	 * An absent key gives null, not an empty array; a single value that is not an array is wrapped
	 * in a new one-element array, so callers can iterate either form.
	 */
	public static JSONArray getJSONArray(JSONObject obj, String key) {
		JSONArray array = null;
		if (obj.containsKey(key)) {
			if (obj.get(key) instanceof JSONArray) {
				array = obj.getJSONArray(key);
			} else {
				array = new JSONArray();
				array.add(obj.get(key));
			}
		}
		return array;
	}

	public static String getJsonValue(JSONObject obj, String key,
			String defvalue) {
		String val = null;

		if (obj.containsKey(key)) {
			val = obj.getString(key);
		} else {
			val = defvalue;
		}
		return val;
	}

	public static int getJsonValue(JSONObject obj, String key, int defvalue) {
		int val;
		try {
			if (obj.containsKey(key)) {
				val = obj.getInt(key);
			} else {
				val = defvalue;
			}

		} catch (Exception e) {
			val = defvalue;
		}
		return val;
	}

	public static long getJsonValue(JSONObject obj, String key, long defvalue) {
		long val;
		try {
			if (obj.containsKey(key)) {
				val = obj.getLong(key);
			} else {
				val = defvalue;
			}

		} catch (Exception e) {
			val = defvalue;
		}
		return val;
	}

	public static float getJsonValue(JSONObject obj, String key, float defvalue) {
		float val;
		try {
			if (obj.containsKey(key)) {
				// The value is read as a double and then narrowed, so it can lose precision or
				// range in the cast.
				val = (float) obj.getDouble(key);
			} else {
				val = defvalue;
			}

		} catch (Exception e) {
			val = defvalue;
		}
		return val;
	}

	public static double getJsonValue(JSONObject obj, String key, double defvalue) {
		double val;
		try {
			if (obj.containsKey(key)) {
				val = obj.getDouble(key);
			} else {
				val = defvalue;
			}

		} catch (Exception e) {
			val = defvalue;
		}
		return val;
	}

	public static boolean getJsonValue(JSONObject obj, String key, boolean defvalue) {
		boolean val;
		if (obj.containsKey(key)) {
			val = obj.getBoolean(key);
		} else {
			val = defvalue;
		}
		return val;
	}

}
