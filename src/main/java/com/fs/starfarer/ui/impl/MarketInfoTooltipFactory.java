/*
 * Builds a 400-wide ship quality tooltip for a market and creates its contents immediately, so it
 * is ready to show when returned.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

/**
 * Makes the market screen's tooltips: the market's fleet size and ship quality.
 */
public class MarketInfoTooltipFactory {

	public static StandardTooltipV2Expandable createShipQualityTooltip(MarketAPI market) {
		StandardTooltipV2Expandable tooltip = new ShipQualityTooltip(400f, false, market);
		tooltip.create(false);
		return tooltip;
	}
}
