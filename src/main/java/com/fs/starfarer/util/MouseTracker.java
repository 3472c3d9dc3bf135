/*
 * Measures mouse movement between successive update calls by remembering the last position read
 * from InputEvent. A lastX of -1 marks that no sample exists yet. The first update after
 * construction or reset therefore only records the position and leaves both deltas at zero.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.util.input.InputEvent;

public class MouseTracker {
	private float lastX = -1f;
	private float lastY = -1f;
	private float deltaX = 0;
	private float deltaY = 0;
	
	public void update() {
		float x = InputEvent.getMouseX();
		float y = InputEvent.getMouseY();
		
		if (lastX != -1) {
			deltaX = x - lastX;
			deltaY = y - lastY;
		}
		
		lastX = x;
		lastY = y;
	}
	
	public void reset() {
		lastX = -1;
		lastY = -1;
		deltaX = 0;
		deltaY = 0;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public float getLastX() {
		return lastX;
	}

	public void setLastX(float lastX) {
		this.lastX = lastX;
	}

	public float getLastY() {
		return lastY;
	}

	public void setLastY(float lastY) {
		this.lastY = lastY;
	}
	
	
}
