/*
 * Pairs an id with a position; getPosition returns the stored Vector2f itself, so changing it
 * moves the point for everyone holding this object.
 */
package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

/**
 * A named point on a hull or a projectile, relative to its centre, from which something is launched or drawn.
 */
public class LaunchPoint {

	private String id;
	private Vector2f position;

	public LaunchPoint(String id, Vector2f position) {
		this.id = id;
		this.position = position;
	}

	public Vector2f getPosition() {
		return position;
	}
}
