/*
 * Represents one order a side can give in battle: its kind, its target, a priority and the
 * deployed members assigned to it. CombatTaskManager files the task, sets itself as manager and
 * fills the assigned list directly. Each round, execute asks the manager to claim every assigned
 * member and issues a carry-out order for those it wins. The kind alone decides the map label and
 * icon.
 */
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

	/** The kinds of task. */
	public static enum CombatTaskType {
		AVOID, LIGHT_ESCORT, DESTROYER_ESCORT, FULL_ESCORT, INTERCEPT, CIVILIAN_CRAFT, DEFEND, CONTROL, HARASS, ENGAGE,
		STRIKE, CARRIER_GROUP, CAPTURE, ASSAULT, STRIKE_FORCE, RECON, RALLY_FIGHTERS, PATROL, RALLY_TASK_FORCE
	}

	/** The task's target seen as a ship. */
	public class TargetObject {
		/** The target's ship, or null when the target is not a deployed ship. */
		public Ship getShip() {
			// A new TargetObject reads the enclosing task's target on each call, so it always
			// follows the task; a target whose getAsDFM is null gives null here.
			CombatFleetManager.DeployedMember dm = target == null ? null : target.getAsDFM();
			return dm == null ? null : dm.getShip();
		}
	}

	private CombatTaskType type;
	private TaskTarget target;
	/**
	 * Handed out live by getAssignedMembers; the manager adds, removes, filters and clears members
	 * through it.
	 */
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

	/** What a kind of task looks like on the command map: its icon. */
	public static class TaskSpec {
		private String iconId;

		public TaskSpec(String iconId) {
			this.iconId = iconId;
		}

		/** The id of the task's icon among the "warroom" sprites. */
		public String getIconId() {
			return iconId;
		}
	}

	private int priority = 0;
	/**
	 * Null until CombatTaskManager.addTask files the task; execute does nothing while it is null.
	 */
	private CombatTaskManager manager;

	/** A task of a priority: where a member is assigned to several, the highest claims it. */
	public CombatTask(CombatTaskType type, TaskTarget target, int priority) {
		this(type, target);
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public CombatTaskManager getManager() {
		return manager;
	}

	public void setManager(CombatTaskManager manager) {
		this.manager = manager;
	}

	/**
	 * Hands each assigned member the order to carry the task out, unless a task of higher priority
	 * already claimed it this round.
	 */
	public void execute() {
		if (manager == null) return;
		// Loops over a copy so the live list can change while orders go out. claim returns false
		// for a member that a task executed earlier in the same round already took, and that
		// member keeps the order it got then.
		for (CombatFleetManager.DeployedMember member : new ArrayList<CombatFleetManager.DeployedMember>(assignedMembers)) {
			if (manager.claim(member)) manager.orderToCarryOut(member, this);
		}
	}

	/** A task is under way while members are assigned to it. */
	public boolean isActive() {
		return !assignedMembers.isEmpty();
	}

	/** The text under the target on the command map: what the task is and who carries it out. */
	public String getAssignmentText() {
		String what;
		switch (type) {
		case INTERCEPT: case STRIKE: case ENGAGE: case HARASS: case ASSAULT: case STRIKE_FORCE:
			what = "Attack";
			break;
		case LIGHT_ESCORT: case DESTROYER_ESCORT: case FULL_ESCORT:
			what = "Escort";
			break;
		case CAPTURE:
			what = "Capture";
			break;
		case DEFEND: case CONTROL:
			what = "Defend";
			break;
		case AVOID:
			what = "Avoid";
			break;
		default:
			// Every other kind, such as PATROL, RECON or CARRIER_GROUP, reads Rally.
			what = "Rally";
		}
		int n = assignedMembers.size();
		if (n == 0) return what;
		// Example: an ENGAGE task with two members reads "Attack: 2 ships"; with none assigned it
		// reads just "Attack".
		return what + ": " + n + (n == 1 ? " ship" : " ships");
	}

	/** The task's look on the map, by its kind. */
	public TaskSpec getSpec() {
		switch (type) {
		case INTERCEPT: case STRIKE: case ENGAGE: case HARASS: case ASSAULT: case STRIKE_FORCE:
			return new TaskSpec("icon_attack");
		case LIGHT_ESCORT: case DESTROYER_ESCORT: case FULL_ESCORT:
			return new TaskSpec("icon_escort");
		case CAPTURE:
			return new TaskSpec("icon_capture");
		case AVOID:
			return new TaskSpec("icon_avoid");
		// Kinds with no case here, DEFEND and CONTROL among them, get the rally icon.
		default:
			return new TaskSpec("icon_rally");
		}
	}
}
