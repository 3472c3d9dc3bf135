package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign's economy: its markets.
 */
public class Economy implements EconomyAPI {

	private List<MarketAPI> markets = new ArrayList<MarketAPI>();

	public List<MarketAPI> getMarketsCopy() {
		return new ArrayList<MarketAPI>(markets);
	}
}
