/*
 * Makes new colours by multiplying channels by a factor, clamping each product to 0..255 and then
 * truncating it. Example: red 200 times 1.5 gives 255, and times 0.5 gives 100.
 */
package com.fs.graphics.util;

import java.awt.Color;

/**
 * Colour scaling for glow and fade effects: a colour's channels or its alpha multiplied by a factor.
 */
public class ColorUtils {

	/** Each channel, alpha included, multiplied by mult (clamped to 0..255). */
	public static Color scaleColor(Color color, float mult) {
		return new Color(clamp(color.getRed() * mult), clamp(color.getGreen() * mult),
				clamp(color.getBlue() * mult), clamp(color.getAlpha() * mult));
	}

	/** The same colour with its alpha multiplied by mult (clamped to 0..255). */
	public static Color scaleAlpha(Color color, float mult) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), clamp(color.getAlpha() * mult));
	}

	private static int clamp(float v) {
		// Clamping before the constructor keeps Color from throwing on out-of-range values; a NaN
		// product casts to 0.
		return (int) Math.max(0, Math.min(255, v));
	}
}
