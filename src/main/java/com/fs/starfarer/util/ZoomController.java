/*
 * Smooths a zoom level toward a target that zoom-in and zoom-out controls move in steps, keeping
 * both values between a minimum and a maximum. Each frame, update(events) reads the unconsumed
 * zoom controls, shifts targetValue and consumes those events. animate(amount) then eases
 * currentValue toward the target and clears the scroll flags, so isScrolledUp and isScrolledDown
 * only report a change between those two calls. getValue returns the eased value, clamped to the
 * limits.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.title.controls.WeaponGroupPolicy;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.input.InputPoller;

public class ZoomController {
	/**
	 * currentValue is the displayed zoom that animate moves; targetValue is where input has asked
	 * it to go.
	 */
	private float currentValue = 1.0f;
	private float targetValue = 1.0f;
	private float minValue = 0.5f;
	private float maxValue = 4.0f;
	
	private float scrollStep = 0.25f;
	
	private float smoothness = 0.5f;
	
	private boolean scrolledUp = false;
	private boolean scrolledDown = false;
	
	private boolean boostEnabled = false;
	
	public ZoomController(float minValue, float maxValue, float scrollStep, float smoothness) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.scrollStep = scrollStep;
		this.smoothness = smoothness;
	}
	
	public ZoomController(float minValue, float maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public float getValue() {
		if (currentValue < minValue) currentValue = minValue;
		if (currentValue > maxValue) currentValue = maxValue;
		return currentValue;
	}
	
	public void update(InputEventList events) {
		float before = targetValue;
		scrolledUp = false;
		scrolledDown = false;
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			boolean zoomIn = WeaponGroupPolicy.isControlEvent(event, WeaponGroupPolicy.ButtonState.BUTTON_DOWN, WeaponGroupPolicy.Action.ZOOM_IN);
			boolean zoomOut = WeaponGroupPolicy.isControlEvent(event, WeaponGroupPolicy.ButtonState.BUTTON_DOWN, WeaponGroupPolicy.Action.ZOOM_OUT);
			if (zoomIn || zoomOut) {
				int dir = event.getEventValue();
				// Wheel events keep the wheel delta as dir, while key or button controls get +1
				// for zoom in (which wins if both match) and -1 for zoom out.
				if (!event.isMouseScrollEvent()) {
					dir = 0;
					if (zoomIn) dir = 1;
					else if (zoomOut) dir = -1;
				}
				if (dir == 0) continue;
				
				// Only the sign of dir counts, and a positive dir (zoom in or wheel up) lowers the
				// target: with step 0.25 and speed 1, one notch from 1.0 gives 0.75.
				targetValue -= scrollStep * getScrollSpeed() * Math.signum(dir);
				if (targetValue > maxValue) {
					targetValue = maxValue; 
				}
				if (targetValue < minValue) {
					targetValue = minValue;
				}
				
				if (dir > 0) scrolledUp = true;
				if (dir < 0) scrolledDown = true;
				
				event.consume();
			}
		}
		// Drops every consumed event from the list, including events consumed before this call.
		events.removeConsumed();
		
		// When the target sat at a limit and did not move, no scroll is reported.
		if (before == targetValue) {
			scrolledUp = false;
			scrolledDown = false;
		}
	}

	public boolean isBoostEnabled() {
		return boostEnabled;
	}

	public void setBoostEnabled(boolean boostEnabled) {
		this.boostEnabled = boostEnabled;
	}
	
	/**
	 * Shift with boost gives 4x; otherwise the step grows with the current zoom: 2x above 4 and 4x
	 * above 8.
	 */
	private float getScrollSpeed() {
		if (boostEnabled && InputPoller.isShiftDown()) return 4f;
		
		if (currentValue > 8f) return 4f;
		if (currentValue > 4f) return 2f;
		return 1f;
	}
	
	public boolean isScrolledUp() {
		return scrolledUp;
	}
	
	public boolean isScrolledDown() {
		return scrolledDown;
	}
	
	public void animate(float amount) {
		if (targetValue != currentValue) {
			float change = targetValue - currentValue;
			
			float speedMult = 3f;
			if (boostEnabled) {
				speedMult = 5f;
			}
			// Speed is the remaining gap times the multiplier plus 0.5, so the last part of the
			// gap still closes at 0.5 per unit of amount. Example: current 1, target 2, amount
			// 0.1, multiplier 3 gives 0.1 * (3 + 0.5) = 0.35, so current becomes 1.35; the cap
			// below stops any overshoot.
			float moveAmount = Math.signum(change) * amount * (Math.abs(change * 1f * speedMult) + 0.5f);
			if (Math.abs(moveAmount) > Math.abs(change)) {
				moveAmount = change;
			}
			
			currentValue += moveAmount;
		}
		
		if (currentValue > maxValue) {
			currentValue = maxValue; 
		}
		if (currentValue < minValue) {
			currentValue = minValue;
		}
		
		scrolledUp = false;
		scrolledDown = false;
	}

	public float getTarget() {
		return targetValue;
	}

	/**
	 * No clamp here; getValue and animate clamp currentValue later, and update clamps the target
	 * after its next step.
	 */
	public void setValueImmediately(float value) {
		this.targetValue = value;
		this.currentValue = value;
	}

	public float getMinValue() {
		return minValue;
	}

	/**
	 * Lowering the minimum leaves both values alone; raising it pulls the target and current value
	 * up to it.
	 */
	public void setMinValue(float minValue) {
		this.minValue = minValue;
		if (targetValue < minValue) targetValue = minValue;
		if (currentValue < minValue) currentValue = minValue;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		if (targetValue > maxValue) targetValue = maxValue;
		if (currentValue > maxValue) currentValue = maxValue;
	}
	
	
}
