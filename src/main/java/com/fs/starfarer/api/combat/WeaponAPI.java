/*
 * Read-only combat view of a mounted weapon, together with the enums that classify weapons and
 * mounts and the interface for the figures derived from a weapon's data. getSpec returns the core
 * BaseWeaponSpec type, while DerivedWeaponStatsAPI.getSpec returns the API's WeaponSpecAPI.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/**
 * A weapon mounted on a ship, and the kinds that describe weapons and their mounts.
 */
public interface WeaponAPI {

	/** What a weapon is, and what a mount accepts. */
	enum WeaponType {
		/**
		 * Weapon kinds and mount kinds both come from this one enum, so a value can describe
		 * either.
		 */
		BALLISTIC, ENERGY, MISSILE, UNIVERSAL, HYBRID, SYNERGY, COMPOSITE, LAUNCH_BAY, STATION_MODULE, SYSTEM, BUILT_IN, DECORATIVE
	}

	/** Mount sizes, smallest first: mounting rules compare their order. */
	enum WeaponSize {
		SMALL, MEDIUM, LARGE
	}

	/** How the AI should use a weapon. */
	enum AIHints {
		/**
		 * A weapon is asked about each hint separately through hasAIHint, so it may carry several.
		 */
		PD, PD_ONLY, ANTI_FTR, STRIKE, DANGEROUS, DO_NOT_AIM, GUIDED_POOR, SYSTEM
	}

	/** Figures worked out from a weapon's stats once its data is loaded. */
	interface DerivedWeaponStatsAPI {
		float getEmpPerShot();
		float getDamagePerShot();
		float getBurstFireDuration();
		float getSustainedDps();
		float getEmpPerSecond();
		float getDamageOver30Sec();
		WeaponSpecAPI getSpec();
		float getDps();
		float getBurstDamage();
		float getFluxPerDam();
		float getRoF();
		float getFluxPerSecond();
		float getSustainedFluxPerSecond();
		float getBaseValue();
	}

	WeaponSize getSize();
	BaseWeaponSpec getSpec();
	DerivedWeaponStatsAPI getDerivedStats();
	boolean hasAIHint(AIHints hint);
	boolean isDecorative();
	boolean isFiring();
	boolean isInBurst();
	float getCooldownRemaining();
	float getFluxCostToFire();
	int getAmmo();
	int getMaxAmmo();
	float getAmmoPerSecond();
}
