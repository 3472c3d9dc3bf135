package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A task that a fleet's ships are given in battle.
 */
public class CombatTask implements CombatFleetManagerAPI.AssignmentInfo {

	/** Something a task can be aimed at: a ship, an objective or a waypoint. */
	public interface TaskTarget {
		String getIconName();
		String getDisplayName();
		String getDisplayNameForTask();
		ShipAPI.HullSize getTargetSize();
		CombatFleetManager.DeployedMember getAsDFM();
		int getOwner();
		Vector2f getLocation();
	}

	// ship-AI side
	/** The kinds of task. */
	public static enum CombatTaskType {
		AVOID, LIGHT_ESCORT, DESTROYER_ESCORT, FULL_ESCORT, INTERCEPT, CIVILIAN_CRAFT, DEFEND, CONTROL, HARASS, ENGAGE,
		STRIKE, CARRIER_GROUP, CAPTURE, ASSAULT, STRIKE_FORCE, RECON, RALLY_FIGHTERS, PATROL, RALLY_TASK_FORCE
	}

	/** The task's target seen as a ship. */
	public class TargetObject {
		/** The target's ship, or null when the target is not a deployed ship. */
		public Ship getShip() {
			CombatFleetManager.DeployedMember dm = target == null ? null : target.getAsDFM();
			return dm == null ? null : dm.getShip();
		}
	}

	private CombatTaskType type;
	private TaskTarget target;
	private List<CombatFleetManager.DeployedMember> assignedMembers = new ArrayList<CombatFleetManager.DeployedMember>();

	public CombatTask(CombatTaskType type, TaskTarget target) {
		this.type = type;
		this.target = target;
	}

	public CombatTaskType getType() {
		return type;
	}

	public TaskTarget getTarget() {
		return target;
	}

	public TargetObject getTargetObject() {
		return new TargetObject();
	}

	public List<CombatFleetManager.DeployedMember> getAssignedMembers() {
		return assignedMembers;
	}
}
