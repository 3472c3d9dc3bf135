/*
 * The constructor sums each weapon's flux per second and flux per shot over the group, and counts
 * the point-defence weapons and the missile or strike weapons. A role applies when at least half
 * the weapons have it, and the getters only return these results.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * How one weapon group of a ship is to be used by the autofire managers: its index, the flux it
 * costs per second (its weight) and per volley, and its role. A group of point-defence weapons is
 * essential and kept firing; a group that needs a target (missiles, strike weapons) fires only at
 * one; any group that is not essential may be dropped to save flux.
 */
public class AttackEvaluation {

	private int groupId;
	private float weight;
	private float fluxCost;
	private boolean essential;
	private boolean requiresTarget;
	private boolean highPriority;

	public AttackEvaluation(int groupId, WeaponGroup group) {
		this.groupId = groupId;
		int pd = 0, targeted = 0;
		for (ShipWeapon w : group.getWeapons()) {
			weight += w.getDerivedStats().getFluxPerSecond();
			fluxCost += w.getFluxCostToFire();
			if (w.hasAIHint(WeaponAPI.AIHints.PD) || w.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) pd++;
			if (w.getType() == WeaponAPI.WeaponType.MISSILE || w.hasAIHint(WeaponAPI.AIHints.STRIKE)) targeted++;
		}
		int n = group.getWeapons().size();
		// At least half: 2 point-defence weapons out of 3 give 4 >= 3, so the group is essential;
		// 1 out of 3 is not.
		essential = n > 0 && pd * 2 >= n;
		requiresTarget = n > 0 && targeted * 2 >= n;
		// A group can be both essential and needing a target, and then it is high priority. An
		// empty group has neither role, so it counts as high priority, with weight and cost 0.
		highPriority = essential || !requiresTarget;
	}

	public int getGroupId() {
		return groupId;
	}

	/** The flux per second the group costs while it fires. */
	public float getWeight() {
		return weight;
	}

	/** The flux one volley of the whole group costs. */
	public float getFluxCost() {
		return fluxCost;
	}

	public boolean isEssential() {
		return essential;
	}

	/** May be turned off to save flux. */
	public boolean isDroppable() {
		return !essential;
	}

	/** Fires only with a target near: missiles and strike weapons. */
	public boolean requiresTarget() {
		return requiresTarget;
	}

	/** Kept firing at the target when flux allows: essential groups and the main guns. */
	public boolean isHighPriority() {
		return highPriority;
	}
}
