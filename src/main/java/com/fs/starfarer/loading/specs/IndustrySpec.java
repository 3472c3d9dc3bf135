package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD.RaidDangerLevel;
import com.fs.starfarer.api.loading.IndustrySpecAPI;
import com.fs.starfarer.loading.SpecJsonReader;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one CSV row given as a JSONObject. Money fields are stored in credits after scaling
 * by settings.
 */
public class IndustrySpec implements IndustrySpecAPI {
	
	private String id;
	private String name;
	private String pluginClass;
	private String desc;
	private Set<String> tags = new LinkedHashSet<String>();
	
	private float cost;
	private float buildTime;
	private float upkeep;
	private float income;
	private int order;
	
	private String imageName;
	private String upgrade;
	private String downgrade;
	
	private String data;
	
	private RaidDangerLevel disruptDanger = RaidDangerLevel.MEDIUM;
	
	
	public IndustrySpec(JSONObject row) throws JSONException {
		loadFromCSV(row);
	}

	protected void loadFromCSV(JSONObject row) throws JSONException {
		id = row.getString("id");
		// The CSV gives a cost multiplier, not credits. It is converted below.
		cost = (float) row.optDouble("cost mult", 0);
		buildTime = (float) row.optDouble("build time", 0);
		upkeep = (float) row.optDouble("upkeep", 0);
		income = (float) row.optDouble("income", 0);
		// Rows without an order value get 10000.
		order = row.optInt("order", 10000);
		
		// buildTime is not scaled. For example, cost mult 2 × creditsPerCostUnit 500 ×
		// industryBuildCostMult 1.5 = 1500 credits.
		float creditsPerCostUnit = StarfarerSettings.getFloat("creditsPerCostUnit");
		cost *= creditsPerCostUnit;
		upkeep *= creditsPerCostUnit;
		income *= creditsPerCostUnit;
		
		cost *= StarfarerSettings.getFloat("industryBuildCostMult");
		upkeep *= StarfarerSettings.getFloat("industryUpkeepMult");
		income *= StarfarerSettings.getFloat("industryIncomeMult");
		
		name = row.getString("name");
		imageName = row.optString("image", null);
		desc = row.optString("desc", null);
		
		upgrade = row.optString("upgrade", null);
		// An empty CSV cell reads as an empty string. It is normalized to null so callers only
		// need a null check.
		if (upgrade != null && upgrade.isEmpty()) upgrade = null;
		downgrade = row.optString("downgrade", null);
		if (downgrade != null && downgrade.isEmpty()) downgrade = null;
		
		data = row.optString("data", null);
		if (data != null && data.isEmpty()) data = null;
		
		// Comma-separated and trimmed, with blank entries dropped. The LinkedHashSet collapses
		// duplicates and keeps first-seen order, so "a, b,,a" gives [a, b].
		String tags = row.optString("tags", null);
		if (tags != null) {
			for (String tag : tags.split(",")) {
				tag = tag.trim();
				if (!tag.isEmpty()) {
					addTag(tag);
				}
			}
		}
		
		// MEDIUM is passed as the fallback value.
		disruptDanger = SpecJsonReader.readEnum(row, "disruptDanger", RaidDangerLevel.class, RaidDangerLevel.MEDIUM);
		
		pluginClass = row.getString("plugin");
	}

	/**
	 * Returns a fresh plugin on each call, or null if the class does not implement Industry.
	 */
	public Industry getNewPluginInstance(MarketAPI market) {
		Object object = ScriptStore.newInstance(pluginClass);
		
		if (object instanceof Industry) {
			Industry plugin = (Industry) object;
			plugin.init(id, market);
			return plugin;
		} else {
			return null;
		}
	}
	
	public RaidDangerLevel getDisruptDanger() {
		return disruptDanger;
	}

	public void setDisruptDanger(RaidDangerLevel disruptDanger) {
		this.disruptDanger = disruptDanger;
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

	/**
	 * Returns the live set, so changes affect this spec.
	 */
	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		this.tags.add(tag);
	}
	public boolean hasTag(String tag) {
		return this.tags.contains(tag);
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public float getBuildTime() {
		return buildTime;
	}

	public void setBuildTime(float buildTime) {
		this.buildTime = buildTime;
	}

	public float getUpkeep() {
		return upkeep;
	}

	public void setUpkeep(float upkeep) {
		this.upkeep = upkeep;
	}

	public float getIncome() {
		return income;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public String getDowngrade() {
		return downgrade;
	}
	
	/**
	 * downgrade holds a class name. The new plugin is initialized with this spec's id, not the
	 * downgrade's.
	 */
	public Industry getDowngradePluginInstance(MarketAPI market) {
		if (downgrade == null) return null;
		
		Object object = ScriptStore.newInstance(downgrade);
		
		if (object instanceof Industry) {
			Industry plugin = (Industry) object;
			plugin.init(id, market);
			return plugin;
		} else {
			return null;
		}
	}
	
	/**
	 * As with downgrade, the plugin receives this spec's id.
	 */
	public Industry getUpgradePluginInstance(MarketAPI market) {
		if (upgrade == null) return null;
		
		Object object = ScriptStore.newInstance(upgrade);
		
		if (object instanceof Industry) {
			Industry plugin = (Industry) object;
			plugin.init(id, market);
			return plugin;
		} else {
			return null;
		}
	}

	public void setDowngrade(String downgrade) {
		this.downgrade = downgrade;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
