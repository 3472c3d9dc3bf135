/*
 * Sorts markets by size, largest first, by returning b minus a: sizes 6 and 3 give -3, so the
 * size-6 market comes first. Markets of equal size fall back to name order.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.Comparator;

/**
 * Orders the star-system tooltip's markets: the largest first, then by name.
 */
class LargestMarketFirstComparator implements Comparator<MarketAPI> {

	public int compare(MarketAPI a, MarketAPI b) {
		if (a.getSize() != b.getSize()) return b.getSize() - a.getSize();
		return a.getName().compareTo(b.getName());
	}
}
