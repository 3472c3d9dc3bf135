/*
 * Fleet-side view of orders, exposing each ship's assignment as a CombatTask type paired with its
 * target.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.combat.tasks.CombatTask;

/**
 * One side's fleet in a battle, as its orders are seen.
 */
public interface CombatFleetManagerAPI {

	/** The task a ship has been assigned to: its kind and what it is aimed at. */
	interface AssignmentInfo {
		CombatTask.CombatTaskType getType();
		CombatTask.TaskTarget getTarget();
	}
}
