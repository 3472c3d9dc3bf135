package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something that takes damage at a point.
 */
public interface DamageableEntity {
	/**
	 * @param shieldHit whether the hit landed on the shield
	 * @param amount the frame time, for damage given per second
	 * @param source what dealt the damage, or null
	 */
	DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float amount, Object source);
}
