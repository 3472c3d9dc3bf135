/*
 * Keeps an ordered member list and answers fleet-wide questions by scanning it on each call, so
 * results always reflect the current members. Adding and removing also set or clear each member's
 * back-reference, keeping FleetMember.getFleetData in step with the list. The burn level combines
 * the slowest ship with the owning fleet's fleetwide modifier, and falls back to the raw minimum
 * when no fleet is attached.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.FleetDataAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The ships and wings of a fleet, in their order; the first ship (not wing) is the flagship. The
 * fleet's burn level is its slowest member's.
 */
public class FleetData implements FleetDataAPI {

	private List<FleetMember> members = new ArrayList<FleetMember>();
	private CampaignFleet fleet;

	public FleetData(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	public List<FleetMember> getMembers() {
		return members;
	}

	public void addFleetMember(FleetMember member) {
		members.add(member);
		member.setFleetData(this);
	}

	/** Takes the member out; the members after it move up one place. */
	public void removeFleetMemberAndCollapseSlot(FleetMember member) {
		members.remove(member);
		// The back-reference is cleared only if it still points here, so a member already moved to
		// another fleet keeps its new link.
		if (member.getFleetData() == this) member.setFleetData(null);
	}

	/** The first ship that is not a fighter wing; null when there is none. */
	public FleetMember getFlagship() {
		for (FleetMember member : members) {
			if (!member.isFighterWing()) return member;
		}
		return null;
	}

	/** Whether the flagship is the fleet's only ship (fighter wings aside). */
	public boolean isFlagshipOnlyShip() {
		int ships = 0;
		for (FleetMember member : members) {
			if (!member.isFighterWing()) ships++;
		}
		return ships == 1;
	}

	/** The slowest member's maximum burn level; 0 for an empty fleet. */
	public float getMinBurnLevel() {
		float min = Float.MAX_VALUE;
		for (FleetMember member : members) {
			// Wings are skipped, so a fleet of wings alone also reports 0.
			if (member.isFighterWing()) continue;
			min = Math.min(min, member.getMaxBurn());
		}
		return min == Float.MAX_VALUE ? 0 : min;
	}

	/** The burn level the fleet travels at: its slowest member's, with the fleetwide modifiers. */
	public float getBurnLevel() {
		if (fleet == null) return getMinBurnLevel();
		return fleet.getStats().getFleetwideMaxBurnMod().computeEffective(getMinBurnLevel());
	}

	public float getFleetPointsUsedTotal() {
		float total = 0;
		// Wings are included here, unlike in the flagship and burn calculations.
		for (FleetMember member : members) total += member.getFleetPointCost();
		return total;
	}

	/** Supplies the members use in a day (a month is 30 days). */
	public float getSuppliesPerDay() {
		float total = 0;
		for (FleetMember member : members) total += member.getSuppliesPerMonth();
		// Example: members at 15 and 30 supplies per month use 45 / 30 = 1.5 a day; mothballed
		// members already count at their reduced rate.
		return total / 30f;
	}
}
