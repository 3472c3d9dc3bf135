/*
 * Turns a hit into a velocity change on the struck body. The three public entry points only choose
 * a push direction, and all hand it to push, which does the arithmetic. The direction comes from
 * one of three sources: the hit point toward the body's centre, the shot's velocity relative to
 * the target, or the line from the striker through the hit point.
 */
package com.fs.starfarer.combat.E.collision;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.BallisticProjectile;

import org.lwjgl.util.vector.Vector2f;

/**
 * Pushes a body that is hit. A hit's impact is a mass striking at IMPACT_SPEED: its momentum
 * changes the body's velocity by impact × IMPACT_SPEED / the body's mass, so heavy ships barely
 * move and light ones are knocked about. A body with no mass is not moved.
 */
public class ImpactEffects {

	/** The speed at which one unit of impact mass strikes. */
	public static final float IMPACT_SPEED = 20f;

	/**
	 * Pushes the target away from the hit point, toward its centre (a beam's push, say).
	 */
	public static void applyImpactMass(float impactMass, CombatEntity target, Vector2f point) {
		Vector2f dir = Vector2f.sub(target.getLocation(), point, new Vector2f());
		push(target, dir, impactMass);
	}

	/**
	 * Pushes the target the way the shot was flying relative to it, by the shot's impact.
	 */
	public static void applyBallisticImpact(BallisticProjectile projectile, CombatEntity target, Vector2f point) {
		Vector2f dir = Vector2f.sub(projectile.getVelocity(), target.getVelocity(), new Vector2f());
		// A shot moving exactly with the target gives zero relative velocity, so the push falls
		// back to the direction from the hit point toward the centre.
		if (dir.lengthSquared() <= 0) dir = Vector2f.sub(target.getLocation(), point, new Vector2f());
		push(target, dir, projectile.getProjectileSpec().getImpactStrength());
	}

	/**
	 * Pushes the target along the line from where the striking body is through the hit point.
	 */
	public static void applyImpact(Vector2f from, float mass, CombatEntity target, Vector2f point) {
		Vector2f dir = Vector2f.sub(point, from, new Vector2f());
		if (dir.lengthSquared() <= 0) dir = Vector2f.sub(target.getLocation(), point, new Vector2f());
		push(target, dir, mass);
	}

	private static void push(CombatEntity target, Vector2f dir, float impactMass) {
		// A zero direction cannot be normalised, so push returns early. The same happens when a
		// caller's fallback direction is also zero, for instance a hit exactly at the centre.
		if (impactMass <= 0 || target.getMass() <= 0 || dir.lengthSquared() <= 0) return;
		dir.normalise();
		// Example: impact 50 on a body of mass 1000 gives 50 × 20 / 1000 = 1 unit per second along
		// dir.
		float dv = impactMass * IMPACT_SPEED / target.getMass();
		target.getVelocity().x += dir.x * dv;
		target.getVelocity().y += dir.y * dv;
	}
}
