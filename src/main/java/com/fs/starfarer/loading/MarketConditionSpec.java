/*
 * Holds one market condition's definition, read once from a JSON object and editable afterwards
 * through setters. getNewPluginInstance turns the stored script class name into a fresh
 * MarketConditionPlugin on each call.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketConditionSpec implements MarketConditionSpecAPI {
	
	private String specId;
	private String name;
	private String iconPath;
	private String description;
	/**
	 * Set only by the constructor, since no setter exists for it, and passed as is to
	 * ScriptStore.instantiate.
	 */
	private String scriptClassName;
	/**
	 * Float sort value; it is 20 when the JSON has no order entry.
	 */
	private float order;
	private boolean planetary;
	private boolean decivRemove;
	
	
	/**
	 * The id, name, icon and script keys are read with getString, so if any of them is missing a
	 * JSONException escapes and no spec is built. The desc, order, planetary and decivRemove keys
	 * are optional and fall back to placeholder text, 20, false and false.
	 */
	public MarketConditionSpec(JSONObject spec) throws JSONException
	{
		super();
		specId = spec.getString("id");
		name = spec.getString("name");
		description = spec.optString("desc", "No description... yet");
		iconPath = spec.getString("icon");
		// optDouble returns a double that is narrowed to float here, so 20.5 stays 20.5 and a
		// large fraction loses precision.
		order = (float) spec.optDouble("order", 20);
		planetary = spec.optBoolean("planetary", false);
		decivRemove = spec.optBoolean("decivRemove", false);
		scriptClassName = spec.getString("script");
	}
	
	public boolean isDecivRemove() {
		return decivRemove;
	}

	public void setDecivRemove(boolean decivRemove) {
		this.decivRemove = decivRemove;
	}

	/**
	 * Each call goes through ScriptStore.instantiate. The cast fails if the script class does
	 * not implement MarketConditionPlugin.
	 */
	public MarketConditionPlugin getNewPluginInstance() {
		return (MarketConditionPlugin) ScriptStore.instantiate(scriptClassName);
	}
	
	public boolean isPlanetary()
	{
		return planetary;
	}
	
	public float getOrder() {
		return order;
	}
	
	public String getId() {
		return specId;
	}

	public String getName() {
		return name;
	}
	
	public String getDesc() {
		return description;
	}
	
	public String getIcon() {
		return iconPath;
	}
	
	public String getScriptClass() {
		return scriptClassName;
	}

	public void setIcon(String value) {
		iconPath = value;
	}

	public void setId(String value) {
		specId = value;
	}

	public void setName(String value) {
		name = value;
	}

	public void setDesc(String value) {
		description = value;
	}

	public void setOrder(float value) {
		order = value;
	}

	public void setPlanetary(boolean value) {
		planetary = value;
	}
	
	
}
