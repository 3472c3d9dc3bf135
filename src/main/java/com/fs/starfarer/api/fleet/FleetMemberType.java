/*
 * Two-value enum that tells ships apart from fighter wings in a fleet.
 */
package com.fs.starfarer.api.fleet;

/**
 * What a fleet member is: a ship, or a wing of fighters.
 */
public enum FleetMemberType {
	SHIP, FIGHTER_WING
}
