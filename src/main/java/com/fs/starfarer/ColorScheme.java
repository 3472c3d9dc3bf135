package com.fs.starfarer;

import java.awt.Color;

/**
 * The UI's colors.
 */
public class ColorScheme {
	/** Highlighted parts of text: numbers, names, key words. */
	public static Color HIGHLIGHT_COLOR = new Color(255, 200, 0);
	/** Ordinary text. */
	public static Color TEXT_COLOR = new Color(170, 222, 255);
}
