/*
 * Reads the "tips" array of data/strings/tips.json into a static list, replacing what an earlier
 * load left, and logs how many it read. A missing key or non-string entry surfaces as a
 * JSONException.
 */
package com.fs.starfarer.title;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the gameplay tips shown while the game loads, from data/strings/tips.json.
 */
public class TipLoader {
	
	private static Logger logger = Logger.getLogger(TipLoader.class);
	private static List<String> tips = new ArrayList<String>();
	
	public static void loadTips() throws IOException, JSONException {
		JSONArray arr = LoadingUtils.loadJSON("data/strings/tips.json").getJSONArray("tips");
		// The list is cleared only after the file has loaded and the array has been found, so a
		// failed load leaves the earlier tips in place.
		tips.clear();
		for (int i = 0; i < arr.length(); i++) {
			tips.add(arr.getString(i));
		}
		logger.info("Loaded " + tips.size() + " tips");
	}
}
