/*
 * Keeps three pieces of shared state: the filed tasks, a map from each member to its current
 * order, and the set of members claimed in the current execution round. Tasks reach members only
 * through orders. assign, giveOrder and clearOrder keep each member on at most one filed task and
 * one order. advance prunes first and executes last, so executeAll only sees members and targets
 * still in the battle.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One side's tasks in a battle and the orders its deployed members carry out. Tasks are kept by
 * priority (CombatTaskGroupCollection); a second task of the same kind on the same target is the
 * first one. Each advance the orders age (a timed-out order lapses), tasks whose target left the
 * battle go, and every task is executed, highest priority first, each handing its members their
 * orders. A member with no order of its own has none (NO_ORDERS) and fights on its own judgement.
 * Tasks and orders are given by fleet command: the battle groups' orders and the admiral AI.
 */
public class CombatTaskManager {

	private CombatFleetManager fleetManager;
	private CombatTaskGroupCollection tasks = new CombatTaskGroupCollection();
	/**
	 * Keyed by member; insertion order decides the order in which advance ages and prunes the
	 * orders.
	 */
	private Map<DeployedMember, CombatOrder> orders = new LinkedHashMap<DeployedMember, CombatOrder>();
	/**
	 * Emptied at the start of every executeAll, so a claim lasts one round.
	 */
	private Set<DeployedMember> claimed = new HashSet<DeployedMember>();
	private boolean fullAssault = false;

	public CombatTaskManager(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
	}

	/** Seconds a member needs to reach a target at its top speed. */
	public static float computeEta(DeployedMember member, CombatTask.TaskTarget target) {
		if (member == null || target == null) return 0f;
		// The floor of 1 avoids dividing by zero for a ship that cannot move. Example: 1000 units
		// at a top speed of 200 gives 5 s; at speed 0 the same distance gives 1000 s.
		float speed = Math.max(1f, member.getShip().getMaxSpeed());
		return Utils.getDistance(member.getLocation(), target.getLocation()) / speed;
	}

	/** Every task, highest priority first. */
	public List<CombatTask> getAllTasks() {
		return tasks.getAllTasks();
	}

	/**
	 * Files a task; a task of the same kind, target and priority already filed is kept instead, and
	 * returned.
	 */
	public CombatTask addTask(CombatTask task) {
		CombatTask existing = tasks.findTask(task.getType(), task.getTarget());
		// A match at another priority does not stop the filing: the new task is set up and added
		// as well.
		if (existing != null && existing.getPriority() == task.getPriority()) return existing;
		// The manager is set before filing so that execute can claim members.
		task.setManager(this);
		tasks.addTask(task);
		return task;
	}

	/** The task of this kind on this target, made and filed at this priority if there is none. */
	public CombatTask createTask(CombatTaskType type, CombatTask.TaskTarget target, int priority) {
		CombatTask existing = tasks.findTask(type, target);
		// An existing task is returned as it is, even when its priority differs from the one asked
		// for.
		if (existing != null) return existing;
		return addTask(new CombatTask(type, target, priority));
	}

	/** Drops a task; members carrying it out are left without orders. */
	public void removeTask(CombatTask task) {
		tasks.removeTask(task.getType(), task.getTarget());
		// Iterates a copy of the keys because orders are removed inside the loop; orders are
		// matched to this task object by identity.
		for (DeployedMember member : new ArrayList<DeployedMember>(orders.keySet())) {
			if (orders.get(member).getTask() == task) orders.remove(member);
		}
		// Clearing the list makes isActive false for the dropped task.
		task.getAssignedMembers().clear();
	}

	/** Assigns a member to a task (and to no other) and orders it to carry the task out. */
	public void assign(DeployedMember member, CombatTask task) {
		unassign(member);
		// unassign only walks filed tasks, so this check still stops a duplicate entry on a task
		// that is not filed.
		if (!task.getAssignedMembers().contains(member)) task.getAssignedMembers().add(member);
		orderToCarryOut(member, task);
	}

	private void unassign(DeployedMember member) {
		for (CombatTask t : tasks.getAllTasks()) t.getAssignedMembers().remove(member);
	}

	/**
	 * Orders the member to carry out a task; an order to carry out the same task is kept as it is.
	 */
	public void orderToCarryOut(DeployedMember member, CombatTask task) {
		CombatOrder current = orders.get(member);
		// Returning early keeps the existing order object, and whatever advance has aged into it,
		// when execute re-issues the same task every round.
		if (current != null && current.getOrderType() == CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK && current.getTask() == task) return;
		orders.put(member, new CombatOrder(CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK, task, member));
	}

	/**
	 * Gives the member an order of its own (a retreat, search and destroy), off any task. A retreat
	 * marks its ship, or every fighter of its wing, as retreating.
	 */
	public void giveOrder(DeployedMember member, CombatOrder order) {
		unassign(member);
		orders.put(member, order);
		if (order.getOrderType() != CombatOrder.OrderType.RETREAT) return;
		List<Ship> ships = member.getWing() != null ? member.getWing().getMembers() : Collections.singletonList(member.getShip());
		// Each ship keeps its own direct-retreat setting; only the retreating flag is forced on.
		for (Ship ship : ships) ship.setRetreating(true, ship.isDirectRetreat());
	}

	/** The member is left without orders, off any task. */
	public void clearOrder(DeployedMember member) {
		unassign(member);
		orders.remove(member);
	}

	/** The member's order; NO_ORDERS when it has none. */
	public CombatOrder getOrdersForFleetMember(DeployedMember member) {
		CombatOrder order = member == null ? null : orders.get(member);
		// A fresh NO_ORDERS order is made on every call and never stored, so nothing a caller does
		// to it sticks.
		if (order == null) return new CombatOrder(CombatOrder.OrderType.NO_ORDERS, false);
		return order;
	}

	/** The highest-priority task aimed at a target, or null. */
	public CombatTask getTaskForTarget(CombatTask.TaskTarget target) {
		List<CombatTask> found = tasks.getTasks(target);
		return found.isEmpty() ? null : found.get(0);
	}

	/** What the ship is assigned to, or null when it carries out no task. */
	public CombatFleetManagerAPI.AssignmentInfo getAssignmentFor(Ship ship) {
		DeployedMember member = fleetManager.getDeployedFleetMember(ship);
		CombatOrder order = member == null ? null : orders.get(member);
		// A ship that is not deployed, has no order, or holds an order of another type gives null.
		if (order == null || order.getOrderType() != CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK || order.getTask() == null) {
			return null;
		}
		return order.getTask();
	}

	/** Whether the whole side has been ordered to attack. */
	public boolean isFullAssault() {
		return fullAssault;
	}

	public void setFullAssault(boolean fullAssault) {
		this.fullAssault = fullAssault;
	}

	/** Claims a member for the task executing now; false if a task executed before it this round has it. */
	boolean claim(DeployedMember member) {
		// Package-private for CombatTask.execute; Set.add returns false when the member is already
		// in the set.
		return claimed.add(member);
	}

	/** Executes every task, highest priority first. */
	public void executeAll() {
		claimed.clear();
		tasks.executeAll();
	}

	/**
	 * Ages the orders (a timed-out one lapses), drops the orders of members that left the battle and
	 * the tasks whose target did, then executes the tasks.
	 */
	public void advance(float amount) {
		for (DeployedMember member : new ArrayList<DeployedMember>(orders.keySet())) {
			CombatOrder order = orders.get(member);
			order.advance(amount);
			if (!fleetManager.getDeployed().contains(member) || order.isTimedOut()) {
				// clearOrder also takes the member off every task, so executeAll below does not
				// re-issue a lapsed order.
				clearOrder(member);
			}
		}
		for (CombatTask task : tasks.getAllTasks()) {
			// Members no longer deployed are dropped from each task before the gone-target check.
			task.getAssignedMembers().retainAll(fleetManager.getDeployed());
			if (isGone(task.getTarget())) removeTask(task);
		}
		executeAll();
	}

	/** A deployed member that left the battle (or is a hulk), or an object the engine let go. */
	private static boolean isGone(CombatTask.TaskTarget target) {
		// A task with no target always counts as gone.
		if (target == null) return true;
		CombatEngine engine = CombatEngine.getInstance();
		if (target instanceof DeployedMember) {
			DeployedMember dm = (DeployedMember) target;
			CombatFleetManager fm = engine.getFleetManager(dm.getMember().getOwner());
			// The deployed check uses the fleet manager of the target's owner, not this side's,
			// because a target may belong to either side; a null ship stops the check before
			// isHulk is read.
			return !fm.getDeployed().contains(dm) || dm.getShip() == null || dm.getShip().isHulk();
		}
		if (target instanceof BaseEntity) return ((BaseEntity) target).wasRemoved();
		// Any other kind of target never counts as gone.
		return false;
	}
}
