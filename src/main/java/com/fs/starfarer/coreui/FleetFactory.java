/*
 * Builds a throwaway fleet from a fixed list of variant ids, adding one ship per entry.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.CampaignFleet;

/**
 * Makes fleets for comparison: an average fleet, the yardstick of sensor tooltips.
 */
public class FleetFactory {

	/** The ships of an average fleet: two frigates and a destroyer. */
	public static final String[] AVG_FLEET = {"wasp_Strike", "wasp_Strike", "heron_Support"};

	/** A new average fleet, outside any location. */
	public static CampaignFleet createAvgFleet() {
		CampaignFleet fleet = new CampaignFleet("avg_fleet", "Average fleet", "independent", false);
		// Repeated ids add separate ships, so the list gives two of the first variant.
		for (String variantId : AVG_FLEET) fleet.addShip(variantId, "");
		return fleet;
	}
}
