package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One side's tasks in a battle and the orders its deployed members carry out. A member with no
 * order of its own has none (NO_ORDERS) and fights on its own judgement. Tasks and orders are
 * given by fleet command; until it gives any, every member is without orders.
 */
public class CombatTaskManager {

	private CombatFleetManager fleetManager;
	private List<CombatTask> tasks = new ArrayList<CombatTask>();
	private Map<DeployedMember, CombatOrder> orders = new LinkedHashMap<DeployedMember, CombatOrder>();
	private boolean fullAssault = false;

	public CombatTaskManager(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
	}

	/** Seconds a member needs to reach a target at its top speed. */
	public static float computeEta(DeployedMember member, CombatTask.TaskTarget target) {
		if (member == null || target == null) return 0f;
		float speed = Math.max(1f, member.getShip().getMaxSpeed());
		return Utils.getDistance(member.getLocation(), target.getLocation()) / speed;
	}

	public List<CombatTask> getAllTasks() {
		return tasks;
	}

	/** The member's order; NO_ORDERS when it has none. */
	public CombatOrder getOrdersForFleetMember(DeployedMember member) {
		CombatOrder order = member == null ? null : orders.get(member);
		if (order == null) return new CombatOrder(CombatOrder.OrderType.NO_ORDERS, false);
		return order;
	}

	/** The task aimed at a target, or null. */
	public CombatTask getTaskForTarget(DeployedMember target) {
		for (CombatTask task : tasks) {
			if (task.getTarget() == target) return task;
		}
		return null;
	}

	/** What the ship is assigned to, or null when it carries out no task. */
	public CombatFleetManagerAPI.AssignmentInfo getAssignmentFor(Ship ship) {
		DeployedMember member = fleetManager.getDeployedFleetMember(ship);
		CombatOrder order = member == null ? null : orders.get(member);
		if (order == null || order.getOrderType() != CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK || order.getTask() == null) {
			return null;
		}
		return order.getTask();
	}

	/** Whether the whole side has been ordered to attack. */
	public boolean isFullAssault() {
		return fullAssault;
	}
}
