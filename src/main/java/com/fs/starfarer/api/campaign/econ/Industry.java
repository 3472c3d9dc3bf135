/*
 * Industry behaviour on a market: init binds it to an id and market, apply adds its demand and
 * supply, and unapply takes that back.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.loading.IndustrySpecAPI;

/**
 * The behaviour of an industry on a market, made from the class its industry spec names: what it
 * adds to the market's demand and supply while applied.
 */
public interface Industry {
	/**
	 * Binds the instance to its id and market, which apply needs in order to know where its
	 * modifiers go.
	 */
	void init(String id, MarketAPI market);
	String getId();
	void apply();
	/** Takes back everything apply added. */
	void unapply();
	/** The spec the industry was made from. */
	IndustrySpecAPI getSpec();
	/** The name shown now (the spec's name). */
	String getCurrentName();
	/** Whether it counts against the market's industry limit (its spec has the "industry" tag). */
	boolean isIndustry();
	/** Whether it is being upgraded to the spec's upgrade. */
	boolean isUpgrading();
	/** Whether lists leave it out. */
	boolean isHidden();
}
