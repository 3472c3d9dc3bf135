/*
 * A panel whose size is set once, at construction, to the given screen dimensions.
 */
package com.fs.starfarer.ui;

/**
 * The panel that covers a whole screen and holds its interface.
 */
public class ScreenPanel extends UIPanel {

	public ScreenPanel(float width, float height) {
		setSize(width, height);
	}
}
