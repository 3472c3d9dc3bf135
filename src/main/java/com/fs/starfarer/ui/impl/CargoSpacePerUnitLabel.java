/*
 * Keeps one tooltip line about cargo space per unit in step with its stack. It polls the stack on
 * every advance, and only when the value differs from the last one shown does it rewrite its text,
 * colour, wrapping, size and highlight.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.ui.TooltipLabel;

class CargoSpacePerUnitLabel extends TooltipLabel {
	/**
	 * Starts at -1 so the first advance() rebuilds the label, unless the per-unit space is itself
	 * exactly -1.
	 */
	private float lastCargoSpacePerUnit = -1;
	/**
	 * The stack is read on every advance, so the line keeps following the stack while the tooltip
	 * is open.
	 */
	private final CargoItemStack stack;
	
	CargoSpacePerUnitLabel(java.lang.String text, java.lang.String font, CargoItemStack itemStack) {
		super(text, font);
		this.stack = itemStack;
	}
	
	@Override
	public void advance(float amount) {
		super.advance(amount);
		stack.getCargoSpace();
		float cargoSpacePerUnit = stack.getCargoSpacePerUnit();
		// Rebuild only when the value changes, not every frame. The text truncates to int, so 2.7
		// shows "2".
		if (cargoSpacePerUnit != lastCargoSpacePerUnit) {
			java.lang.StringBuilder stringbuilder = (new java.lang.StringBuilder()).append("Cargo space: ").append(((int)cargoSpacePerUnit)).append(" per unit.");
			setText(stringbuilder.toString());
			lastCargoSpacePerUnit = cargoSpacePerUnit;
			setColor(ColorScheme.TEXT);
			getRenderer().setTextWrap(true);
			autoSize();
			// Same truncated number as in the text, so that number is what gets highlighted.
			setHighlight("" + (int)cargoSpacePerUnit);
			setHighlightColor(ColorScheme.HIGHLIGHT);
		}
	}
}
