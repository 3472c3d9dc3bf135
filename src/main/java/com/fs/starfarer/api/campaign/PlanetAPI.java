/*
 * Planet or star entity exposing its spec and its star and gas-giant flags.
 */
package com.fs.starfarer.api.campaign;

/**
 * A planet or star in a location.
 */
public interface PlanetAPI extends SectorEntityToken {
	PlanetSpecAPI getSpec();
	boolean isStar();
	boolean isGasGiant();
}
