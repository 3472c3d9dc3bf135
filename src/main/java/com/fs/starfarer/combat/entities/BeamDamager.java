/*
 * Describes what the collision checker needs from a ray: its endpoints, where to cut it, the
 * damage and impact it carries, and whom to tell of a hit.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShipWeapon;

import org.lwjgl.util.vector.Vector2f;

/**
 * A beam or ray that damages whatever it crosses.
 */
public interface BeamDamager {
	/** The ship that fires it. */
	Object getSource();

	ShipWeapon getWeapon();

	DamageInfo getBaseDamage();

	float getImpactMass();

	/**
	 * Called after damage has landed at the point, with its result.
	 */
	void notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target);

	/** Where the ray starts this frame. */
	Vector2f getFrom();

	/** Where the ray would end if nothing is in its way. */
	Vector2f getTo();

	/**
	 * Cuts the ray at what it hit this frame; null when it hit nothing.
	 */
	void setHitPoint(Vector2f point);
}
