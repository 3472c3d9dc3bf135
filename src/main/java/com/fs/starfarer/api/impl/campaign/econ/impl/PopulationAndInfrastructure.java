/*
 * Each size step produces 6 supplies against a demand of 2.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

/**
 * A colony's people and services: they eat food and burn fuel, and their workshops turn out
 * supplies, all in proportion to the market's size.
 */
public class PopulationAndInfrastructure extends BaseIndustry {

	/** The industries a colony of a size can run besides this one. */
	public static int getMaxIndustries(int size) {
		// Never below 1: size 3 or smaller gives 1, and size 6 gives 4.
		return Math.max(1, size - 2);
	}

	public void apply() {
		demand("food", 8f);
		demand("fuel", 2f);
		demand("supplies", 2f);
		supply("supplies", 6f);
	}
}
