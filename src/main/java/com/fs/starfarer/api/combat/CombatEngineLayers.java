/*
 * An entity active in several layers is drawn once in each, so it can appear both below and above
 * ships.
 */
package com.fs.starfarer.api.combat;

/**
 * The layers combat is drawn in, bottom first: the engine renders each entity once per layer it is active in.
 */
public enum CombatEngineLayers {
	ASTEROIDS_LAYER, BELOW_SHIPS_LAYER, SHIPS_LAYER, STATION_WEAPONS_LAYER, ABOVE_SHIPS_LAYER, JUST_BELOW_WIDGETS
}
