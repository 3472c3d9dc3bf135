/*
 * Gives the ship being judged and three flags about its shield, armor and weapon layout. evaluate
 * takes no arguments and returns nothing, so whatever it works out is held by the implementation.
 */
package com.fs.starfarer.combat.ai.ship;

import com.fs.starfarer.combat.entities.Ship;

/**
 * What a ship's AI knows about the ship's own state: its shield, whether its armor is worn and
 * whether its guns point mostly forward.
 */
public interface ShipAssessment {
	boolean isShieldUp();
	void evaluate();
	Ship getShip();
	boolean isArmorWeak();
	boolean isForwardHeavy();
}
