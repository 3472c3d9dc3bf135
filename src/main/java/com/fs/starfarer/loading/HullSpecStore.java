package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Global registry of hull specs by id. Ids must be unique until they are removed or cleared.
 */
public class HullSpecStore {

	private static Map<String, HullSpec> hullSpecs = new HashMap<String, HullSpec>();
	
	public static void clear() {
		hullSpecs.clear();
	}
	public static void register(String id, HullSpec spec) {
		// Registering an existing id throws. To replace a spec, remove it first.
		if (hullSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] already exists", id));
		}
		hullSpecs.put(id, spec);
	}
	/**
	 * Throws on an unknown id, whereas get returns null.
	 */
	public static HullSpec require(String id) {
		if (!hullSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] not found!", id));
		}
		return hullSpecs.get(id);
	}

	public static boolean contains(String id) {
		return hullSpecs.containsKey(id);
	}
	
	public static HullSpec get(String id) {
		return hullSpecs.get(id);
	}
	
	public static Collection<String> getIds() {
		// A live view of the keys: removing through it also removes the spec.
		return hullSpecs.keySet();
	}
	public static void remove(String id) {
		hullSpecs.remove(id);
	}

}
