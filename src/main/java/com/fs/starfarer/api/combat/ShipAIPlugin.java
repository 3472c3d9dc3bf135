package com.fs.starfarer.api.combat;

/**
 * What flies a ship that the player does not.
 */
public interface ShipAIPlugin {
}
