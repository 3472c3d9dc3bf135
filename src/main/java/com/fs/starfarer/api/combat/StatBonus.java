/*
 * Holds three maps of StatMod keyed by source id and leaves the arithmetic to
 * MutableStat.computeModified, passing the flat, percent and mult maps in that order. The
 * insertion-ordered maps keep bonuses in the order they were first added. The getters return the
 * live maps, so callers can add or remove bonuses directly.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.MutableStat.StatMod;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Modifiers to a value that the holder supplies: flat, percent and mult bonuses, each kept under
 * the id of its source. The effective value of a base is (base + flat) * (1 + percent / 100) *
 * mult, with the flat and percent bonuses summed and the mult bonuses multiplied.
 */
public class StatBonus {

	private Map<String, StatMod> flatBonuses = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> multBonuses = new LinkedHashMap<String, StatMod>();
	private Map<String, StatMod> percentBonuses = new LinkedHashMap<String, StatMod>();

	/** Adds or replaces a flat bonus. */
	public void modifyFlat(String source, float value, String desc) {
		// Putting a bonus under an existing source replaces its value but keeps its original place
		// in the iteration order.
		flatBonuses.put(source, new StatMod(source, value, desc));
	}

	/** Adds copies of every bonus of other, replacing bonuses here that have the same source. */
	public void applyMods(StatBonus other) {
		MutableStat.copyMods(other.flatBonuses, flatBonuses);
		MutableStat.copyMods(other.multBonuses, multBonuses);
		MutableStat.copyMods(other.percentBonuses, percentBonuses);
	}

	public boolean isUnmodified() {
		// True only when all three maps are empty; a bonus of value 0 still counts as a
		// modification.
		return flatBonuses.isEmpty() && multBonuses.isEmpty() && percentBonuses.isEmpty();
	}

	public float computeEffective(float baseValue) {
		return MutableStat.computeModified(baseValue, flatBonuses, percentBonuses, multBonuses);
	}

	public Map<String, StatMod> getFlatBonuses() {
		return flatBonuses;
	}

	public Map<String, StatMod> getMultBonuses() {
		return multBonuses;
	}

	public Map<String, StatMod> getPercentBonuses() {
		return percentBonuses;
	}

	/** A copy with copies of the bonuses. */
	public StatBonus createCopy() {
		StatBonus copy = new StatBonus();
		copy.applyMods(this);
		return copy;
	}
}
