package com.fs.starfarer.api.campaign;

/**
 * The ships of a fleet.
 */
public interface FleetDataAPI {
	/** The fleet the ships belong to, or null for ships outside any fleet. */
	CampaignFleetAPI getFleet();
}
