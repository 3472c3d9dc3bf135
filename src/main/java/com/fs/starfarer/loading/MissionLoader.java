/*
 * Builds the mission list from the mission list CSV and one JSON descriptor per mission, keeping
 * the CSV's order. getMissionIds supplies the ids, and loadMissions reads each descriptor into a
 * MissionData whose script name comes from getScriptId. An exception from any one descriptor ends
 * the whole load.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.title.Object.MissionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the shipped missions: the ids listed in data/missions/mission_list.csv, in order. Each is
 * read from data/missions/<id>/descriptor.json into a MissionData whose script is the class
 * data.missions.<id>.MissionDefinition, which ScriptStore compiles at load time.
 */
public class MissionLoader {
	
	public static final String MISSION_LIST = "data/missions/mission_list.csv";
	
	private static Logger logger = Logger.getLogger(MissionLoader.class);
	
	/**
	 * The mission ids in the order the mission list names them.
	 */
	public static List<String> getMissionIds() throws IOException, JSONException {
		// loadCsv skips rows with a blank id, such as empty lines, and throws if the list has no
		// id column.
		JSONArray rows = LoadingUtils.loadCsv("id", MISSION_LIST);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString("id"));
		}
		return ids;
	}
	
	/**
	 * The class name of a mission's script.
	 */
	public static String getScriptId(String id) {
		// Id "foo" gives "data.missions.foo.MissionDefinition"; the id goes in unchanged, so it
		// must be valid as a Java package name part.
		return "data.missions." + id + ".MissionDefinition";
	}
	
	/**
	 * Reads every listed mission's descriptor, in list order. A field the descriptor leaves out
	 * keeps MissionData's starting value.
	 */
	public static List<MissionData> loadMissions() throws IOException, JSONException {
		List<MissionData> missions = new ArrayList<MissionData>();
		for (String id : getMissionIds()) {
			JSONObject json = LoadingUtils.loadJSON("data/missions/" + id + "/descriptor.json");
			MissionData data = new MissionData(id);
			// Each optString falls back to the new MissionData's current value, so an absent key
			// keeps the default instead of clearing it.
			data.setTitle(json.optString("title", data.getTitle()));
			data.setName(json.optString("name", data.getName()));
			data.setFaction(json.optString("faction", data.getFaction()));
			data.setLocation(json.optString("location", data.getLocation()));
			data.setAuthor(json.optString("author", data.getAuthor()));
			data.setSummary(json.optString("summary", data.getSummary()));
			data.setDescription(json.optString("description", data.getDescription()));
			JSONArray tags = json.optJSONArray("tags");
			if (tags != null) {
				for (int i = 0; i < tags.length(); i++) {
					// Tags are added to whatever getTags already holds, with no duplicate check.
					data.getTags().add(tags.getString(i));
				}
			}
			data.setScriptId(getScriptId(id));
			missions.add(data);
			logger.info("Loaded mission [" + id + "]");
		}
		return missions;
	}
}
