package com.fs.starfarer.api.impl.campaign.econ;

/**
 * A world people can live on grows some of its own food: a quarter less demand for food.
 */
public class Habitable extends BaseMarketConditionPlugin {

	public void apply(String id) {
		demandMult(id, "food", 0.75f);
	}
}
