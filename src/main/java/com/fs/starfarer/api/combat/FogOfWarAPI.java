/*
 * Visibility queries by point, coordinates or entity, plus revealAroundPoint to uncover a radius
 * around a point for an owner.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/**
 * What one side can see of the battlefield.
 */
public interface FogOfWarAPI {
	boolean isVisible(Vector2f loc);
	boolean isVisible(CombatEntityAPI entity);
	boolean isVisible(float x, float y);
	void revealAroundPoint(Object owner, float x, float y, float radius);
}
