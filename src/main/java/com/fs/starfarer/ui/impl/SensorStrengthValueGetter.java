/*
 * Returns each ship's modified sensor strength, rounded to a whole number, shown with a plus sign
 * in a colour fixed at construction.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Because skipMember checks isMothballed, members wrapped as MothballedMember are left out of the
 * fleet total, the average fleet's total and the rows.
 */
class SensorStrengthValueGetter implements TooltipMakerAPI.FleetMemberValueGetter {
	private final Color color;
	
	SensorStrengthValueGetter(Color valueColor) {
		this.color = valueColor;
	}
	
	public boolean skipMember(FleetMemberAPI member) {
		// Mothballed ships are left out of sensor strength, unlike sensor profile.
		return member.isMothballed();
	}
	
	public Color getValueColor(FleetMemberAPI member) {
		return color;
	}
	
	public float getValue(FleetMemberAPI member) {
		// Rounded to a whole number, e.g. 7.4 becomes 7 and is displayed as "+7".
		return (float)Math.round(member.getStats().getSensorStrength().getModifiedValue());
	}
	
	public java.lang.String getDisplayValue(FleetMemberAPI member) {
		return "+" + Misc.getRoundedValue(getValue(member));
	}
}
