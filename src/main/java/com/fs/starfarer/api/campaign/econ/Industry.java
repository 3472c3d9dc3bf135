package com.fs.starfarer.api.campaign.econ;

/**
 * The behaviour of an industry on a market, made from the class its industry spec names.
 */
public interface Industry {
	void init(String id, MarketAPI market);
}
