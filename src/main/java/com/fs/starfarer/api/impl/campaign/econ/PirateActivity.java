package com.fs.starfarer.api.impl.campaign.econ;

/**
 * Raiders nearby: the market's patrols need half again as many supplies and as much fuel.
 */
public class PirateActivity extends BaseMarketConditionPlugin {

	public void apply(String id) {
		demandMult(id, "supplies", 1.5f);
		demandMult(id, "fuel", 1.5f);
	}
}
