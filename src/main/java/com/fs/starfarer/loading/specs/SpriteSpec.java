/*
 * Holds how something is drawn and collides: a texture name, a centre and a size each set as a
 * pair, a collision radius and an optional outline polygon. Values are only stored and returned,
 * with no checks and nothing derived.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.BoundsPolygon;

/**
 * How a hull or a projectile is drawn: its texture, centre, size and collision radius.
 */
public class SpriteSpec {

	private String spriteName;
	private float centerX, centerY;
	private float width, height;
	private float collisionRadius;
	private BoundsPolygon bounds;

	public SpriteSpec() {
	}

	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}

	/**
	 * Returns the name given to setSpriteName; there is no separate texture field.
	 */
	public String getTexture() {
		return spriteName;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setCollisionRadius(float collisionRadius) {
		this.collisionRadius = collisionRadius;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	/**
	 * The hull's outline, or null when its file gives none.
	 */
	public BoundsPolygon getBounds() {
		return bounds;
	}

	public void setBounds(BoundsPolygon bounds) {
		this.bounds = bounds;
	}
}
