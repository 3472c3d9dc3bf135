/*
 * Keeps one side's battle groups in a single list and the rule that a deployed member sits in at
 * most one of them. getGroup makes a detached group on demand, formGroup moves members into a new
 * formed group, and advance prunes members that the fleet manager no longer lists as deployed. All
 * groups share this manager and its side id.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;

import java.util.ArrayList;
import java.util.List;

/**
 * One side's battle groups. Every deployed member is in exactly one group: one the player formed by
 * ordering ships together, or else a detached group of its own, made when it is first asked for.
 * Members that left the battle are dropped, and groups left empty go.
 */
public class CombatGroupManager {

	/** The mode of a group the player formed; a detached group's is -1. */
	public static final int FORMED = 0;

	private CombatFleetManager fleetManager;
	private List<CombatGroup> groups = new ArrayList<CombatGroup>();

	public CombatGroupManager(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
	}

	public CombatFleetManager getFleetManager() {
		return fleetManager;
	}

	public List<CombatGroup> getGroups() {
		return groups;
	}

	/**
	 * Linear scan that returns the first group holding the member, or null; the one-group rule
	 * makes the first match the only one.
	 */
	private CombatGroup findGroup(DeployedMember member) {
		for (CombatGroup group : groups) {
			if (group.getMembers().contains(member)) return group;
		}
		return null;
	}

	/**
	 * The member's group; a member in none gets a detached group of its own, with no orders. Groups
	 * are keyed by the side (the id CombatGroup reports orders and spends command points under).
	 */
	public CombatGroup getGroup(DeployedMember member) {
		CombatGroup group = findGroup(member);
		if (group != null) return group;
		// Mode -1 marks the group as detached, unlike FORMED groups.
		group = new CombatGroup(this, fleetManager.getOwner(), -1);
		group.getMembers().add(member);
		groups.add(group);
		return group;
	}

	/** Takes the member out of its group; a group left empty goes. */
	public void removeFromGroup(DeployedMember member) {
		CombatGroup group = findGroup(member);
		if (group == null) return;
		group.removeMember(member);
		// A detached group of one always empties here, so moving its member removes the group.
		if (group.hasNoMembers()) groups.remove(group);
	}

	/**
	 * A new group of these members, each taken out of its old group. It starts with no orders.
	 */
	public CombatGroup formGroup(List<DeployedMember> members) {
		CombatGroup group = new CombatGroup(this, fleetManager.getOwner(), FORMED);
		for (DeployedMember member : members) {
			// Taking the member out first keeps the one-group rule; the new group is not yet in
			// the list, so findGroup cannot find it.
			removeFromGroup(member);
			group.getMembers().add(member);
		}
		groups.add(group);
		return group;
	}

	/**
	 * Drops the members no longer deployed, advances each group (its AI carries out its order) and
	 * drops the empty ones.
	 */
	public void advance(float amount) {
		List<DeployedMember> deployed = fleetManager.getDeployed();
		// Both loops walk copies, so removing members or groups inside them does not break the
		// iteration.
		for (CombatGroup group : new ArrayList<CombatGroup>(groups)) {
			for (DeployedMember member : new ArrayList<DeployedMember>(group.getMembers())) {
				if (!deployed.contains(member)) group.removeMember(member);
			}
			// Members are pruned before advancing, so the group's AI only sees ships still
			// deployed.
			group.advance(amount);
			if (group.hasNoMembers()) groups.remove(group);
		}
	}
}
