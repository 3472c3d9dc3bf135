package com.fs.starfarer.api.campaign.econ;

import java.util.List;

/**
 * The campaign's economy: its markets.
 */
public interface EconomyAPI {
	/** A new list of the markets, which the caller may change freely. */
	List<MarketAPI> getMarketsCopy();
}
