/*
 * Minimal combat entity view: its position vector and its facing.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/**
 * Anything placed in combat: where it is and which way it faces, in degrees.
 */
public interface CombatEntityAPI {
	float getFacing();
	Vector2f getLocation();
}
