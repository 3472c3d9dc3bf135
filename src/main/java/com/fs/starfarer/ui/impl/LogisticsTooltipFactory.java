/*
 * Builds the player fleet's burn-level tooltip. It also supplies a filter and a helper that pick
 * out the ships sharing the fleet's lowest maximum burn and sort them for display.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Makes the player fleet's logistics tooltips: the burn level (the slowest ships and the fleetwide modifiers).
 */
public class LogisticsTooltipFactory {

	/** The ships that hold the fleet back: those whose maximum burn is the fleet's lowest. */
	public static final StandardTooltipV2.FleetMemberFilter SLOWEST_BURN_FILTER = new StandardTooltipV2.FleetMemberFilter() {
		public boolean accept(FleetMember member) {
			// Fighter wings are rejected, and so are members without fleet data, which keeps
			// getMinBurnLevel from being called when there is no fleet.
			if (member.isFighterWing() || member.getFleetData() == null) return false;
			// The test uses <=, so every ship tied at the minimum is accepted: with burns 7, 7 and
			// 9 and a minimum of 7, both ships at 7 pass.
			return member.getMaxBurn() <= member.getFleetData().getMinBurnLevel();
		}
	};

	public static StandardTooltipV2Expandable createBurnLevelTooltip(CampaignFleet fleet) {
		StandardTooltipV2Expandable tooltip = new BurnLevelTooltip(400f, true, false, fleet);
		tooltip.beforeShown();
		return tooltip;
	}

	/** The members the filter accepts, in the comparator's order. */
	public static List getSlowestMembers(List members, StandardTooltipV2.FleetMemberFilter filter, Comparator comparator) {
		// Matches go into a new list, so sorting them leaves the caller's list in its original
		// order.
		List<FleetMember> result = new ArrayList<FleetMember>();
		for (Object o : members) {
			if (filter.accept((FleetMember) o)) result.add((FleetMember) o);
		}
		Collections.sort(result, comparator);
		return result;
	}
}
