/*
 * Adds no state or behavior to ProjectileWeaponSpec and only passes the weapon id up.
 */
package com.fs.starfarer.loading.specs;

/**
 * A projectile weapon loaded from a .wpn file with specClass "pulse".
 */
public class HybridWeaponSpec extends ProjectileWeaponSpec {

	public HybridWeaponSpec(String weaponId) {
		super(weaponId);
	}
}
