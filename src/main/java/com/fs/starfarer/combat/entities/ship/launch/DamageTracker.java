/*
 * Keeps three running sums, one per kind of target, that addDamage raises from each hit's
 * DamageResult; armor takes the result's total armor damage. All three start at zero.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.combat.entities.ship.DamageResult;

/**
 * Adds up the damage one weapon's shots and beams have dealt: to shields (as flux), armor and
 * hull.
 */
public class DamageTracker {

	private float damageToShields;
	private float damageToArmor;
	private float damageToHull;

	/**
	 * Adds one hit's result; null (nothing damaged) adds nothing.
	 */
	public void addDamage(DamageResult result) {
		// A null result means nothing was damaged, so none of the sums change.
		if (result == null) return;
		damageToShields += result.getDamageToShields();
		damageToArmor += result.getTotalDamageToArmor();
		damageToHull += result.getDamageToHull();
	}
}
