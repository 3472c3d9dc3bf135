package com.fs.starfarer.util;

/**
 * Counts time toward the end of an interval whose length is drawn at random between a minimum and
 * a maximum; each time an interval has elapsed a new one is drawn. Used to run costly decisions a
 * few times a second rather than every frame, spread out so that many ships do not all decide in
 * the same frame.
 */
public class IntervalTracker {

	private float min, max;
	private float elapsed = 0f;
	private float interval;
	private boolean intervalElapsed = false;

	public IntervalTracker(float min, float max) {
		this.min = min;
		this.max = max;
		randomize();
	}

	/** Draws a new interval and starts it at a random point, so trackers made together fall out of step. */
	public void randomize() {
		interval = min + (max - min) * (float) Math.random();
		// Elapsed time starts at a random point in [0, interval).
		elapsed = interval * (float) Math.random();
	}

	public void advance(float amount) {
		elapsed += amount;
		// Set again on every advance, so the flag is true only for the advance that crosses the
		// end.
		intervalElapsed = elapsed >= interval;
		if (intervalElapsed) {
			elapsed -= interval;
			// A frame longer than two intervals drops the surplus rather than firing on the next
			// frames too. For example, with interval 0.5 and elapsed 0.4, advancing 0.7 gives 1.1,
			// then 0.6, which is still at least 0.5, so elapsed becomes 0.
			if (elapsed >= interval) elapsed = 0f;
			interval = min + (max - min) * (float) Math.random();
		}
	}

	/** Whether the last advance ended an interval. */
	public boolean intervalElapsed() {
		return intervalElapsed;
	}
}
