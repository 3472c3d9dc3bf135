/*
 * Drives one battle group each frame. advance first pops an attack order whose target is gone,
 * then re-applies the current order whenever the order instance changed, the membership changed,
 * or a reset or new order marked the group dirty. Applying first releases whatever the last order
 * set up, then turns the order into a task, or into direct orders, in the task manager of the
 * first member's side. The task and any waypoint belong to this object until dropTask or reset
 * releases them, and the leader is cached and chosen again only when needed.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.CombatGroup;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries out a battle group's current fleet order through its side's task manager: a move sets a
 * waypoint for the group to rally at, an attack sends it at the target, a defend order has it escort
 * a ship or hold a point, a capture takes it to the objective, engage lets it search and destroy on
 * its own judgement, and a retreat takes it off the map. An attack is done once its target is gone;
 * the group then fights on its own.
 */
public class BattleGroupAI {

	private CombatGroup group;
	/**
	 * The order last applied, compared by reference in advance; null when none has been applied or
	 * the last one was completed.
	 */
	private FleetOrder applied;
	/**
	 * Snapshot of the members taken when the order was applied. A list that differs, even only in
	 * order, causes the order to be applied again, and dropTask unassigns exactly these members.
	 */
	private List<DeployedMember> appliedTo = new ArrayList<DeployedMember>();
	/**
	 * Task made for the last order; stays null for engage, retreat, no order or an empty group.
	 */
	private CombatTask task;
	private BattlefieldWaypoint waypoint;
	private DeployedMember leader;
	/**
	 * Starts true so that the first advance applies whatever the group has, even a null order.
	 */
	private boolean dirty = true;

	public BattleGroupAI(CombatGroup group) {
		this.group = group;
	}

	private CombatFleetManager getFleetManager() {
		return CombatEngine.getInstance().getFleetManager(group.getGroupId());
	}

	public void advance(float amount) {
		FleetOrder order = group.getCurrentOrder();
		// At most one order is completed per frame; if the next order is also a finished attack,
		// it is popped on the following advance.
		if (order != null && isDone(order)) {
			group.completeCurrentOrder();
			order = group.getCurrentOrder();
			dirty = true;
		}
		// Reference comparison: a different FleetOrder instance with the same content is still
		// applied again.
		if (dirty || order != applied || !appliedTo.equals(group.getMembers())) {
			apply(order);
			dirty = false;
		}
	}

	/** An attack is done when its target has left the battle or is a hulk. */
	private boolean isDone(FleetOrder order) {
		// Only an attack with a target member can finish here; every other order stays current
		// until the group completes it.
		if (order.getType() != FleetOrder.OrderType.ATTACK || order.getDeployedMember() == null) return false;
		DeployedMember target = order.getDeployedMember();
		// The fleet manager consulted is the target's own side's, found from the member's owner.
		CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(target.getMember().getOwner());
		// The target counts as gone when it is no longer deployed, has no ship, or its ship is a
		// hulk.
		return !fm.getDeployed().contains(target) || target.getShip() == null || target.getShip().isHulk();
	}

	private void apply(FleetOrder order) {
		// Kept to tell a group whose order has just completed from one that never had an order.
		FleetOrder previous = applied;
		// Must run before appliedTo is replaced, because dropTask unassigns the old snapshot's
		// members.
		dropTask();
		applied = order;
		appliedTo = new ArrayList<DeployedMember>(group.getMembers());
		// An empty group still records the order and snapshot, so advance does not apply it again
		// every frame, but nothing is created.
		if (group.hasNoMembers()) return;
		// All members go to the one manager picked by whether the first member is an ally.
		CombatTaskManager tm = getFleetManager().getTaskManager(group.getMembers().get(0).getMember().isAlly());
		if (order == null) {
			// a group whose last order is done fights on its own; one that never had an order
			// leaves its members' orders (an admiral's tasks) alone
			if (previous != null) {
				for (DeployedMember m : group.getMembers()) tm.clearOrder(m);
			}
			return;
		}
		switch (order.getType()) {
		case MOVE:
			waypoint = new BattlefieldWaypoint(group.getGroupId(), order.getDestination(), false);
			CombatEngine.getInstance().addObject(waypoint);
			// joined at once: a queued waypoint reads as removed, and the task on it would be dropped
			CombatEngine.getInstance().executeAdds();
			task = tm.createTask(CombatTaskType.RALLY_TASK_FORCE, waypoint, 10);
			break;
		case ATTACK:
			task = tm.createTask(CombatTaskType.INTERCEPT, order.getDeployedMember(), 10);
			break;
		case DEFEND:
			if (order.getDeployedMember() != null) {
				task = tm.createTask(CombatTaskType.LIGHT_ESCORT, order.getDeployedMember(), 10);
			} else {
				waypoint = new BattlefieldWaypoint(group.getGroupId(), order.getDestination(), false);
				CombatEngine.getInstance().addObject(waypoint);
				CombatEngine.getInstance().executeAdds();
				task = tm.createTask(CombatTaskType.DEFEND, waypoint, 10);
			}
			break;
		case CAPTURE:
			task = tm.createTask(CombatTaskType.CAPTURE, order.getObjective(), 10);
			break;
		case REPAIR_AND_REFIT:
			// The refitting member is the escort target, and the loop below keeps it off its own
			// task.
			task = tm.createTask(CombatTaskType.LIGHT_ESCORT, order.getDeployedMember(), 10);
			break;
		case ENGAGE:
			// Engage and retreat give each member a direct order and return before the assign
			// loop, so task stays null and dropTask has nothing to release later.
			for (DeployedMember m : group.getMembers()) tm.giveOrder(m, new CombatOrder(CombatOrder.OrderType.SEARCH_AND_DESTROY, false));
			return;
		case RETREAT:
			for (DeployedMember m : group.getMembers()) tm.giveOrder(m, new CombatOrder(CombatOrder.OrderType.RETREAT, false));
			return;
		}
		// Every member except the order's own member joins the task, so an escorted or refitting
		// ship never escorts itself; for an attack the target is an enemy and nobody is skipped.
		for (DeployedMember m : group.getMembers()) {
			if (m == order.getDeployedMember()) continue;
			tm.assign(m, task);
		}
	}

	/** The task made for the last order goes, with its waypoint, once no other group uses it. */
	private void dropTask() {
		if (task != null) {
			CombatTaskManager tm = task.getManager();
			// Only this group's members leave the task, so members of other groups on the same
			// task keep it.
			for (DeployedMember m : appliedTo) task.getAssignedMembers().remove(m);
			// The task is removed only once nobody is left on it and it still has a manager.
			if (tm != null && task.getAssignedMembers().isEmpty()) {
				tm.removeTask(task);
				// The waypoint goes only together with the task; if other members still use the
				// task, both stay and this group just forgets them.
				if (waypoint != null) CombatEngine.getInstance().removeObject(waypoint);
			}
		}
		// Cleared whether or not the task was removed, so this group never touches it again.
		task = null;
		waypoint = null;
	}

	/**
	 * The group's leader: its largest ship (the first of equals), kept while it stays in the group.
	 */
	public DeployedMember getGroupLeader() {
		// The cached leader is kept while it is still a member and has a ship that is not a hulk,
		// even if a larger ship joins later.
		if (leader != null && group.getMembers().contains(leader) && leader.getShip() != null && !leader.getShip().isHulk()) return leader;
		leader = null;
		for (DeployedMember m : group.getMembers()) {
			if (m.getShip() == null || m.getShip().isHulk()) continue;
			// Strict comparison keeps the first of equal size in member order; null is returned
			// when every ship is missing or a hulk.
			if (leader == null || size(m) > size(leader)) leader = m;
		}
		return leader;
	}

	private static int size(DeployedMember m) {
		ShipAPI.HullSize size = m.getTargetSize();
		// Fighter wings count as 0; other members rank by the hull-size enum's ordinal, so a size
		// outranks another only if it comes later in the enum.
		return m.isFighterWing() ? 0 : size.ordinal();
	}

	/** The group emptied or was split: what it had set up goes, and the next order is applied afresh. */
	public void reset() {
		dropTask();
		leader = null;
		// With applied null, a group that has no order after the reset leaves its members' orders
		// alone.
		applied = null;
		appliedTo.clear();
		dirty = true;
	}

	/** A new order was given (whether or not a command point allowed queuing it): apply afresh. */
	public void notifyNewOrderGivenToBattleGroup(FleetOrder order) {
		// The order argument is not read; the next advance applies whatever order is current.
		dirty = true;
	}
}
