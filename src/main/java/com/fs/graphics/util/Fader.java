/*
 * Holds a brightness in 0..1 and a state that says which way it moves. fadeIn and fadeOut only set
 * the direction, and advance then moves the brightness by elapsed time over the duration. The
 * force methods jump to an end and go idle. Bouncing flips the direction at each end, so nothing
 * moves unless advance is called every frame.
 */
package com.fs.graphics.util;

/**
 * A brightness between 0 and 1 that fades in or out at a steady rate when advanced. A fade in
 * takes durationIn seconds from 0 to 1 and a fade out durationOut seconds from 1 to 0. With
 * bounceDown a finished fade in turns into a fade out, and with bounceUp a finished fade out turns
 * into a fade in, so both together pulse for ever.
 */
public class Fader {

	private enum State {
		IDLE, FADING_IN, FADING_OUT
	}

	private float brightness;
	private float durationIn;
	private float durationOut;
	private boolean bounceUp;
	private boolean bounceDown;
	/**
	 * While IDLE, advance leaves the brightness where it is.
	 */
	private State state = State.IDLE;

	/**
	 * Fades both ways take the same duration.
	 */
	public Fader(float brightness, float duration) {
		this(brightness, duration, duration);
	}

	public Fader(float brightness, float durationIn, float durationOut) {
		this(brightness, durationIn, durationOut, false, false);
	}

	public Fader(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		// Only the starting brightness is clamped; the durations are kept as given.
		this.brightness = Math.max(0f, Math.min(1f, brightness));
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	/**
	 * Starts fading toward 1 from the current brightness.
	 */
	public void fadeIn() {
		// The brightness is not reset, so with durationIn 1 a fade in from 0.4 takes 0.6 seconds.
		state = State.FADING_IN;
	}

	/**
	 * Starts fading toward 0 from the current brightness.
	 */
	public void fadeOut() {
		state = State.FADING_OUT;
	}

	/**
	 * Jumps to full brightness and stops fading.
	 */
	public void forceIn() {
		brightness = 1f;
		state = State.IDLE;
	}

	/**
	 * Jumps to zero brightness and stops fading.
	 */
	public void forceOut() {
		brightness = 0f;
		state = State.IDLE;
	}

	/**
	 * Moves the brightness by the elapsed seconds. A fade ends exactly on 1 or 0; a bounce starts
	 * the opposite fade from there on the next call.
	 */
	public void advance(float amount) {
		if (state == State.FADING_IN) {
			// A duration of zero or less finishes the fade in a single call.
			if (durationIn <= 0) {
				brightness = 1f;
			} else {
				// Example: durationIn 0.5 with amount 0.1 adds 0.2 a call, reaching 1 on the fifth
				// call.
				brightness += amount / durationIn;
			}
			if (brightness >= 1f) {
				brightness = 1f;
				// Overshoot is dropped: the fade out starts from exactly 1.
				state = bounceDown ? State.FADING_OUT : State.IDLE;
			}
		} else if (state == State.FADING_OUT) {
			if (durationOut <= 0) {
				brightness = 0f;
			} else {
				brightness -= amount / durationOut;
			}
			if (brightness <= 0f) {
				brightness = 0f;
				state = bounceUp ? State.FADING_IN : State.IDLE;
			}
		}
	}

	public float getBrightness() {
		return brightness;
	}

	/**
	 * True at zero brightness unless a fade in is under way.
	 */
	public boolean isFadedOut() {
		// With bounceUp, reaching 0 switches straight to FADING_IN, so this stays false while
		// pulsing.
		return brightness <= 0f && state != State.FADING_IN;
	}

	public boolean isFadingIn() {
		return state == State.FADING_IN;
	}

	public void setBounce(boolean bounceUp, boolean bounceDown) {
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	public void setBounceDown(boolean bounceDown) {
		this.bounceDown = bounceDown;
	}
}
