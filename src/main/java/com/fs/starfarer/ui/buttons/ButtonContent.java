/*
 * Has no behaviour of its own; any drawing comes from the panels added to it, which can read the
 * two public fields.
 */
package com.fs.starfarer.ui.buttons;

import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.UIPanel;

/**
 * A panel that is the look of a button (see UIFactory.createButton): it knows its button, and the button sets its
 * glow amount (0 to 1) each frame.
 */
public class ButtonContent extends UIPanel {
	public Button button;
	public float glowAmount = 0f;
}
