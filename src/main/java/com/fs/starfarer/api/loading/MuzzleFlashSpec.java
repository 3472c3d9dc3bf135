/*
 * Holds seven values describing a muzzle flash's particles, passed once to the constructor and
 * read back through getters, with no setters. The length and spread shape the flash as a whole.
 * The size minimum and range, duration and count describe its particles, and the Color reference
 * is stored as given.
 */
package com.fs.starfarer.api.loading;

import java.awt.Color;

/**
 * The particle flash at a weapon's muzzle when it fires, from a .wpn file's "muzzleFlashSpec".
 */
public class MuzzleFlashSpec {

	private float length;
	private float spread;
	private float particleSizeMin;
	private float particleSizeRange;
	private float particleDuration;
	private int particleCount;
	private Color particleColor;

	public MuzzleFlashSpec(float length, float spread, float particleSizeMin, float particleSizeRange,
			float particleDuration, int particleCount, Color particleColor) {
		this.length = length;
		this.spread = spread;
		this.particleSizeMin = particleSizeMin;
		this.particleSizeRange = particleSizeRange;
		this.particleDuration = particleDuration;
		this.particleCount = particleCount;
		this.particleColor = particleColor;
	}

	public float getLength() {
		return length;
	}

	public float getSpread() {
		return spread;
	}

	public float getParticleSizeMin() {
		return particleSizeMin;
	}

	public float getParticleSizeRange() {
		return particleSizeRange;
	}

	public float getParticleDuration() {
		return particleDuration;
	}

	public int getParticleCount() {
		return particleCount;
	}

	public Color getParticleColor() {
		return particleColor;
	}
}
