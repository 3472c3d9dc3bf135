/*
 * A skill spec is built from one entry of the skills JSON, and its constructor makes one
 * SkillEffectSpec per element of "effects". Each effect parses its own type, level, abilities and
 * hull mods, and sorts the hull mods through SkillEntryComparator. Effect scripts are not created
 * while loading. The first call to any script getter instantiates the named class through
 * ScriptStore, and every typed getter then shares that one instance.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.characters.FleetTotalSource;
import com.fs.starfarer.api.characters.MarketSkillEffect;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.api.characters.SkillSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A skill: its name, the aptitude that governs it, its tier and list order, and its effects, each
 * listing the hull mods it unlocks in their display order.
 */
public class SkillSpec implements SkillSpecAPI {

	/** A hull mod that an effect unlocks, and where it stands in the list. */
	public static class SkillEntry {
		/**
		 * Ascending sort key for the hull mod list, and 0 when the entry has no "order".
		 */
		int order;
		/**
		 * The hull mod id, used to find the ModEntry display name when orders tie.
		 */
		String specId;

		/**
		 * A missing "id" throws JSONException, which aborts the effect and with it the whole
		 * skill.
		 */
		SkillEntry(JSONObject json) throws JSONException {
			specId = json.getString("id");
			order = json.optInt("order", 0);
		}
	}

	/**
	 * One effect of a skill: what it applies to, the skill level it needs, and what it does. What
	 * it does to stats, fleets, ships and markets is done by the script its "script" names, made on
	 * first use through ScriptStore; the script implements the effect interface of its type, and
	 * may also implement AfterShipCreationSkillEffect and FleetTotalSource.
	 */
	public static class SkillEffectSpec {
		private String skillId;
		private SkillEffectType type;
		private float requiredSkillLevel;
		private String scriptClass;
		/**
		 * Filled once by getScript. It stays null until first asked for, and it always stays null
		 * when scriptClass is null.
		 */
		private Object script;
		private List<String> abilityIds;
		/**
		 * Never null; it stays empty when there are no "hullmods". getUnlockedHullmods returns
		 * this list itself, so callers share it.
		 */
		private List<SkillEntry> unlockedHullmods = new ArrayList<SkillEntry>();

		/**
		 * The hull mods in "hullmods" are sorted by order, then by name, so the hull mod specs must
		 * be loaded first. The required level defaults to 1.
		 */
		SkillEffectSpec(String skillId, JSONObject json) throws JSONException {
			this.skillId = skillId;
			// valueOf throws IllegalArgumentException for a name that is not a SkillEffectType
			// constant, and getString throws when "type" is absent.
			type = SkillEffectType.valueOf(json.getString("type"));
			requiredSkillLevel = (float) json.optDouble("requiredSkillLevel", 1);
			// A null default means no script, so getScript and every typed getter then return
			// null.
			scriptClass = json.optString("script", null);
			JSONArray abilities = json.optJSONArray("abilities");
			if (abilities != null) {
				abilityIds = new ArrayList<String>();
				for (int i = 0; i < abilities.length(); i++) {
					abilityIds.add(abilities.getString(i));
				}
			}
			JSONArray hullmods = json.optJSONArray("hullmods");
			// Returning early leaves the list empty and skips the sort, so no ModEntry lookups
			// happen.
			if (hullmods == null) return;
			for (int i = 0; i < hullmods.length(); i++) {
				unlockedHullmods.add(new SkillEntry(hullmods.getJSONObject(i)));
			}
			// Collections.sort is stable. Example: entries with orders 1, 0 and 0 become the two
			// order-0 entries by display name, then the order-1 entry.
			Collections.sort(unlockedHullmods, new SkillEntryComparator());
		}

		/** The id of the skill this effect belongs to. */
		public String getSkillId() {
			return skillId;
		}

		public SkillEffectType getType() {
			return type;
		}

		public float getRequiredSkillLevel() {
			return requiredSkillLevel;
		}

		public List<SkillEntry> getUnlockedHullmods() {
			return unlockedHullmods;
		}

		/** The ids of the unlocked hull mods in their order; none below the required level. */
		public List<String> getUnlockedHullmodIds(float level) {
			List<String> result = new ArrayList<String>();
			// Example: with requiredSkillLevel 2, level 1 gives an empty list and level 2 or more
			// gives every id. A new list is made on each call, so callers may change it.
			if (level < requiredSkillLevel) return result;
			for (SkillEntry entry : unlockedHullmods) {
				result.add(entry.specId);
			}
			return result;
		}

		/** The ids of the abilities granted, or null if "abilities" lists none. */
		public List<String> getAbilityIds() {
			return abilityIds;
		}

		/** The effect's script, or null when it names none. */
		private Object getScript() {
			// The instance is made at most once while scriptClass is set and then reused by all
			// the typed getters below.
			if (script == null && scriptClass != null) {
				script = ScriptStore.instantiate(scriptClass);
			}
			return script;
		}

		/**
		 * The four casts below throw ClassCastException when the script lacks that interface. They
		 * return null when no script is named.
		 */
		public CharacterStatsSkillEffect getStatsEffect() {
			return (CharacterStatsSkillEffect) getScript();
		}

		public FleetStatsSkillEffect getFleetEffect() {
			return (FleetStatsSkillEffect) getScript();
		}

		public ShipSkillEffect getShipEffect() {
			return (ShipSkillEffect) getScript();
		}

		public MarketSkillEffect getMarketEffect() {
			return (MarketSkillEffect) getScript();
		}

		/** The script's work on the built ship, or null if it does none. */
		public AfterShipCreationSkillEffect getAfterShipCreationEffect() {
			Object s = getScript();
			// instanceof is false for null, so a missing script gives null here rather than an
			// exception.
			if (s instanceof AfterShipCreationSkillEffect) return (AfterShipCreationSkillEffect) s;
			return null;
		}

		/** The script's line in the fleet totals, or null if it shows none. */
		public FleetTotalSource getFleetTotalSource() {
			Object s = getScript();
			if (s instanceof FleetTotalSource) return (FleetTotalSource) s;
			return null;
		}
	}

	private String id;
	private String name;
	private boolean elite;
	private boolean aptitudeEffect;
	private String governingAptitudeId;
	private int tier;
	private float order;
	private List<SkillEffectSpec> effects = new ArrayList<SkillEffectSpec>();

	/**
	 * An aptitude effect is the skill an aptitude mirrors its level onto. The tier defaults to 1.
	 */
	public SkillSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		// The name falls back to the skill id when "name" is absent.
		name = json.optString("name", id);
		elite = json.optBoolean("elite", false);
		aptitudeEffect = json.optBoolean("aptitudeEffect", false);
		governingAptitudeId = json.optString("governingAptitude", null);
		tier = json.optInt("tier", 1);
		// The value is parsed as a double and narrowed to float, so a fractional order such as 1.5
		// keeps its place between 1 and 2.
		order = (float) json.optDouble("order", 0);
		// getJSONArray throws when "effects" is missing, so every skill needs the key, even as an
		// empty array. Each effect is given this skill's id.
		JSONArray array = json.getJSONArray("effects");
		for (int i = 0; i < array.length(); i++) {
			effects.add(new SkillEffectSpec(id, array.getJSONObject(i)));
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** An elite skill can be raised to level 2. */
	public boolean isElite() {
		return elite;
	}

	public boolean isAptitudeEffect() {
		return aptitudeEffect;
	}

	/** The id of the aptitude (its sprite name) that the skill counts toward. */
	public String getGoverningAptitudeId() {
		return governingAptitudeId;
	}

	public int getTier() {
		return tier;
	}

	public float getOrder() {
		return order;
	}

	public List<SkillEffectSpec> getEffects() {
		return effects;
	}
}
