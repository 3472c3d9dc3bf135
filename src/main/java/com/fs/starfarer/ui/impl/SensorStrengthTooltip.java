/*
 * Reuses the sensor profile tooltip's layout with the word "strength" and a strength getter. The
 * title therefore reads "Sensor strength", and mothballed ships drop out of both the total and the
 * grid.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

/**
 * The sensor strength tooltip of a fleet (how far the fleet's sensors reach): the sensor profile tooltip's report of
 * the strength stat.
 */
class SensorStrengthTooltip extends SensorProfileTooltip {

	SensorStrengthTooltip(float width, boolean expandable, boolean resizable, CampaignFleet fleet, CampaignFleet averageFleet) {
		super(width, expandable, resizable, fleet, averageFleet, "strength");
	}

	@Override
	TooltipMakerAPI.FleetMemberValueGetter createGetter() {
		return new SensorStrengthValueGetter(Misc.getHighlightColor());
	}
}
