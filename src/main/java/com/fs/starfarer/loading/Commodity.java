/*
 * Holds one commodity's values, read once from a row object in the constructor and only read
 * through getters afterwards; absent fields get defaults (name and demand class the id, base price
 * 0, cargo space and utility 1).
 */
package com.fs.starfarer.loading;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One commodity from commodities.csv: its name, the demand class it fills on a market, its base
 * price, the cargo space one unit takes, how much of its class's demand one unit meets (its
 * utility), and its tags.
 */
public class Commodity {

	private String id;
	private String name;
	private String demandClass;
	private float basePrice;
	private float cargoSpace;
	private float utility;
	private Set<String> tags = new HashSet<String>();

	public Commodity(JSONObject row) throws JSONException {
		id = row.getString("id");
		name = row.optString("name", id);
		demandClass = row.optString("demand class", id);
		// Rows from LoadingUtils.loadCsv carry every column, blank ones as "", so optString's
		// default covers only an absent key; this check also maps a blank demand class cell to the
		// id.
		if (demandClass.isEmpty()) demandClass = id;
		basePrice = (float) row.optDouble("base price", 0);
		cargoSpace = (float) row.optDouble("cargo space", 1);
		utility = (float) row.optDouble("utility", 1);
		// Tags come as one comma-separated cell, trimmed and with blanks dropped: "a, b,,c" gives
		// a, b and c, and a blank cell gives none.
		for (String tag : row.optString("tags", "").split(",")) {
			if (!tag.trim().isEmpty()) tags.add(tag.trim());
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDemandClass() {
		return demandClass;
	}

	public float getBasePrice() {
		return basePrice;
	}

	public float getCargoSpace() {
		return cargoSpace;
	}

	public float getUtility() {
		return utility;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
}
