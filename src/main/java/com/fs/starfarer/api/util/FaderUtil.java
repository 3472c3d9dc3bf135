/*
 * Stores a fade's brightness, durations, bounce flags and state, all but the state fixed by the
 * constructor. setState changes only the state and leaves brightness untouched, so the caller
 * keeps state and brightness consistent.
 */
package com.fs.starfarer.api.util;

/**
 * A brightness between 0 and 1 that fades in over durationIn and out over durationOut (seconds),
 * optionally bouncing back down once fully in or back up once fully out.
 */
public class FaderUtil {

	/** Where the fade is: fully in or out, or on its way. */
	public static enum State {
		IN,
		OUT,
		FADING_IN,
		FADING_OUT,
	}

	private float brightness;
	private float durationIn;
	private float durationOut;
	private boolean bounceUp;
	private boolean bounceDown;
	/**
	 * Starts OUT whatever brightness the constructor received, so a fader built at brightness 1
	 * still reports OUT until setState changes it.
	 */
	private State state = State.OUT;

	public FaderUtil(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		this.brightness = brightness;
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	public float getBrightness() {
		return brightness;
	}

	public float getDurationIn() {
		return durationIn;
	}

	public float getDurationOut() {
		return durationOut;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public boolean isBounceUp() {
		return bounceUp;
	}

	public boolean isBounceDown() {
		return bounceDown;
	}
}
