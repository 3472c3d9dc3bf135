/*
 * Keeps ten fixed groups of fleet members, indexed 0 to 9.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's numbered control groups of fleet members (shown on the command map by their number,
 * counted from 1). A member is in at most one group.
 */
public class ControlGroups {

	public static final int NUM_GROUPS = 10;

	private List<List<FleetMember>> groups = new ArrayList<List<FleetMember>>();

	public ControlGroups() {
		for (int i = 0; i < NUM_GROUPS; i++) groups.add(new ArrayList<FleetMember>());
	}

	/** Puts the member in a group, out of any other. */
	public void addToGroup(int index, FleetMember member) {
		// Removing the member from every group first is what keeps a member in at most one group.
		// Re-adding a member to its own group moves it to the end of that group.
		for (List<FleetMember> g : groups) g.remove(member);
		// An index outside 0 to 9 throws IndexOutOfBoundsException, after the member has already
		// been removed from every group.
		groups.get(index).add(member);
	}

	public List<FleetMember> getGroup(int index) {
		return groups.get(index);
	}

	/** The index of the member's group, or -1 when it is in none. */
	public int getGroupIndexForFleetMember(FleetMember member) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).contains(member)) return i;
		}
		return -1;
	}
}
