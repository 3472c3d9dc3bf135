/*
 * Counts flashes up to MAX_FLASHES. Each time the fader reaches full brightness during advance,
 * one flash is added and the fade restarts from zero. consume takes one away, never going below
 * zero.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.util.Fader;

public class FlashCounter {
	public static final int MAX_FLASHES = 10;
	private int flashCount = 0;
	private Fader fader;
	
	public FlashCounter(int flashes) {
		this.flashCount = flashes;
		fader = new Fader(0, MAX_FLASHES);
		fader.fadeIn();
	}

	public void advance(float amount) {
		fader.advance(amount);
		// Once flashCount reaches 10, brightness stays at 1 and no further fade restarts happen.
		if ( fader.getBrightness() == 1f && flashCount < MAX_FLASHES) {
			fader.forceOut();
			fader.fadeIn();
			flashCount++;
		}
	}
	public int getFlashCount() {
		return flashCount;
	}
	public float getBrightness() {
		return fader.getBrightness();
	}
	/**
	 * A count of 0 stays at 0, and a negative starting count is raised to 0.
	 */
	public void consume() {
		flashCount--;
		if (flashCount <= 0) {
			flashCount = 0;
		}
	}
	public boolean hasFlashes() {
		if (flashCount > 0) {
			return true;
		}
		return false;
	}
}
