/*
 * Mutable holder filled through setters: type starts null and every number at 0 until set, while
 * the two colours have fixed starting values. The centre is written only through setCenter, which
 * sets both coordinates at once.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;

import java.awt.Color;

/**
 * A hull's defence: the shield type and arc, its flux costs, and the phase costs of a phase hull.
 */
public class ShieldSpec {

	private ShieldType type;
	private float arc;
	private float upkeepCost;
	private float fluxPerDamageAbsorbed;
	private float phaseCost;
	private float phaseUpkeep;
	private float radius;
	private float centerX, centerY;
	/**
	 * Neither colour has a setter, so every ShieldSpec reports these same values; java.awt.Color
	 * is immutable, so callers cannot alter them through the getters.
	 */
	private Color innerColor = new Color(125, 125, 255, 75);
	private Color ringColor = new Color(255, 255, 255, 255);

	public ShieldSpec() {
	}

	public ShieldType getType() {
		return type;
	}

	public void setType(ShieldType type) {
		this.type = type;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public float getUpkeepCost() {
		return upkeepCost;
	}

	public void setUpkeepCost(float upkeepCost) {
		this.upkeepCost = upkeepCost;
	}

	public void setFluxPerDamageAbsorbed(float fluxPerDamageAbsorbed) {
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
	}

	public void setPhaseCost(float phaseCost) {
		this.phaseCost = phaseCost;
	}

	public void setPhaseUpkeep(float phaseUpkeep) {
		this.phaseUpkeep = phaseUpkeep;
	}

	public float getArc() {
		return arc;
	}

	public float getFluxPerDamageAbsorbed() {
		return fluxPerDamageAbsorbed;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	/**
	 * Both coordinates change in one call; there are no separate setters for x and y.
	 */
	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public Color getRingColor() {
		return ringColor;
	}
}
