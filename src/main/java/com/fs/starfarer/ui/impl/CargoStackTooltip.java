/*
 * Builds the cargo tooltip body on each create: name, whole quantity, a live per-unit line, and
 * the total space the stack takes.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

/**
 * The tooltip of a stack of cargo; its "Cargo space per unit" line (CargoSpacePerUnitLabel) follows the stack.
 */
class CargoStackTooltip extends StandardTooltipV2Expandable {
	private final CargoItemStack stack;

	CargoStackTooltip(float width, CargoItemStack stack) {
		super(width, false);
		this.stack = stack;
	}

	@Override
	public void createImpl(boolean expanded) {
		addTitle(stack.getDisplayName());
		addPara("Quantity: %s", 10f, Misc.getHighlightColor(), "" + (int) stack.getSize());
		CargoSpacePerUnitLabel label = new CargoSpacePerUnitLabel("", "graphics/fonts/victor14.fnt", stack);
		// The label is created with empty text, so advancing it by zero fills in its text and size
		// before it is laid out.
		label.advance(0f);
		addCustom(label, 5f);
		addPara("The stack takes %s of cargo space.", 5f, Misc.getHighlightColor(), Misc.getRoundedValue(stack.getCargoSpace()));
	}
}
