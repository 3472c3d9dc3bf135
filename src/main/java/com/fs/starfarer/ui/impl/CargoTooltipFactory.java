/*
 * Creates a cargo tooltip 300 wide and builds its collapsed content at once, so the caller
 * receives it ready to show.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/**
 * Makes the tooltip of a stack of cargo: its name, quantity, the space each unit takes and the space the stack takes.
 */
public class CargoTooltipFactory {

	public static StandardTooltipV2Expandable createStackTooltip(CargoItemStack stack) {
		StandardTooltipV2Expandable tooltip = new CargoStackTooltip(300f, stack);
		tooltip.create(false);
		return tooltip;
	}
}
