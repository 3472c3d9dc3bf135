/*
 * Implementations are driven by update, which is given the frame time, a TargetContext and a
 * target location.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.TargetContext;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides, from time to time, which of a ship's weapon groups are left on autofire.
 */
public interface AutofireManager {
	void update(float amount, TargetContext targetContext, Vector2f targetLocation);
}
