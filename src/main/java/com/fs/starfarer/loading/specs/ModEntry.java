package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.HullModEffect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hull mod, built from one row of hull_mods.csv: its id and the name shown for it.
 */
public class ModEntry {

	private String id;
	private String displayName;
	private HullModEffect effect;

	public ModEntry(JSONObject row) throws JSONException {
		id = row.getString("id");
		displayName = row.getString("name");
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public HullModEffect getEffect() {
		return effect;
	}

	// ship-AI side
	/** Whether the hull mod has a tag; hull mod data carries no tags yet, so none has. */
	public boolean hasTag(String tag) {
		return false;
	}
}
