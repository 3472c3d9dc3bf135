/*
 * Campaign fleet contract adding fleet-wide stats, cargo and a hyperspace-transition flag to the
 * entity token.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

/**
 * A fleet on the campaign map.
 */
public interface CampaignFleetAPI extends SectorEntityToken {
	MutableFleetStatsAPI getStats();
	boolean isInHyperspaceTransition();
	CargoAPI getCargo();
}
