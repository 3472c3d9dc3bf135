/*
 * Serves as a value getter for a grid of ships. It keeps every member and reports its maximum
 * burn, shown rounded in the highlight colour.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.ship.ShipStats;

import java.awt.Color;

/**
 * A ship's maximum burn level, for the burn-level tooltip's grid of ships.
 */
class MaxBurnLevelGetter implements TooltipMakerAPI.FleetMemberValueGetter {

	public boolean skipMember(FleetMemberAPI member) {
		return false;
	}

	public float getValue(FleetMemberAPI member) {
		// Reaches the burn through the stats object back to its fleet member, so the member passed
		// in must carry ShipStats.
		return ((ShipStats) member.getStats()).getFleetMember().getMaxBurn();
	}

	public String getDisplayValue(FleetMemberAPI member) {
		return Misc.getRoundedValue(getValue(member));
	}

	public Color getValueColor(FleetMemberAPI member) {
		return Misc.getHighlightColor();
	}
}
