/*
 * Sorts by maximum burn, lowest first; equal burns, such as two ships at 7, fall back to
 * short-name order.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Comparator;

/**
 * Orders the burn-level tooltip's ships: the slowest first, then by name.
 */
class SlowestFirstComparator implements Comparator<FleetMember> {

	public int compare(FleetMember a, FleetMember b) {
		int c = Float.compare(a.getMaxBurn(), b.getMaxBurn());
		return c != 0 ? c : a.getShortName().compareTo(b.getShortName());
	}
}
