package com.fs.starfarer.api.campaign.econ;

/**
 * The behaviour of an industry on a market, made from the class its industry spec names: what it
 * adds to the market's demand and supply while applied.
 */
public interface Industry {
	void init(String id, MarketAPI market);
	String getId();
	void apply();
	/** Takes back everything apply added. */
	void unapply();
}
