package com.fs.starfarer.api.combat;

/**
 * A weapon mounted on a ship, and the kinds that describe weapons and their mounts.
 */
public interface WeaponAPI {

	/** What a weapon is, and what a mount accepts. */
	enum WeaponType {
		BALLISTIC, ENERGY, MISSILE, UNIVERSAL, HYBRID, SYNERGY, COMPOSITE, LAUNCH_BAY, STATION_MODULE, SYSTEM, BUILT_IN, DECORATIVE
	}

	/** Mount sizes, smallest first: mounting rules compare their order. */
	enum WeaponSize {
		SMALL, MEDIUM, LARGE
	}

	/** How the AI should use a weapon. */
	enum AIHints {
		PD, PD_ONLY, ANTI_FTR, STRIKE, DANGEROUS, DO_NOT_AIM, GUIDED_POOR, SYSTEM
	}
}
