/*
 * Stores cloud cells in a width-by-height array indexed [x][y]. Cells are filled through setCloud
 * and read through getCloud, which turns any coordinate outside the grid into null, so callers at
 * the grid edges need no range checks of their own.
 */
package com.fs.starfarer.combat.entities.terrain;

/**
 * The grid of a nebula's cloud cells, through which charge flows from cell to cell.
 */
public class ChargeTracker {

	private Cloud[][] clouds;

	public ChargeTracker(int width, int height) {
		clouds = new Cloud[width][height];
	}

	public void setCloud(int x, int y, Cloud cloud) {
		// Does no range check of its own, so coordinates outside the grid throw
		// ArrayIndexOutOfBoundsException.
		clouds[x][y] = cloud;
	}

	/**
	 * The cell at grid coordinates, or null outside the grid or where there is no cloud.
	 */
	public Cloud getCloud(int x, int y) {
		// x is tested before clouds[0] is read, so a zero-width grid returns null instead of
		// throwing.
		if (x < 0 || y < 0 || x >= clouds.length || y >= clouds[0].length) return null;
		return clouds[x][y];
	}
}
