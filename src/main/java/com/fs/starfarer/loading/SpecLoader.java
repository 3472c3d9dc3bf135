/*
 * Two static insertion-ordered maps keep weapon specs apart from all others. register routes a
 * spec by its runtime type, and getSpec looks in the weapons first. The first loadFighterWing call
 * reads the wing CSV and registers every wing into the non-weapon map. Wings are therefore also
 * found by getSpec, unless a weapon has the same id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loaded weapon and projectile specs, by id. Weapon specs and projectile specs are kept apart,
 * so a weapon and a projectile may share an id, and the weapon ids can be listed on their own.
 */
public class SpecLoader {

	/**
	 * A LinkedHashMap, so getSpecIds lists weapons in the order they were first registered.
	 */
	private static final Map<String, BaseWeaponSpec> weapons = new LinkedHashMap<String, BaseWeaponSpec>();
	/**
	 * Holds projectile specs and fighter wings alike, so the values are typed Object.
	 */
	private static final Map<String, Object> projectiles = new LinkedHashMap<String, Object>();

	/**
	 * A weapon spec goes with the weapons; any other spec with the projectiles.
	 */
	public static void register(String id, Object spec) {
		if (spec instanceof BaseWeaponSpec) {
			weapons.put(id, (BaseWeaponSpec) spec);
		} else {
			projectiles.put(id, spec);
		}
	}

	/**
	 * The weapon spec with this id, else the projectile spec with it, else null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSpec(String id) {
		Object spec = weapons.get(id);
		// The cast is unchecked. A caller expecting the wrong type gets ClassCastException at its
		// own assignment, not here.
		return (T) (spec != null ? spec : projectiles.get(id));
	}

	public static boolean hasWeaponSpec(String id) {
		return weapons.containsKey(id);
	}

	/**
	 * The ids of the weapon specs (a live view).
	 */
	public static Collection<String> getSpecIds() {
		// A live view: later registrations and removeSpec show through it, and removing an id from
		// the view removes the weapon.
		return weapons.keySet();
	}

	/**
	 * Removes the weapon spec with this id.
	 */
	public static void removeSpec(String id) {
		// Any non-weapon spec with the same id stays in place.
		weapons.remove(id);
	}

	private static boolean wingsLoaded = false;

	/**
	 * The fighter wing spec with this id, or null; the wings of data/hulls/wing_data.csv (id, variant,
	 * num, fleet pts, role, range, always escort) are read on the first call.
	 */
	public static FighterWingSpec loadFighterWing(String id) {
		if (!wingsLoaded) {
			// The flag is set before reading, so a failed read is never retried. Lookups then find
			// only the wings registered before the failure.
			wingsLoaded = true;
			try {
				JSONArray rows = LoadingUtils.loadCsv("id", "data/hulls/wing_data.csv");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					FighterWingSpec spec = new FighterWingSpec(
							row.getString("id"), row.getString("variant"), row.optInt("num", 1));
					spec.setFleetPoints(row.optInt("fleet pts", 1));
					spec.setRole(row.optString("role", "FIGHTER"));
					spec.setRange((float) row.optDouble("range", 0));
					spec.setAlwaysEscort(row.optBoolean("always escort", false));
					register(spec.getId(), spec);
				}
			} catch (Exception e) {
				Logger.getLogger(SpecLoader.class).warn("Could not load the fighter wings", e);
			}
		}
		Object spec = projectiles.get(id);
		// The instanceof test keeps a projectile spec that shares the id from being returned; such
		// an id gives null.
		return spec instanceof FighterWingSpec ? (FighterWingSpec) spec : null;
	}
}
