/*
 * Reads the amounts a fleet carries: crew and marines as whole counts, and supplies, fuel and
 * credits as floats.
 */
package com.fs.starfarer.api.campaign;

/**
 * What a fleet carries: supplies, fuel, crew, marines and other cargo.
 */
public interface CargoAPI {

	/** The kinds of cargo stacks. */
	public static enum CargoItemType {
		RESOURCES,
		WEAPONS,
		FIGHTER_CHIP,
		SPECIAL,
		NULL,
	}

	int getCrew();
	int getMarines();
	float getSupplies();
	float getFuel();
	float getCredits();
}
