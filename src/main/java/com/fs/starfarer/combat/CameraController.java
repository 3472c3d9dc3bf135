/*
 * Supplies an x and y offset for the view, updated each frame through advance.
 */
package com.fs.starfarer.combat;

/**
 * Shifts the view away from what it follows, such as CameraOffset's look-ahead.
 */
public interface CameraController {
	void advance(float dt, float timeMult);

	float getOffsetX();

	float getOffsetY();
}
