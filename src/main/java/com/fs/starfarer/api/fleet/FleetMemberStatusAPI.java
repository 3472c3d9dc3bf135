/*
 * A single query: the hull left, as a fraction of the member's full hull.
 */
package com.fs.starfarer.api.fleet;

/**
 * The damage a fleet member carries between battles.
 */
public interface FleetMemberStatusAPI {
	float getHullFraction();
}
