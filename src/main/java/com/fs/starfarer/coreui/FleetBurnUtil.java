/*
 * Converts between fleet speed and burn level, and prices a day's travel in fuel from the fleet's
 * logistics.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetLogistics;

/**
 * Burn level arithmetic: the burn level a speed stands for, and the fuel a fleet burns a day at a burn level.
 */
public class FleetBurnUtil {

	public static float getBurnLevelForSpeed(float speed) {
		// The result is not rounded: a speed of 2.5 times SPEED_PER_BURN gives burn 2.5.
		return speed / CampaignFleet.SPEED_PER_BURN;
	}

	public static float getFuelPerDay(CampaignFleet fleet, float burnLevel) {
		return fleet.getLogistics().getFuelCostPerLightYear() * FleetLogistics.getLightYearsPerDay(burnLevel);
	}
}
