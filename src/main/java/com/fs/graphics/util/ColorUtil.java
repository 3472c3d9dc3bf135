/*
 * Copies a colour's red, green and blue with a new alpha; java.awt.Color throws
 * IllegalArgumentException for an alpha outside 0..255.
 */
package com.fs.graphics.util;

import java.awt.Color;

/**
 * Colour arithmetic for drawing.
 */
public class ColorUtil {

	/**
	 * The same colour with the given alpha (0-255).
	 */
	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}
}
