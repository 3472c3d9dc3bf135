/*
 * Places two children in a 200 × 100 panel at (100, 50) by their anchors and checks their absolute
 * positions.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A panel places its children where their anchors ask, measured inwards from its edges.
 */
public class UIPanelTest {

	@Test
	public void childrenArePlacedByTheirAnchors() {
		UIPanel panel = new UIPanel();
		panel.setSize(200, 100).setLocation(100, 50);
		UIPanel bottomLeft = new UIPanel();
		UIPanel topRight = new UIPanel();
		panel.add(bottomLeft).setSize(20, 10).inBL(5, 6);
		panel.add(topRight).setSize(20, 10).inTR(5, 6);
		// For the bottom-left anchor, x is 100 + 5 = 105 and y is 50 + 6 = 56.
		assertEquals(105, bottomLeft.getPosition().getX(), 0);
		assertEquals(56, bottomLeft.getPosition().getY(), 0);
		// For the 20 × 10 child at the top-right anchor, x is 100 + 200 − 5 − 20 = 275 and y is 50
		// + 100 − 6 − 10 = 134.
		assertEquals(275, topRight.getPosition().getX(), 0);
		assertEquals(134, topRight.getPosition().getY(), 0);
	}
}
