/*
 * Hull mod hook run on the built ship with an id.
 */
package com.fs.starfarer.api.combat;

/**
 * What a hull mod does to the ships built with it.
 */
public interface HullModEffect {
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);
}
