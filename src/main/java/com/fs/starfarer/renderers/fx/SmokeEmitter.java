/*
 * Holds only the SmokeListener contract, through which an emitter reads its source's facing,
 * location and expiry.
 */
package com.fs.starfarer.renderers.fx;

import org.lwjgl.util.vector.Vector2f;

/**
 * Smoke that trails from something in the battle. What it trails from is a SmokeListener: the
 * smoke follows its place and facing, and stops once it has expired.
 */
public class SmokeEmitter {

	/** What smoke is emitted from. */
	public static interface SmokeListener {
		float getFacing();

		Vector2f getLocation();

		boolean isExpired();
	}
}
