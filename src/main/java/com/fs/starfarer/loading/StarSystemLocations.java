/*
 * Keeps the starSystemLocations object from a JSON file and reads 2D positions from it by system
 * id. load must run before getLocation, which otherwise reads a null field.
 */
package com.fs.starfarer.loading;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class StarSystemLocations {
	
	private static JSONObject starSystemLocationsJson;
	
	public static void load(String jsonFileName) throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJSON(jsonFileName);
		starSystemLocationsJson = json.getJSONObject("starSystemLocations");
	}
	
	/**
	 * Returns the [x, y] pair stored for the given system, or null if none is listed.
	 */
	public static Vector2f getLocation(String systemId) {
		if (!starSystemLocationsJson.has(systemId)) return null;
		try {
			JSONArray xy = starSystemLocationsJson.getJSONArray(systemId);
			// Only the first two array values are read; a bad array surfaces as a RuntimeException
			// wrapping the JSONException.
			return new Vector2f((float) xy.getDouble(0), (float) xy.getDouble(1));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
