/*
 * Reads a terrain definition: a required plugin class name, up to four optional loop names, a
 * custom JSON block and a music suppression value. It then creates CampaignTerrainPlugin
 * instances, each initialised with this spec's id, an entity and caller-supplied params.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.TerrainSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TerrainSpec implements TerrainSpecAPI {
	private String id;
	private String pluginClass;
	
	private String loopOne;
	private String loopTwo;
	private String loopThree;
	private String loopFour;
	
	private JSONObject custom;
	private float musicSuppression = 0f;
	
	public float getMusicSuppression() {
		return musicSuppression;
	}

	public TerrainSpec(String id, JSONObject object) throws JSONException {
		this.id = id;
		pluginClass = object.getString("plugin");
		
		loopOne = object.optString("loopOne", null); // will return empty string if not found if no default given
		loopTwo = object.optString("loopTwo", null);
		loopThree = object.optString("loopThree", null);
		loopFour = object.optString("loopFour", null);

		custom = object.optJSONObject("custom");
		// After construction custom is never null, so callers can read keys from it without
		// checking for null first.
		if (custom == null) {
			custom = new JSONObject();
		}
		
		// When musicSuppression is missing it is 0.
		musicSuppression = (float) object.optDouble("musicSuppression", 0);
	}
	
	/**
	 * Each call instantiates the class again. The result is null if the object is not a
	 * CampaignTerrainPlugin.
	 */
	public CampaignTerrainPlugin getNewPluginInstance(SectorEntityToken entity, Object params) {
		Object object = ScriptStore.instantiate(pluginClass);
		if (object instanceof CampaignTerrainPlugin) {
			CampaignTerrainPlugin plugin = (CampaignTerrainPlugin) object;
			plugin.init(id, entity, params);
			return plugin;
		}
		return null;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getLoopOne() {
		return loopOne;
	}

	public String getLoopTwo() {
		return loopTwo;
	}

	public String getLoopThree() {
		return loopThree;
	}

	public String getLoopFour() {
		return loopFour;
	}

	/**
	 * Returns the spec's own object rather than a copy, so any change made to it is visible to
	 * every later caller.
	 */
	public JSONObject getCustom() {
		return custom;
	}
	
}
