package com.fs.starfarer.api.combat;

/**
 * A stat: a base value that modifiers change.
 */
public class MutableStat {

	private float baseValue;

	public MutableStat(float baseValue) {
		this.baseValue = baseValue;
	}

	public float getModifiedValue() {
		return baseValue;
	}
}
