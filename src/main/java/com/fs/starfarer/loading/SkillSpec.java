package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A skill: its effects, each listing the hull mods it unlocks in their display order.
 */
public class SkillSpec {

	/** A hull mod that an effect unlocks, and where it stands in the list. */
	public static class SkillEntry {
		int order;
		String specId;

		SkillEntry(JSONObject json) throws JSONException {
			specId = json.getString("id");
			order = json.optInt("order", 0);
		}
	}

	/** One effect of a skill. */
	public static class SkillEffectSpec {
		private List<SkillEntry> unlockedHullmods = new ArrayList<SkillEntry>();

		/**
		 * The hull mods in "hullmods" are sorted by order, then by name, so the hull mod specs must
		 * be loaded first.
		 */
		SkillEffectSpec(JSONObject json) throws JSONException {
			JSONArray hullmods = json.optJSONArray("hullmods");
			if (hullmods == null) return;
			for (int i = 0; i < hullmods.length(); i++) {
				unlockedHullmods.add(new SkillEntry(hullmods.getJSONObject(i)));
			}
			Collections.sort(unlockedHullmods, new SkillSpec$SkillEffectSpec$1(this));
		}

		public List<SkillEntry> getUnlockedHullmods() {
			return unlockedHullmods;
		}
	}

	private List<SkillEffectSpec> effects = new ArrayList<SkillEffectSpec>();

	public SkillSpec(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("effects");
		for (int i = 0; i < array.length(); i++) {
			effects.add(new SkillEffectSpec(array.getJSONObject(i)));
		}
	}

	public List<SkillEffectSpec> getEffects() {
		return effects;
	}
}
