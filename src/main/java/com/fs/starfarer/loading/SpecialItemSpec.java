/*
 * Holds the data for one special item type as mutable fields and builds its runtime plugin.
 * getNewPluginInstance asks ScriptStore for an object of the configured class, and only when that
 * object is a SpecialItemPlugin sets its id and, given a stack, initializes it. The is-methods
 * classify the item: meta, personnel and exotic come from tags, fuel and supplies from the exact
 * id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

public class SpecialItemSpec implements SpecialItemSpecAPI {

	private String pluginClass;
	
	private String id;
	private String name;
	private float cargoSpace;
	private float basePrice;
	private float order;
	private float rarity;
	private int stackSize;
	private String iconName;
	private String soundId;
	private String soundIdDrop;
	private String desc;
	private String manufacturer;
	private String params;
	/**
	 * Starts as an empty set, so tag queries work on a fresh spec; getTags hands out this same
	 * set, so changes through it affect the spec.
	 */
	private Set<String> tags = new HashSet<String>();
	
	private MarketCMD.RaidDangerLevel baseDanger;

	
	public MarketCMD.RaidDangerLevel getBaseDanger() {
		return baseDanger;
	}

	public void setBaseDanger(MarketCMD.RaidDangerLevel baseDanger) {
		this.baseDanger = baseDanger;
	}

	/**
	 * Returns null when the instantiated object is not a SpecialItemPlugin. setId runs before
	 * init, so the id is already in place while init runs; with a null stack the plugin gets its
	 * id but init is not called.
	 */
	public SpecialItemPlugin getNewPluginInstance(CargoStackAPI stack) {
		Object result = ScriptStore.instantiate(pluginClass);
		if (result instanceof SpecialItemPlugin) {
			SpecialItemPlugin plugin = (SpecialItemPlugin) result;
			plugin.setId(id);
			if (stack != null) {
				plugin.init(stack);
			}
			return plugin;
		}
		return null;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getCargoSpace() {
		return cargoSpace;
	}

	public void setCargoSpace(float cargoSpace) {
		this.cargoSpace = cargoSpace;
	}

	public float getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	public float getRarity() {
		return rarity;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public int getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public boolean isMeta() {
		return tags.contains("meta");
	}
	
	public boolean isPersonnel() {
		return tags.contains("personnel");
	}
	
	/**
	 * Compares the id exactly, so setId must have run first; a null id throws NullPointerException
	 * here and in isSupplies.
	 */
	public boolean isFuel() {
		return id.equals("fuel");
	}
	
	public boolean isSupplies() {
		return id.equals("supplies");
	}
	
	public boolean isExotic() {
		return tags.contains("exotic");
	}
	
	public Set<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	
	public String getSoundId() {
		return soundId;
	}

	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}

	public String getSoundIdDrop() {
		return soundIdDrop;
	}

	public void setSoundIdDrop(String soundIdDrop) {
		this.soundIdDrop = soundIdDrop;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Cuts at the first newline: "A\nB" gives "A", text with no newline comes back whole, and a
	 * null desc returns null.
	 */
	public String getDescFirstPara() {
		if (desc != null) {
			String sep = "\n";
			int end = desc.indexOf(sep);
			if (end != -1) {
				return desc.substring(0, end);
			}
		}
		return desc;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
	
}
