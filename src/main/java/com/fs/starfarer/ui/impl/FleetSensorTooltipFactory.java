/*
 * Builds the sensor profile and sensor strength tooltips for a fleet, each 350 wide and paired
 * with an average fleet for comparison.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.coreui.FleetFactory;

public class FleetSensorTooltipFactory {
	public static StandardTooltipV2 createSensorProfileTooltip(CampaignFleet campaignFleet) {
		float width = 350.0F;
		// A fresh average fleet is created on every call rather than shared between tooltips.
		CampaignFleet averageFleet = FleetFactory.createAvgFleet();
		return new SensorProfileTooltip(width, true, true, campaignFleet, averageFleet);
	}
	
	public static StandardTooltipV2 createSensorStrengthTooltip(CampaignFleet campaignFleet) {
		float width = 350.0F;
		CampaignFleet averageFleet = FleetFactory.createAvgFleet();
		return new SensorStrengthTooltip(width, true, true, campaignFleet, averageFleet);
	}
}
