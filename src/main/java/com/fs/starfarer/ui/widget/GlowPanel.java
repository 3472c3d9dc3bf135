/*
 * A UIPanel with one public field, which the button writes.
 */
package com.fs.starfarer.ui.widget;

import com.fs.starfarer.ui.UIPanel;

/**
 * A panel used as a button's look: the button sets its glow amount (0 to 1) each frame.
 */
public class GlowPanel extends UIPanel {
	public float glowAmount = 0f;
}
