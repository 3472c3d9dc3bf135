/*
 * Contract for AI parts advanced with elapsed time, a target context and a default attack
 * location.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.TargetContext;

import org.lwjgl.util.vector.Vector2f;

public interface Advanceable {
	void advance(float amount, TargetContext target, Vector2f defaultAttackLocation);
}
