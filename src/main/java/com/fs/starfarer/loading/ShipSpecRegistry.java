/*
 * Keeps a map from variant id to HullVariantSpec, filled through register by other code and by
 * loadVariants from the variant files. loadVariants finds each file's hull in HullSpecStore, adds
 * weapons, hull mods and weapon groups, then registers the result. getVariant returns null for an
 * unknown id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ModEntry;
import com.fs.starfarer.loading.specs.ShipHullSpec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ship variants by id: the bare "<hull>_Hull" ones that ship_data.csv makes, and those read
 * from the variant files (data/variants/*.variant), which name their hull, the weapon in each slot and
 * any weapon groups (each a mode and its slots; a fighter's weapons fire only in these).
 */
public class ShipSpecRegistry {
	private static Logger logger = Logger.getLogger(ShipSpecRegistry.class);

	private static Map<String, HullVariantSpec> variants = new HashMap<String, HullVariantSpec>();

	public static void register(HullVariantSpec variant) {
		// A variant registered under an id already present replaces the earlier one.
		variants.put(variant.getHullVariantId(), variant);
	}

	public static HullVariantSpec getVariant(String id) {
		return variants.get(id);
	}

	/**
	 * Run after ship_data.csv, so a variant of a hull dropped for having no row is skipped, and after
	 * the hull mods, which the variants list by id.
	 */
	public static void loadVariants() throws IOException, JSONException {
		for (String file : LoadingUtils.listFiles("data/variants", "variant")) {
			logger.info("Loading variant [" + file + "]");
			JSONObject json = LoadingUtils.loadJSON(file);
			ShipHullSpec hull = HullSpecStore.get(json.getString("hullId"));
			// A file naming an unknown hull is logged and skipped, not treated as fatal.
			if (hull == null) {
				logger.warn(String.format("Ship hull [%s] of variant [%s] not found in store", json.getString("hullId"), file));
				continue;
			}
			// variantId and displayName are read with getString, so a file missing either throws
			// and stops the whole load.
			HullVariantSpec variant = new HullVariantSpec(json.getString("variantId"), hull);
			variant.setVariantDisplayName(json.getString("displayName"));
			// weapons maps slot id to weapon id; if it is absent, no weapons are added.
			JSONObject weapons = json.optJSONObject("weapons", new JSONObject());
			for (String slotId : weapons.keySet()) {
				variant.addWeapon(slotId, weapons.getString(slotId));
			}
			JSONArray hullMods = json.optJSONArray("hullMods", new JSONArray());
			for (int i = 0; i < hullMods.length(); i++) {
				variant.addMod(SpecStore.getSpec(ModEntry.class, hullMods.getString(i)));
			}
			JSONArray groups = json.optJSONArray("weaponGroups");
			for (int i = 0; groups != null && i < groups.length(); i++) {
				JSONObject groupJson = groups.getJSONObject(i);
				// mode defaults to LINKED; valueOf throws on a name that is not a WeaponGroupType
				// constant, and a group without a slots array throws too.
				WeaponGroupSpec group = new WeaponGroupSpec(WeaponGroupType.valueOf(groupJson.optString("mode", "LINKED")));
				JSONArray slots = groupJson.getJSONArray("slots");
				for (int j = 0; j < slots.length(); j++) group.addSlot(slots.getString(j));
				variant.getWeaponGroups().add(group);
			}
			register(variant);
		}
	}
}
