package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * GridLayout treats overlapping and touching blocks as one area and moves blocks until no cell holds two.
 */
public class GridLayoutTest {

	@Test
	public void overlappingAndTouchingBlocksAreSeparated() {
		GridLayout grid = new GridLayout(8, 8);
		grid.addBlock(3, 3, 1, 1, "a", true);
		grid.addBlock(3, 3, 1, 1, "b", true);
		grid.addBlock(3, 4, 1, 1, "c", true);
		grid.addBlock(2, 3, 1, 2, "d", true);
		grid.resolveOverlaps(0);
		assertEquals(4, grid.collectTouching(grid.findBlock("a"), null).size());
		grid.settle();
		for (int row = 0; row < grid.getRows(); row++) {
			for (int col = 0; col < grid.getCols(); col++) {
				assertTrue("cell " + row + "," + col, grid.cellCount(row, col) <= 1);
			}
		}
	}
}
