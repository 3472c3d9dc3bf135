/*
 * Per-ship stat view: movement, sensors, hull damage taken, time rate and missile damage as
 * MutableStats, and armor, shield arc and missile speed as StatBonus.
 */
package com.fs.starfarer.api.combat;

/**
 * A ship's stats after every modifier.
 */
public interface MutableShipStatsAPI {
	MutableStat getTurnAcceleration();
	MutableStat getMaxTurnRate();
	MutableStat getAcceleration();
	MutableStat getDeceleration();
	MutableStat getMaxSpeed();
	MutableStat getSensorProfile();
	MutableStat getSensorStrength();
	StatBonus getArmorBonus();
	StatBonus getShieldArcBonus();
	MutableStat getHullDamageTakenMult();

	MutableStat getTimeMult();
	MutableStat getMissileWeaponDamageMult();
	StatBonus getMissileMaxSpeedBonus();
}
