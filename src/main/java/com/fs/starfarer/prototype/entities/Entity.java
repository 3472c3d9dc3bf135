/*
 * Holds an object's position state. The location and velocity vectors are returned live, so
 * callers such as CombatEngine2 move the entity by editing them in place; the radii are plain
 * settable values.
 */
package com.fs.starfarer.prototype.entities;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something in the prototype's world: a location moved by its velocity, a hull radius that
 * beams hit, and the radius its shield is drawn at.
 */
public class Entity {

	/**
	 * Both start at the origin and are never replaced, so references already handed out stay
	 * current.
	 */
	private Vector2f location = new Vector2f();
	private Vector2f velocity = new Vector2f();
	private float radius;
	private float shieldRadius;

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getShieldRadius() {
		return shieldRadius;
	}

	public void setShieldRadius(float shieldRadius) {
		this.shieldRadius = shieldRadius;
	}
}
