/*
 * Declaration order follows the cycle, so ordinal() rises as a charge progresses.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * The states of a ChargeCycle, in the order a full charge goes through them.
 */
public enum ChargeState {
	IDLE, CHARGING_UP, ACTIVE, CHARGING_DOWN
}
