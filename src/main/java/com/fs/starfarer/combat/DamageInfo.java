/*
 * Holds one packet of damage on its way to whatever applies it: the amount, its type, and whether
 * it is per second. The EMP flux and the per-second duration are set afterwards through setters.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.DamageType;

/**
 * An amount of damage of one type, with the extra flux (EMP) it carries.
 */
public class DamageInfo {

	private float damage;
	private boolean dps;
	private DamageType type;
	private float fluxComponent;
	/**
	 * Stays zero, like fluxComponent, until its setter is called, because the constructor leaves
	 * both unset.
	 */
	private float dpsDuration;

	/**
	 * @param dps whether the amount is per second rather than per hit
	 */
	public DamageInfo(float damage, boolean dps, DamageType type) {
		this.damage = damage;
		this.dps = dps;
		this.type = type;
	}

	public float getDamage() {
		return damage;
	}

	public boolean isDps() {
		return dps;
	}

	/**
	 * For damage per second: how long it is applied for, in seconds (a beam's frame time).
	 */
	public float getDpsDuration() {
		return dpsDuration;
	}

	public void setDpsDuration(float dpsDuration) {
		this.dpsDuration = dpsDuration;
	}

	public DamageType getType() {
		return type;
	}

	public float getFluxComponent() {
		return fluxComponent;
	}

	public void setFluxComponent(float fluxComponent) {
		this.fluxComponent = fluxComponent;
	}
}
