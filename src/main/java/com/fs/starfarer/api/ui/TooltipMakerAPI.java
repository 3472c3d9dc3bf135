/*
 * Callback interfaces for grids in tooltips. A StatModValueGetter formats each stat modifier as
 * percent, multiplier or flat text with a colour. A FleetMemberValueGetter supplies a number, its
 * display text and its colour for each fleet member, or skips the member.
 */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.awt.Color;

/**
 * What tooltips are made with: the getters that grids of per-ship values read.
 */
public interface TooltipMakerAPI {

	/** How a grid of stat modifiers shows each one: null keeps the grid's own form. */
	public static interface StatModValueGetter {
		String getPercentValue(MutableStat.StatMod mod);
		String getMultValue(MutableStat.StatMod mod);
		Color getModColor(MutableStat.StatMod mod);
		String getFlatValue(MutableStat.StatMod mod);
	}

	/** A per-ship value for a grid of the fleet's ships. */
	public static interface FleetMemberValueGetter {
		boolean skipMember(FleetMemberAPI member);
		float getValue(FleetMemberAPI member);
		String getDisplayValue(FleetMemberAPI member);
		Color getValueColor(FleetMemberAPI member);
	}
}
