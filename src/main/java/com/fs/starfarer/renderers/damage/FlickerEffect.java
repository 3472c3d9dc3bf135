/*
 * Produces a flickering light with random rotation, length and strength. advance holds alpha at 1
 * for the first fifth of each cycle, fades it to 0 by the cycle's end, then rerolls every value
 * and returns true. restart sets new timing but keeps the elapsed time.
 */
package com.fs.starfarer.renderers.damage;

public class FlickerEffect {

	private float intensity;
	private float angle;
	private float alpha;
	
	private float duration;
	private float elapsed;
	
	private float baseDuration = 0.25f;
	private float fadeStart;
	private float fadeDuration;
	
	float delay = 0f;
	
	public FlickerEffect() {
		randomize();
	}
	
	public void restart() {
		delay = 0.01f;
		duration = baseDuration * 0.4f + (float)Math.random() * baseDuration * 0.6f;

		fadeDuration = duration / 5f;
	}
	
	private void randomize() {
		// The duration falls between 0.0625 and 0.25 seconds. Intensity is clamped to 1, so about
		// a third of rolls give exactly 1.
		duration = baseDuration * 0.25f + (float)Math.random() * baseDuration * 0.75f;
		this.intensity = 0.5f + (float)Math.random() * 0.75f;
		if (this.intensity > 1f) this.intensity = 1f;
		
		fadeStart = 0f;
		fadeDuration = duration / 5f;
		
		elapsed = 0f;
		angle = (float)Math.random() * 360f;
		alpha = 1f;
	}

	public float getAlpha() {
		return alpha * intensity;
	}

	public float getRotation() {
		return angle;
	}

	/**
	 * Returns true if the effect "re-introduced" itself
	 */
	public boolean advance(float amount) {
		elapsed += amount;
		if (delay > 0f) delay -= amount;
		if (elapsed > duration && delay <= 0f) {
			randomize();
			return true;
		} else if (elapsed > fadeStart + fadeDuration) {
			// The fade reaches 0 at the cycle's end. Example: for duration 0.2, alpha falls over
			// 0.16 seconds.
			alpha -= amount / (duration - fadeStart - fadeDuration);
			if (alpha < 0f) alpha = 0f;
		} else {
			alpha = 1f;
		}
		return false;
	}
	
}
