/*
 * Keeps one process-wide map from hull id to ShipHullSpec, shared by every caller through static
 * methods. register refuses a second spec under an id already present, require throws for an
 * unknown id where get returns null, and clear empties the store so loading can start over.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.ShipHullSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HullSpecStore {

	private static Map<String, ShipHullSpec> hullSpecs = new HashMap<String, ShipHullSpec>();
	
	public static void clear() {
		hullSpecs.clear();
	}
	public static void register(String id, ShipHullSpec spec) {
		if (hullSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] already exists", id));
		}
		hullSpecs.put(id, spec);
	}
	public static ShipHullSpec require(String id) {
		if (!hullSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] not found!", id));
		}
		return hullSpecs.get(id);
	}

	public static boolean contains(String id) {
		return hullSpecs.containsKey(id);
	}
	
	public static ShipHullSpec get(String id) {
		return hullSpecs.get(id);
	}
	
	/**
	 * Returns the map's live key set, so removing through it changes the store.
	 */
	public static Collection<String> getIds() {
		return hullSpecs.keySet();
	}
	public static void remove(String id) {
		hullSpecs.remove(id);
	}

}
