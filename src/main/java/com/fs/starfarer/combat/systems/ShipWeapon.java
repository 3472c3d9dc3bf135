/*
 * Declares the weapon view used by ship systems, joining WeaponBase and WeaponAPI with queries on
 * aim, ammo, cooldown, charge, firing mode and damage. In this document ReloadSystem calls
 * getType, usesAmmo, getAmmo and getMaxAmmo to choose which weapons to refill, and
 * WeaponGroupSystem calls getRange and isFiring.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.WeaponBase;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.launch.DamageTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AimTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public interface ShipWeapon  extends WeaponBase, WeaponAPI {
	String getId();
	/**
	 * ReloadSystem matches this value against the system spec's weapon types, so a weapon whose
	 * type is not listed is never reloaded.
	 */
	WeaponType getType();
	WeaponSize getSize();
	
	void setPD(boolean isPD);
	
	AimTracker getAimTracker();
	
	float distanceFromArc(Vector2f point);
	boolean isAlwaysFire();
	void setGlowAmount(float v, Color c);
	
	float getCurrSpread();
	float getCurrAngle();
	float getRange();
	float getDisplayArcRadius();
	float getChargeLevel();
	float getTurnRate();
	float getProjectileSpeed();
	
	String getDisplayName();
	int getAmmo();
	int getMaxAmmo();
	void resetAmmo();
	float getCooldownRemaining();
	float getCooldown();
	
	AmmoTracker getAmmoTracker();
	void setRemainingCooldownTo(float seconds);
	
	boolean isBeam();
	boolean isBurstBeam();
	boolean isPulse();
	boolean requiresFullCharge();
	boolean usesAmmo();
	boolean usesEnergy();
	boolean hasAIHint(AIHints hint);
	CollisionClass getProjectileCollisionClass();
	
	void beginSelectionFlash();
	DamageType getDamageType();
	DamageInfo getDamage();
	float getFluxCostToFire();
	
	BaseWeaponSpec getSpec();

	public boolean isDisabled();
	
	/**
	 * WeaponGroupSystem treats its group as active exactly while any member returns true here.
	 */
	public boolean isFiring();
	public boolean isInBurst();
	public DamageTracker getDamageTracker();
	
	WeaponType getMountType();

	WeaponSlot getSlot();
	Vector2f getLocation();

	/** The ship the weapon is on. */
	Ship getShip();
}
