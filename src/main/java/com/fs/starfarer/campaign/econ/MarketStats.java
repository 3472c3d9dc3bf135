/*
 * Wraps one DynamicStats, which Market.getStats seeds with the colony-size fleet modifier.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.util.DynamicStats;

/**
 * A market's modifiable figures, kept by id: its fleet size ("combat_fleet_size_mult") and the quality of the ships
 * it fields ("fleet_quality_mod"), among others its industries set.
 */
public class MarketStats {

	/**
	 * Created with the object and never replaced.
	 */
	private DynamicStats dynamic = new DynamicStats();

	public DynamicStats getDynamic() {
		return dynamic;
	}
}
