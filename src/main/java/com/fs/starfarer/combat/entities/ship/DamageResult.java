/*
 * Holds how one hit's damage of a given type was divided among hull, shield, the primary armor
 * cell and armor in total. All values are set once in the constructor and only read back.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.DamageType;

/**
 * How one hit was split between shield, armor and hull.
 */
public class DamageResult {

	private DamageType type;
	private float damageToHull;
	private float damageToShields;
	private float damageToPrimaryArmorCell;
	private float totalDamageToArmor;

	/**
	 * Takes the amounts as given, with no check that they add up or are non-negative.
	 */
	public DamageResult(DamageType type, float damageToHull, float damageToShields, float damageToPrimaryArmorCell,
			float totalDamageToArmor) {
		this.type = type;
		this.damageToHull = damageToHull;
		this.damageToShields = damageToShields;
		this.damageToPrimaryArmorCell = damageToPrimaryArmorCell;
		this.totalDamageToArmor = totalDamageToArmor;
	}

	public DamageType getType() {
		return type;
	}

	public float getDamageToHull() {
		return damageToHull;
	}

	public float getDamageToShields() {
		return damageToShields;
	}

	public float getDamageToPrimaryArmorCell() {
		return damageToPrimaryArmorCell;
	}

	public float getTotalDamageToArmor() {
		return totalDamageToArmor;
	}
}
