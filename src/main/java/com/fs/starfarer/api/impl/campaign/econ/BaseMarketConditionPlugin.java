/*
 * init stores the market and the condition id. Subclasses call demandMult from apply, and unapply
 * removes every demand modifier filed under the given id.
 */
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.MarketDemand;

/**
 * What the shipped market conditions share: multipliers on a demand class, kept under the
 * condition's id.
 */
public abstract class BaseMarketConditionPlugin implements MarketConditionPlugin {

	protected Market market;
	protected String conditionId;

	public void init(MarketAPI market, String conditionId) {
		// Cast to the core Market class, so any other MarketAPI implementation fails here with a
		// ClassCastException.
		this.market = (Market) market;
		this.conditionId = conditionId;
	}

	protected void demandMult(String id, String demandClass, float mult) {
		MarketDemand demand = market.getDemand(demandClass);
		// A demand class the market lacks is skipped; a put under an existing id replaces the
		// earlier multiplier.
		if (demand != null) demand.getDemand().getMultMods().put(id, new MutableStat.StatMod(id, mult, getClass().getSimpleName()));
	}

	public void unapply(String id) {
		for (MarketDemand demand : market.getDemands()) demand.getDemand().unmodify(id);
	}
}
