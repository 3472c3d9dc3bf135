/*
 * Holds a base value and three source-keyed modifier maps; getModifiedValue recomputes from them
 * on every call, and unmodify drops a source from all three at once.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stat: a base value that modifiers change. Each modifier is kept under the id of its source;
 * the modified value is (base + flat) * (1 + percent / 100) * mult, with the flat and percent
 * modifiers summed and the mult modifiers multiplied.
 */
public class MutableStat {

	/**
	 * One modifier: the id of its source, its value, and the description shown for it.
	 */
	public static class StatMod {
		public String source;
		public float value;
		public String desc;

		public StatMod(String source, float value, String desc) {
			this.source = source;
			this.value = value;
			this.desc = desc;
		}
	}

	private float baseValue;
	/**
	 * Keyed by source, so a second modifier from the same source replaces the first; LinkedHashMap
	 * keeps insertion order.
	 */
	private Map<String, StatMod> flatMods = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> multMods = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> percentMods = new LinkedHashMap<String, StatMod>();

	public MutableStat(float baseValue) {
		this.baseValue = baseValue;
	}

	public float getBaseValue() {
		return baseValue;
	}

	public float getModifiedValue() {
		return computeModified(baseValue, flatMods, percentMods, multMods);
	}

	/** Adds or replaces a flat modifier, keeping it even when its value is 0. */
	public void modifyFlatAlways(String source, float value, String desc) {
		flatMods.put(source, new StatMod(source, value, desc));
	}

	/** Removes the source's flat, percent and mult modifiers. */
	public void unmodify(String source) {
		flatMods.remove(source);
		percentMods.remove(source);
		multMods.remove(source);
	}

	/**
	 * Returns the live map, not a copy, so callers that change it change this stat.
	 */
	public Map<String, StatMod> getFlatMods() {
		return flatMods;
	}

	public Map<String, StatMod> getMultMods() {
		return multMods;
	}

	public Map<String, StatMod> getPercentMods() {
		return percentMods;
	}

	/** A copy with the same base value and copies of the modifiers. */
	public MutableStat createCopy() {
		// Each StatMod is rebuilt, so changing a modifier's value on the copy leaves this stat
		// untouched.
		MutableStat copy = new MutableStat(baseValue);
		copyMods(flatMods, copy.flatMods);
		copyMods(multMods, copy.multMods);
		copyMods(percentMods, copy.percentMods);
		return copy;
	}

	static void copyMods(Map<String, StatMod> from, Map<String, StatMod> to) {
		for (StatMod mod : from.values()) {
			// Keys the copy by the mod's own source field.
			to.put(mod.source, new StatMod(mod.source, mod.value, mod.desc));
		}
	}

	/**
	 * Example: base 100, flat +20 and +10, percent 50, and mults 0.8 and 0.5 give
	 * (100+30)*(1+0.5)*0.4 = 78.
	 */
	static float computeModified(float base, Map<String, StatMod> flat, Map<String, StatMod> percent, Map<String, StatMod> mult) {
		float flatSum = 0f;
		for (StatMod mod : flat.values()) flatSum += mod.value;
		float percentSum = 0f;
		for (StatMod mod : percent.values()) percentSum += mod.value;
		// Starts at 1 so that no mult modifiers leave the value unchanged, just as empty flat or
		// percent maps add 0.
		float multProduct = 1f;
		for (StatMod mod : mult.values()) multProduct *= mod.value;
		return (base + flatSum) * (1f + percentSum / 100f) * multProduct;
	}
}
