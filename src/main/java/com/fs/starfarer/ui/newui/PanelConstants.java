/*
 * Fixed panel sizes, shared as constants.
 */
package com.fs.starfarer.ui.newui;

/**
 * Sizes of the standard panels.
 */
public class PanelConstants {
	/** The character panel's size, inside its frame. */
	public static final float CHAR_PANEL_WIDTH = 560f;
	public static final float CHAR_PANEL_HEIGHT = 400f;
}
