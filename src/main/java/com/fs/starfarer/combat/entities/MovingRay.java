package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ray that travels rather than stays, dealing its damage only once: the ray collision handler
 * asks it for the damage at the point it touches and skips it once it has dealt damage.
 */
public interface MovingRay extends BeamDamager {
	/** Whether it has already dealt its damage. */
	boolean didDamage();

	/** The damage it deals to this target at this point. */
	DamageInfo getDamage(Vector2f point, CombatEntity target);
}
