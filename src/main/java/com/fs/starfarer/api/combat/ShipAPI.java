/*
 * Combat ship view giving its mutable stats, owning side and whether it is a fighter or drone.
 */
package com.fs.starfarer.api.combat;

/**
 * A ship in combat.
 */
public interface ShipAPI extends CombatEntityAPI {

	/** Hull sizes, smallest first: the AI and the repair rates compare their order. */
	enum HullSize {
		DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP
	}

	MutableShipStatsAPI getMutableStats();

	boolean isFighter();
	boolean isDrone();
	int getOwner();
}
