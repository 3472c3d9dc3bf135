/*
 * Only a slipstream's segment data is defined here, as public mutable fields with defaults.
 */
package com.fs.starfarer.api.impl.campaign.velfield;

import com.fs.starfarer.api.util.FaderUtil;

import org.lwjgl.util.vector.Vector2f;

/**
 * A slipstream: a current in hyperspace made of segments, each a point on its path with a width,
 * a brightness multiplier, whether the player has found it, and its fade.
 */
public class SlipstreamTerrainPlugin2 {

	/** One segment of a slipstream's path. */
	public static class SlipstreamSegment {
		public Vector2f loc = new Vector2f();
		public float width;
		/**
		 * Starts at 1, so the segment's brightness is unchanged until this is set.
		 */
		public float bMult = 1f;
		public boolean discovered = false;
		public FaderUtil fader = new FaderUtil(1f, 1f, 1f, false, false);

		/** A segment read back without a place or fade gets the defaults. */
		public Object readResolve() {
			// Called after deserialization; it gives the place and fade fields their defaults when
			// they came back null, then returns the same segment.
			if (loc == null) loc = new Vector2f();
			if (fader == null) fader = new FaderUtil(1f, 1f, 1f, false, false);
			return this;
		}
	}
}
