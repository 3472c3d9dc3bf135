/*
 * Stateless static helpers, used by loaders such as SpecStore.readSpecialItem and readAptitude.
 * Each reads one key and converts it, trimming names before the enum lookup.
 */
package com.fs.starfarer.loading;

import java.awt.Color;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Reads enums, colours and vectors out of spec JSON objects and CSV rows. An absent key (or a
 * blank CSV cell) gives the default; a value that names no constant throws RuntimeException.
 */
public class SpecJsonReader {
	
	public static <E extends Enum<E>> E readEnum(JSONObject json, String key, Class<E> type, E defaultValue) {
		Object value = json.opt(key);
		// Example: a cell of " MEDIUM " is trimmed to MEDIUM. An empty string counts as absent,
		// but a cell of only spaces reaches valueOf as an empty name and throws.
		if (value == null || "".equals(value)) return defaultValue;
		return Enum.valueOf(type, value.toString().trim());
	}
	
	/**
	 * Parses a comma-separated list of constant names; a blank list gives an empty set.
	 */
	public static <E extends Enum<E>> EnumSet<E> parseSet(String list, Class<E> type) {
		EnumSet<E> result = EnumSet.noneOf(type);
		// Example: "A, ,B" gives {A, B}. Repeated names collapse because the result is a set.
		for (String name : list.split(",")) {
			if (!name.trim().isEmpty()) result.add(Enum.valueOf(type, name.trim()));
		}
		return result;
	}
	
	/**
	 * A colour from an [r, g, b, a] array of 0-255 values (alpha optional), or null when absent.
	 */
	public static Color readColor(JSONObject json, String key) throws JSONException {
		return readColorOrDefault(json, key, null);
	}
	
	public static Color readColorOrDefault(JSONObject json, String key, Color defaultValue) throws JSONException {
		JSONArray arr = json.optJSONArray(key);
		if (arr == null) return defaultValue;
		// Example: [10, 20, 30] gives alpha 255. A channel outside 0-255 makes the Color
		// constructor throw IllegalArgumentException.
		return new Color(arr.getInt(0), arr.getInt(1), arr.getInt(2), arr.optInt(3, 255));
	}
	
	public static Vector2f readVector2f(JSONObject json, String key) throws JSONException {
		// Reads the first pair, elements 0 and 1.
		return readOffset(json, key, 0);
	}
	
	/**
	 * The index-th (x, y) pair of a flat [x, y, x, y, ...] array.
	 */
	public static Vector2f readOffset(JSONObject json, String key, int index) throws JSONException {
		JSONArray arr = json.getJSONArray(key);
		// Example: index 1 of [0, 0, 5, -3] reads elements 2 and 3, giving (5, -3). Unlike the
		// colour readers, an absent key throws here.
		return new Vector2f((float) arr.getDouble(index * 2), (float) arr.getDouble(index * 2 + 1));
	}
}
