/*
 * Returns each ship's modified sensor profile, rounded to a whole number, for the profile
 * tooltip's totals and grid. Every value is drawn in one colour fixed at construction.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Per-ship sensor profile values. No member is skipped, so mothballed ships count here.
 */
class SensorProfileValueGetter implements TooltipMakerAPI.FleetMemberValueGetter {
	private final Color color;
	
	SensorProfileValueGetter(Color valueColor) {
		this.color = valueColor;
	}
	
	public boolean skipMember(FleetMemberAPI member) {
		// Returning false for every member means the fleet total and the per-ship grid list
		// exactly the same ships.
		return false;
	}
	
	public Color getValueColor(FleetMemberAPI member) {
		return color;
	}
	
	public float getValue(FleetMemberAPI member) {
		// Rounded to a whole number before display, e.g. 12.6 becomes 13, shown as "+13".
		return (float)Math.round(member.getStats().getSensorProfile().getModifiedValue());
	}
	
	public java.lang.String getDisplayValue(FleetMemberAPI member) {
		// The plus sign is prepended whatever the value's sign.
		return "+" + Misc.getRoundedValue(getValue(member));
	}
}
