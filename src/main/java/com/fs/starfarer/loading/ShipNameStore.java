/*
 * Loads named groups of ship names from ship_names.json into static lists and picks random names
 * from them for ships and fleet members. A single map shared by every group keeps one entry per
 * name with a use count. When numberDuplicates is on, a repeated unseeded pick gets a Roman
 * numeral suffix. Seeded picks pass their Random through a static field that is set only for the
 * duration of generateSeededMemberName.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.util.RomanNumerals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipNameStore {
	/**
	 * When true, a name picked a second time gets the suffix "II", a third time "III", and so on.
	 */
	public static boolean numberDuplicates = false;
	
	private static Logger logger = Logger.getLogger(ShipNameStore.class);
	/**
	 * Maps each name to its single entry, so use counts are shared by every group that lists the
	 * name.
	 */
	private static Map<String,ShipName> nameEntries = new HashMap<String,ShipName>();
	/**
	 * Holds every loaded name except those from the OMEGA and DERELICT_DRONE groups.
	 */
	private static List<String> allNames = new ArrayList<String>();
	private static Map<String,List<String>> groupedNames = new HashMap<String,List<String>>();
	private static Random random = null;
	
	public static void loadNames() throws JSONException, IOException {
		JSONObject json = LoadingUtils.loadJSON("data/strings/ship_names.json");
		String [] groups = JSONObject.getNames(json);
		for (String group : groups) {
			loadGroup(json, group);
		}
		
		logger.info(String.format("Loaded %d total ship names", allNames.size()));
	}
	
	private static void loadGroup(JSONObject json, String group) throws JSONException {
		JSONArray array = json.getJSONArray(group);
		List<String> list = groupedNames.get(group);
		if (list == null) {
			list = new ArrayList<String>();
			groupedNames.put(group, list);
		}
		
		int numEntriesAdded = 0;
		
		for (int i = 0; i < array.length(); i++) {
			ShipName name = new ShipName(array.getString(i));
			// A name already loaded by an earlier group is skipped, so it appears only in the
			// first group processed that lists it.
			if (nameEntries.containsKey(name.name)) {
				continue;
			}
			nameEntries.put(name.name, name);
			// These groups are only used when requested explicitly
			if (!"OMEGA".equals(group) && !"DERELICT_DRONE".equals(group)) {
				allNames.add(name.name);
			}
			list.add(name.name);
			numEntriesAdded++;
		}
		
		logger.info(String.format("Loaded %d ship names for group %s", numEntriesAdded, group));
	}
	
	private static class ShipName {
		String name;
		int useCount;
		
		private ShipName(String name) {
			this.name = name;
		}
	}

	/**
	 * Uses the "ISS" prefix.
	 */
	public static String generateShipName(Ship ship) {
		return generatePrefixedName(ship, "ISS");
	}

	public static String generateNameFromGroup(Ship ship, String prefix, String groupName) {
		// A null group, "all" in any case, or a group that was never loaded falls back to the full
		// list.
		if (groupName == null || groupName.toLowerCase().equals("all") || !groupedNames.containsKey(groupName)) {
			return pickName(ship, prefix, allNames);
		}
		return pickName(ship, prefix, groupedNames.get(groupName));
	}
	
	public static String generatePrefixedName(Ship ship, String prefix) {
		return pickName(ship, prefix, allNames);
	}
	
	
	private static String pickName(Ship ship, String prefix, List<String> list) {
		// The index lies in [0, size), so an empty list makes list.get throw
		// IndexOutOfBoundsException.
		int idx = (int) (Math.random() * list.size());
		String nameKey = list.get(idx);
		ShipName name = nameEntries.get(nameKey);
		// Every pick counts, so with numberDuplicates the third pick of "Valiant" with prefix
		// "ISS" gives "ISS Valiant III".
		name.useCount++; 
		if ("".equals(prefix) || prefix == null) {
			if (name.useCount != 1 && numberDuplicates) {
				return name.name + " " + RomanNumerals.toRoman(name.useCount);
			} else {
				return name.name;
			}
		} else {
			if (name.useCount != 1 && numberDuplicates) {
				return prefix + " " + name.name + " " + RomanNumerals.toRoman(name.useCount);
			} else {
				return prefix + " " + name.name;
			}
		}
	}

	
	public static String generateSeededMemberName(FleetMember member, Random r, String prefix, String groupName) {
		// The static field makes pickMemberName use this Random, and it is reset to null after the
		// call. If the pick throws, the reset does not run.
		random = r;
		if (groupName == null || groupName.toLowerCase().equals("all") || !groupedNames.containsKey(groupName)) {
			String result = pickMemberName(member, prefix, allNames);
			random = null;
			return result;
		} else {
			String result = pickMemberName(member, prefix, groupedNames.get(groupName));
			random = null;
			return result;
		}
	}

	public static String generateMemberName(FleetMember member, String prefix) {
		return pickMemberName(member, prefix, allNames);
	}
	
	public static String pickMemberName(FleetMember member, String prefix, List<String> list) {
		// Fighter wings get their hull name, then the variant's display name, then " Wing", and no
		// use count is touched.
		if (member != null && member.isFighterWing()) {
			HullVariantSpec variant = member.getVariant();
			return variant.getHullSpec().getHullName() + " " + variant.getDisplayName() + " Wing";
		}
		
		int idx = (int) (Math.random() * list.size());
		// With a seed set, the Math.random index is replaced by random.nextInt, so the same seed
		// and list give the same name.
		if (random != null) {
			idx = random.nextInt(list.size());
		}
		String nameKey = list.get(idx);
		ShipName name = nameEntries.get(nameKey);
		name.useCount++; 
		if ("".equals(prefix) || prefix == null) {
			// Seeded picks never get a numeral, which keeps their output independent of earlier
			// picks, although useCount still increases.
			if (name.useCount != 1 && numberDuplicates && random == null) {
				return name.name + " " + RomanNumerals.toRoman(name.useCount);
			} else {
				return name.name;
			}
		} else {
			if (name.useCount != 1 && numberDuplicates && random == null) {
				return prefix + " " + name.name + " " + RomanNumerals.toRoman(name.useCount);
			} else {
				return prefix + " " + name.name;
			}
		}
	}
}
