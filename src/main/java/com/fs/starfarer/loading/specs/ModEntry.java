/*
 * Turns one hull_mods.csv row, already parsed to a JSONObject, into an id, name, tag set and
 * script class name. The effect object is made only when getEffect is first called.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hull mod, built from one row of hull_mods.csv: its id, the name shown for it, its tags (comma
 * separated) and the class of its effect script, compiled by ScriptStore.
 */
public class ModEntry {

	private String id;
	private String displayName;
	private Set<String> tags = new HashSet<String>();
	private String effectClass;
	private HullModEffect effect;

	public ModEntry(JSONObject row) throws JSONException {
		id = row.getString("id");
		displayName = row.getString("name");
		// Split on commas, with entries trimmed and blanks dropped, so "a, b,,a" gives the set {a,
		// b}; a row without tags gives an empty set.
		for (String tag : row.optString("tags", "").split(",")) {
			if (!tag.trim().isEmpty()) tags.add(tag.trim());
		}
		// Null when the row has no script key, in which case getEffect always returns null.
		effectClass = row.optString("script", null);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The effect script, instantiated the first time it is asked for. */
	public HullModEffect getEffect() {
		// The result is kept once it is non-null; if instantiate returns null, the next call tries
		// again.
		if (effect == null && effectClass != null) {
			effect = (HullModEffect) ScriptStore.instantiate(effectClass);
		}
		return effect;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
}
