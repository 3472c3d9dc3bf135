/*
 * Derives travel figures from the fleet's current members and burn level on each call; nothing is
 * cached, so changes to the fleet show up at once.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.campaign.CampaignClock;

/**
 * A fleet's travel figures: the fuel its ships burn per light year and the light years it covers per day at its
 * burn level.
 */
public class FleetLogistics {

	/** Map units to a light year. */
	public static final float UNITS_PER_LIGHT_YEAR = 2000f;

	private CampaignFleet fleet;

	public FleetLogistics(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	/** The sum of the ships' fuel use per light year (fighter wings use none). */
	public float getFuelCostPerLightYear() {
		float total = 0f;
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			if (member.isFighterWing()) continue;
			// Reads the hull's rated fuel use, so mothballing or damage doesn't change it.
			total += member.getHullSpec().getCapacity().getFuelPerLY();
		}
		return total;
	}

	/** The light years covered in a day at the fleet's burn level. */
	public float getLightYearsPerDay() {
		return getLightYearsPerDay(fleet.getFleetData().getBurnLevel());
	}

	public static float getLightYearsPerDay(float burnLevel) {
		// Converts burn level to map speed, multiplies by the seconds in a day to get distance,
		// then divides by map units per light year.
		return burnLevel * CampaignFleet.SPEED_PER_BURN * CampaignClock.SECONDS_PER_DAY / UNITS_PER_LIGHT_YEAR;
	}
}
