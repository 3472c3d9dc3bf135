/*
 * Checks that a label's measured width is positive and grows when longer text is set.
 */
package com.fs.graphics.text;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A label measures its text with the shipped font's glyphs.
 */
public class TextLabelTest {

	@Test
	public void widthGrowsWithTheText() {
		TextLabel label = new TextLabel("Resume", "graphics/fonts/victor14.fnt");
		// Read before setText, so it holds the width of the shorter text.
		float shorter = label.getWidth();
		label.setText("Resume the battle");
		assertTrue(shorter > 0);
		assertTrue(label.getWidth() > shorter);
	}
}
