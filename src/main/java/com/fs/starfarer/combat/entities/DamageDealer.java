/*
 * Declares what the collision code asks of a projectile that hits something: its source ship and
 * weapon, the damage for a given target at a point, and whether touching that target destroys it.
 * notifyDealtDamage then reports the result and returns the HitResponse to act on.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShipWeapon;

import org.lwjgl.util.vector.Vector2f;

/**
 * A projectile or missile that deals damage when it touches something.
 */
public interface DamageDealer {

	/** What the dealer wants done after it has dealt its damage. */
	enum HitResponse {
		NONE, REWIND_TO_LAST_FRAME
	}

	Ship getSourceShip();

	/** The weapon that fired it, or null. */
	ShipWeapon getWeapon();

	DamageInfo getDamage(Vector2f point, CombatEntity target);

	HitResponse notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target);

	boolean isDestroyedByCollision(CombatEntity target);

	CollisionClass getCollisionClass();
}
