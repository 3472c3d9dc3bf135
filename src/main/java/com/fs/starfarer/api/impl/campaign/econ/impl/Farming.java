/*
 * At size 5 the market gets 60 food and 20 organics and demands 5 fuel.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

/**
 * Farms: food and organics in proportion to the market's size, for a little fuel.
 */
public class Farming extends BaseIndustry {

	public void apply() {
		supply("food", 12f);
		supply("organics", 4f);
		demand("fuel", 1f);
	}
}
