/*
 * Stores one engine position and gives it out only as a new Vector2f on each call, so moving a
 * returned copy never moves the slot.
 */
package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

/**
 * Where a hull's engine sits, relative to the ship's centre with the ship facing 0 degrees.
 */
public class EngineSlot {

	private Vector2f location;

	public EngineSlot(Vector2f location) {
		// Keeps the caller's vector itself rather than a copy, so changing that vector afterwards
		// does move the slot.
		this.location = location;
	}

	/**
	 * A copy of the engine's place, for the ship to keep.
	 */
	public Vector2f toEngineLocation() {
		return new Vector2f(location);
	}
}
