/*
 * Keeps the campaign's markets in the order they were added and finds them by id.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign's economy: its markets.
 */
public class Economy implements EconomyAPI {

	private List<Market> markets = new ArrayList<Market>();

	public List<MarketAPI> getMarketsCopy() {
		// A new list typed for the API; the markets in it are the same objects.
		return new ArrayList<MarketAPI>(markets);
	}

	public List<Market> getMarkets() {
		// The live list.
		return markets;
	}

	public void addMarket(Market market) {
		markets.add(market);
	}

	/** The market with the id, or null. */
	public Market getMarket(String id) {
		// Linear scan; with duplicate ids, the first one added wins.
		for (Market market : markets) {
			if (market.getId().equals(id)) return market;
		}
		return null;
	}
}
