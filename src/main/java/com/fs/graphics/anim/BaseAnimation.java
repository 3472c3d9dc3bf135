/*
 * Tracks progress normalised to the range 0 to 1, driven by elapsed time passed to advance.
 */
package com.fs.graphics.anim;

/**
 * An animation that runs for a set duration: each advance moves its progress from 0 toward 1, and
 * it is done once the progress reaches 1. Subclasses that animate something draw it in render,
 * which draws nothing here; the two floats are an offset to draw at.
 */
public class BaseAnimation {

	private float duration = 1f;
	private float progress = 0f;

	/**
	 * @param duration seconds from a progress of 0 to 1
	 */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	/**
	 * From 0 at the start to exactly 1 once the duration has passed.
	 */
	public float getProgress() {
		return progress;
	}

	public boolean isDone() {
		return progress >= 1f;
	}

	public void advance(float amount) {
		// With duration 2, a step of 0.5 adds 0.25. The min stops the last step from overshooting,
		// so progress ends at exactly 1.
		progress = Math.min(1f, progress + amount / duration);
	}

	public void render(float x, float y) {
	}
}
