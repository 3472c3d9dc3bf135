package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded weapon and projectile specs, by id. Weapon specs and projectile specs are kept apart,
 * so a weapon and a projectile may share an id, and the weapon ids can be listed on their own.
 */
public class SpecLoader {

	private static final Map<String, BaseWeaponSpec> weapons = new LinkedHashMap<String, BaseWeaponSpec>();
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
		return (T) (spec != null ? spec : projectiles.get(id));
	}

	public static boolean hasWeaponSpec(String id) {
		return weapons.containsKey(id);
	}

	/**
	 * The ids of the weapon specs (a live view).
	 */
	public static Collection<String> getSpecIds() {
		return weapons.keySet();
	}

	/**
	 * Removes the weapon spec with this id.
	 */
	public static void removeSpec(String id) {
		weapons.remove(id);
	}

	// HUD side (needed)
	/** The fighter wing spec registered under the id. */
	public static com.fs.starfarer.loading.specs.FighterWingSpec loadFighterWing(String id) {
		return (com.fs.starfarer.loading.specs.FighterWingSpec) getSpec(id);
	}
}
