/*
 * A demand class's demand as a modifiable stat, with its current value.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

/**
 * A market's demand for one demand class of commodities.
 */
public interface MarketDemandAPI {
	MutableStat getDemand();
	float getDemandValue();
	String getDemandClass();
}
