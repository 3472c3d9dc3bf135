/*
 * Keeps stats and bonuses in two insertion-ordered maps keyed by id. Bonuses are made on first
 * request through getMod, while stats are added only through the live map that getStats returns.
 * removeUmodified later drops entries left without modifiers.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stats and bonuses kept by id, for what has no field of its own: skills, conditions and hull
 * mods name them as they need them.
 */
public class DynamicStats {

	private Map<String, MutableStat> stats = new LinkedHashMap<String, MutableStat>();
	private Map<String, StatBonus> mods = new LinkedHashMap<String, StatBonus>();

	public Map<String, MutableStat> getStats() {
		return stats;
	}

	/**
	 * The live map, so changes made through it change this object.
	 */
	public Map<String, StatBonus> getMods() {
		return mods;
	}

	/** The bonus under the id; an unknown id gets a new, empty one. */
	public StatBonus getMod(String id) {
		// Reading an unknown id stores a new bonus, so a look-up alone adds an entry until
		// removeUmodified drops it.
		StatBonus mod = mods.get(id);
		if (mod == null) {
			mod = new StatBonus();
			mods.put(id, mod);
		}
		return mod;
	}

	/** Drops every stat and bonus that has no modifiers. */
	public void removeUmodified() {
		Iterator<MutableStat> statIter = stats.values().iterator();
		while (statIter.hasNext()) {
			MutableStat stat = statIter.next();
			// A stat is kept if any one of its three modifier lists is not empty.
			if (stat.getFlatMods().isEmpty() && stat.getMultMods().isEmpty() && stat.getPercentMods().isEmpty()) {
				statIter.remove();
			}
		}
		Iterator<StatBonus> modIter = mods.values().iterator();
		while (modIter.hasNext()) {
			// Removing through the iterator lets entries be dropped while the map is walked.
			if (modIter.next().isUnmodified()) modIter.remove();
		}
	}

	public boolean isEmpty() {
		return stats.isEmpty() && mods.isEmpty();
	}
}
