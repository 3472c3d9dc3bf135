package com.fs.starfarer.combat.entities.ship;

/**
 * The kinds of part a combat ship is built from.
 */
public class ShipParts {

	/** A part fitted to a ship, such as a weapon or a module. */
	public interface Part {
	}
}
