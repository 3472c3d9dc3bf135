/*
 * Builds a faction from its id and optional JSON. Values found in the JSON replace the defaults.
 * The static lookup falls back to a default-only faction when the spec store has no entry for the
 * id, so callers never get null.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.loading.SpecStore;

import java.awt.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A faction from its data/world/factions/*.faction file: the display name ("displayName", else the id capitalised)
 * and the interface colour ("baseUIColor" as [r,g,b,a], else a light blue).
 */
public class Faction implements FactionAPI {

	private String id;
	private String displayName;
	private Color baseUIColor = new Color(170, 222, 255);

	public Faction(String id, JSONObject json) {
		this.id = id;
		// Example: "hegemony" becomes "Hegemony". An empty id stays empty rather than failing on
		// charAt.
		displayName = id.isEmpty() ? id : Character.toUpperCase(id.charAt(0)) + id.substring(1);
		if (json != null) {
			displayName = json.optString("displayName", displayName);
			JSONArray c = json.optJSONArray("baseUIColor");
			// A missing red, green or blue entry reads as 0 and a missing alpha as 255. So [255,
			// 0, 0] gives opaque red.
			if (c != null) baseUIColor = new Color(c.optInt(0), c.optInt(1), c.optInt(2), c.optInt(3, 255));
		}
	}

	/** The loaded faction of the id, or one with the defaults when no file names it. */
	public static Faction get(String id) {
		Faction faction = SpecStore.hasSpec(Faction.class, id) ? SpecStore.getSpec(Faction.class, id) : null;
		// The fallback is built fresh on every call and is not stored, so two lookups of an
		// unknown id give different objects.
		return faction != null ? faction : new Faction(id, null);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Color getBaseUIColor() {
		return baseUIColor;
	}
}
