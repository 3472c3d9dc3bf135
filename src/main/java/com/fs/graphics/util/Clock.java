/*
 * Turns System.nanoTime into whole milliseconds; only the difference between two readings means
 * anything.
 */
package com.fs.graphics.util;

/**
 * A monotonic clock in milliseconds, for measuring the time between frames.
 */
public class Clock {

	public static long getTimeMillis() {
		return System.nanoTime() / 1000000L;
	}
}
