/*
 * Holds the state every particle shares and the lifetime rules built on it. advance moves the
 * particle and ages it, and isExpired tells its group when to drop it. getAgeFraction and
 * getBrightness derive from that age what subclasses use to size and fade their quads. Subclasses
 * supply texture, blend and vertices, and DynamicParticleGroup reads these to batch its draws.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;

/**
 * A particle's motion and life: a position moved by its velocity (units per second), an age that
 * grows as it is advanced, and a brightness that ramps up over the first rampUpPeriod (a fraction
 * of the maximum age) and then fades out until the maximum age, when the particle expires. A
 * DynamicParticleGroup batches particles by texture and blend function and has each one emit its
 * own quad vertices.
 */
public abstract class BaseParticle {

	protected float x, y;
	protected float velX, velY;
	protected float age = 0f;
	protected float maxAge = 1f;
	protected float rampUpPeriod = 0f;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setVel(float velX, float velY) {
		this.velX = velX;
		this.velY = velY;
	}

	public float getAge() {
		return age;
	}

	public float getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	/**
	 * The fraction of the maximum age over which the particle brightens from 0 to full. For
	 * example 0.25 with a maximum age of 2 ramps up over the first half second.
	 */
	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	/**
	 * Ages the particle and moves it by its velocity.
	 */
	public void advance(float amount) {
		// One straight-line step: a velocity of 10 over 0.5 seconds moves 5 units.
		age += amount;
		x += velX * amount;
		y += velY * amount;
	}

	public boolean isExpired() {
		return age >= maxAge;
	}

	/**
	 * Age as a fraction of the maximum age, from 0 to 1.
	 */
	public float getAgeFraction() {
		// Guards the division by treating a zero or negative maximum age as fully aged.
		if (maxAge <= 0) return 1f;
		return Math.min(1f, age / maxAge);
	}

	/**
	 * Rises linearly from 0 to 1 over the ramp-up, then falls linearly to 0 at the maximum age. A
	 * particle that is never advanced stays at its starting brightness: 1 without a ramp-up.
	 */
	public float getBrightness() {
		// The ramp-up in seconds: 0.25 of a maximum age of 2 is 0.5.
		float ramp = rampUpPeriod * maxAge;
		if (age < ramp) {
			// Only reached while age is below a positive ramp, so there is no division by zero
			// here. Age 0.25 with a ramp of 0.5 gives 0.5.
			return age / ramp;
		}
		float fadeTime = maxAge - ramp;
		// When the ramp-up fills the whole life, brightness is 1 until the maximum age and 0 from
		// then on.
		if (fadeTime <= 0) return age >= maxAge ? 0f : 1f;
		// With a ramp of 0.5 and a maximum age of 2, age 1.25 gives 1 - 0.75 / 1.5 = 0.5.
		float b = 1f - (age - ramp) / fadeTime;
		if (b < 0) b = 0;
		if (b > 1) b = 1;
		return b;
	}

	/**
	 * The texture to bind while the quad is drawn, or null to draw it untextured.
	 */
	public abstract Texture getTexture();

	public abstract int getBlendSrc();

	public abstract int getBlendDest();

	/**
	 * Emits the particle's vertices, with colour and texture coordinates, inside an open
	 * glBegin(GL_QUADS).
	 */
	public abstract void renderVertices();
}
