package com.fs.starfarer.combat.entities.terrain;

import org.lwjgl.util.vector.Vector2f;

/**
 * A planet or star in a battle, of a type (its look), a radius and a gravity. Ships steer around a
 * star in the battle's plane.
 */
public class Planet {

	private String type;
	private float radius;
	private float gravity;
	private Vector2f location;
	private float angle = 0f;

	public Planet(String type, float radius, float gravity, Vector2f location) {
		this.type = type;
		this.radius = radius;
		this.gravity = gravity;
		this.location = new Vector2f(location);
	}

	public String getType() {
		return type;
	}

	public float getRadius() {
		return radius;
	}

	public float getGravity() {
		return gravity;
	}

	public Vector2f getLocation() {
		return location;
	}

	/** The angle the planet's surface is turned to. */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/** A star: its type names one. */
	public boolean isStar() {
		return type != null && type.startsWith("star");
	}

	/**
	 * Drawn far behind the battle, out of reach. Planets placed in a battle are in its plane; none
	 * is a backdrop yet.
	 */
	public boolean isBackgroundPlanet() {
		return false;
	}
}
