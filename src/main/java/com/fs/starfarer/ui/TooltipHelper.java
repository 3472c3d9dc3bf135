/*
 * Static tooltip utilities: a formatter for figures shown in tooltips, and a row panel that grid
 * code fills with one name/value pair.
 */
package com.fs.starfarer.ui;

import java.awt.Color;

/**
 * Helpers for tooltips: numbers rounded for display, and the rows of a tooltip's grid.
 */
public class TooltipHelper {

	/**
	 * One grid row: a name at the left and a value at the right of the row.
	 */
	public static class GridRow extends UIPanel {
		public TooltipLabel nameLabel;
		public TooltipLabel valueLabel;

		public GridRow(String name, String value, String font, Color nameColor, Color valueColor, float width) {
			nameLabel = new TooltipLabel(name, font);
			nameLabel.setColor(nameColor);
			nameLabel.autoSize();
			valueLabel = new TooltipLabel(value, font);
			valueLabel.setColor(valueColor);
			valueLabel.autoSize();
			add(nameLabel).inLMid(0);
			add(valueLabel).inRMid(0);
			// The row is as tall as the taller of its two labels; its width comes from the caller
			// rather than from the labels.
			setSize(width, Math.max(nameLabel.getHeight(), valueLabel.getHeight()));
		}
	}

	/**
	 * Whole numbers from 10 up, one decimal below that (without a trailing ".0"): 1234.5 gives "1235", 2.25 gives
	 * "2.3", 3 gives "3".
	 */
	public static String getRoundedValue(float value) {
		if (Math.abs(value) >= 10f) return "" + Math.round(value);
		float rounded = Math.round(value * 10f) / 10f;
		// A whole result drops the decimal: 2.96 rounds to 3.0 and prints as "3". Only values
		// strictly between -10 and 10 reach this path.
		if (rounded == (int) rounded) return "" + (int) rounded;
		return "" + rounded;
	}
}
