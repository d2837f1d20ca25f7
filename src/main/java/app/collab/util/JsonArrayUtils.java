/*
 * Static helpers that take a JSON array as text, add or remove string values, and return a new
 * array or its text. Text that fails to parse throws JSONException. The element-walking helpers
 * return null on any failure, and the AsString variants pass that null through. countValues
 * instead swallows every error and reports 0.
 */
package app.collab.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayUtils {
	public static String appendValue(String initial, String value) throws JSONException {
		return appendValueArray(initial, value).toString();
	}

	public static JSONArray appendValueArray(String initial, String value) throws JSONException {
		JSONArray jsonArray;
		// A null start gives a new array: appendValue(null, "a") yields ["a"], and
		// appendValue("[\"a\"]", "a") yields ["a","a"], since duplicates are kept.
		if (initial == null) {
			jsonArray = new JSONArray();
		} else {
			jsonArray = new JSONArray(initial);
		}

		jsonArray.put(value);

		return jsonArray;
	}

	public static String removeAllValuesAsString(String initial, String value) throws JSONException {
		JSONArray jsonArray = new JSONArray(initial);
		jsonArray = removeAllValues(jsonArray, value);
		return jsonArray != null ? jsonArray.toString() : null;
	}

	public static String removeFirstValueAsString(String initial, String value) throws JSONException {
		JSONArray jsonArray = removeFirstValueArray(initial, value);
		return jsonArray != null ? jsonArray.toString() : null;
	}

	public static JSONArray removeFirstValueArray(String initial, String value) throws JSONException {
		JSONArray jsonArray = new JSONArray(initial);
		jsonArray = removeFirstValue(jsonArray, value);
		return jsonArray;
	}

	/**
	 * Null or malformed text gives 0, the same as "[]".
	 */
	public static int countValues(String initial) {
		try {
			JSONArray jsonArray = new JSONArray(initial);
			return jsonArray.length();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Copies each element that does not equal value, keeping order: ["a","b","a"] minus "a" gives
	 * ["b"]. Returns null if any element cannot be read as a string.
	 */
	public static JSONArray removeAllValues(JSONArray initial, String value) {
		try {
			JSONArray newValue = new JSONArray();

			int size = initial.length();

			for (int i = 0; i < size; i++) {
				String current = initial.getString(i);
				if (!current.equals(value)) {
					newValue.put(current);
				}
			}

			return newValue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops only the first match and keeps order: ["a","b","a"] minus "a" gives ["b","a"]; with no
	 * match the result is a copy of the input.
	 */
	public static JSONArray removeFirstValue(JSONArray initial, String value) {
		try {
			JSONArray newValue = new JSONArray();

			int size = initial.length();
			int removedOneValue = 0;

			for (int i = 0; i < size; i++) {
				String current = initial.getString(i);
				if (current.equals(value)) {
					if (removedOneValue == 0) {
						if (current.equals(value)) {
							removedOneValue = 1;
						}
					} else {
						newValue.put(current);
					}
				} else {
					newValue.put(current);
				}
			}

			return newValue;
		} catch (Exception e) {
			return null;
		}
	}
}
