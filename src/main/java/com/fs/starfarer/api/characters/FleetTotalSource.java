package com.fs.starfarer.api.characters;

/**
 * A skill effect that contributes a line to the fleet totals.
 */
public interface FleetTotalSource {
	/** The line to show, or null for none. */
	FleetTotalItem getFleetTotalItem();
}
