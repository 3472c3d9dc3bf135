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
