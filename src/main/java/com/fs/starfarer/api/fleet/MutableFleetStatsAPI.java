package com.fs.starfarer.api.fleet;

/**
 * A campaign fleet's stats, which fleet skill effects modify.
 */
public interface MutableFleetStatsAPI {
}
