/*
 * Each listed system file goes through one pass of the loop. It is parsed, built into a spec and
 * stored, and then the spec's stats script is queued. A file that fails to parse or lacks an id
 * throws out of the loop, and the files before it stay stored.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ship systems (data/shipsystems/*.system) into ShipSystemSpecs kept by SpecStore under
 * their ids, and queues the stats scripts they name with ScriptStore, so it must run while the
 * script loading thread is running.
 */
public class ShipSystemSpecLoader {
	private static Logger logger = Logger.getLogger(ShipSystemSpecLoader.class);

	public static void loadSystems() throws IOException, JSONException {
		String[] files = LoadingUtils.listFiles("data/shipsystems", "system");
		for (String file : files) {
			JSONObject json = LoadingUtils.loadJSON(file);
			// getString throws JSONException when "id" is missing. A second file with the same id
			// replaces the earlier spec in SpecStore.
			String id = json.getString("id");
			ShipSystemSpec spec = new ShipSystemSpec(id, json);
			SpecStore.put(ShipSystemSpec.class, id, spec);
			ScriptStore.addScript(spec.getStatsScriptName());
			logger.info("Loaded ship system [" + id + "] of type " + spec.getType());
		}
		// The count is of files read, not of distinct ids, so two files with one id still count as
		// two.
		logger.info("Loaded " + files.length + " ship systems");
	}
}
