package com.fs.starfarer.api.campaign;

/**
 * The ships of a fleet.
 */
public interface FleetDataAPI {
}
