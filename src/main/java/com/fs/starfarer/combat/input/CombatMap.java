/*
 * Holds four bounds fixed at construction, from which width and height are derived. For example,
 * minX -4000 and maxX 6000 give a width of 10000. Nothing checks that each minimum lies below its
 * maximum, so swapped bounds give a negative size.
 */
package com.fs.starfarer.combat.input;

/**
 * The bounds of a battle's map, in world units.
 */
public class CombatMap {

	private float minX, maxX, minY, maxY;

	public CombatMap(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	/** The four edges of the map. */
	public static enum Edge {
		TOP, BOTTOM, LEFT, RIGHT
	}
}
