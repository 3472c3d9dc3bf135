/*
 * Loads tooltips.json and strings.json into static JSON objects, then loads tips. The lookup
 * methods read these objects, so loadStrings must run first. Most lookups wrap a missing key in a
 * RuntimeException, while getNestedString and getTooltip return placeholder text instead.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.title.TipLoader;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerStrings {
	private static Logger logger = Logger.getLogger(StarfarerStrings.class);
	
	private static JSONObject tooltips;
	private static JSONObject strings;
	
	public static void loadStrings() throws IOException, JSONException {
		logger.info("Loading strings");
		
		tooltips = LoadingUtils.loadJSON("data/strings/tooltips.json");
		strings = LoadingUtils.loadJSON("data/strings/strings.json");
		
		TipLoader.loadTips();
	}
	
	/**
	 * The entry may be an object with title and body, or a plain string that becomes a body with
	 * no title. Any other value type fails the String cast.
	 */
	public static TitledText getTitledText(String category, String key) {
		
		try {
			Object obj = tooltips.getJSONObject(category).get(key);
			if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				TitledText result = new TitledText();
				result.title = json.getString("title");
				result.body = json.getString("body");
				// An empty title becomes null, so callers can test for null alone.
				if (result.title.isEmpty()) result.title = null;
				return result;
			} else {
				TitledText result = new TitledText();
				result.title = null;
				result.body = (String) obj;
				return result;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getString(String key) {
		try {
			String value = strings.getString(key);
			return value;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Instead of throwing, this logs and returns "Missing string: [subkey]" whether the key or the
	 * subkey is absent.
	 */
	public static String getNestedString(String key, String subkey) {
		try {
			String value = strings.getJSONObject(key).getString(subkey);
			return value;
		} catch (JSONException e) {
			logger.error("Missing string: [" + subkey + "]");
			return "Missing string: [" + subkey + "]";
		}
	}
	
	/**
	 * A missing subkey gives false, but a missing outer key throws.
	 */
	public static boolean hasString(String key, String subkey) {
		try {
			boolean hasString = strings.getJSONObject(key).has(subkey);
			return hasString;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	public static String getTooltip(String category, String key) {
		try {
			// A missing key inside an existing category gives "Missing tooltip for category->key",
			// and a missing category throws.
			String body = tooltips.getJSONObject(category).optString(key, String.format("Missing tooltip for %s->%s", category, key));
			return body;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static class TitledText {
		public String title;
		public String body;
	}
}
