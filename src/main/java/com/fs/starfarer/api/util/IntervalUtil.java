/*
 * Adds nothing to IntervalTracker beyond a public constructor that hands min and max straight to
 * it.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.util.IntervalTracker;

/**
 * An interval of random length between a minimum and a maximum, drawn anew each time it elapses:
 * the game's interval tracker as the public API offers it.
 */
public class IntervalUtil extends IntervalTracker {

	public IntervalUtil(float min, float max) {
		super(min, max);
	}
}
