/*
 * Holds one order's type plus either a combat task or a free-form payload, and times it against a
 * limit. A caller advances it each frame with advance, then reads isTimedOut and isInitial;
 * matches tells whether a new order is the same as the current one.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;

public class CombatOrder {

	public static enum OrderType {
		CARRY_OUT_COMBAT_TASK,
	
		RETREAT,             
		REPAIR_AND_REFIT,    
	
		SEARCH_AND_DESTROY,
	
		NO_ORDERS
		;
	}
	
	private OrderType orderType;
	
	private CombatTask task;
	
	private java.lang.Object payload;
	
	private boolean initial = true;
	
	private float elapsed = 0f;
	
	private float timeLimit = 30f;
	
	private boolean suspended = false;
	
	/**
	 * Only strike-force and rally-fighter tasks get a real limit, the ETA from the destination
	 * member to the task's target; every other case gets a very large value, so the order does not
	 * time out in practice.
	 */
	public CombatOrder(OrderType orderType, CombatTask task, CombatFleetManager.DeployedMember destination) {
		this.orderType = orderType;
		this.task = task;
		if (task != null && task.getType() == CombatTaskType.RALLY_TASK_FORCE) {
			timeLimit = 10000000f;
		} else if (task != null && (task.getType() == CombatTaskType.STRIKE_FORCE || task.getType() == CombatTaskType.RALLY_FIGHTERS)) {
			timeLimit = CombatTaskManager.computeEta(destination, task.getTarget());
		} else {
			timeLimit = 10000000f;
		}
	}
	
	public CombatOrder(OrderType orderType, boolean suspended) {
		this.orderType = orderType;
		this.suspended = suspended;
		timeLimit = 10000000f;
	}
	
	public CombatOrder(OrderType orderType, java.lang.Object payload) {
		this.orderType = orderType;
		this.payload = payload;
		timeLimit = 10000000f;
	}
	
	public boolean isSuspended() {
		return suspended;
	}
	
	public OrderType getOrderType() {
		return orderType;
	}

	public CombatTask getTask() {
		return task;
	}
	
	public java.lang.Object getPayload() {
		return payload;
	}

	public void setPayload(java.lang.Object payload) {
		this.payload = payload;
	}

	/**
	 * Task and payload are compared by reference, so two distinct but equal-looking payload
	 * objects do not match.
	 */
	public boolean matches(CombatOrder other) {
		if (other != null &&
			orderType == other.orderType &&
			task == other.task &&
			payload == other.payload) {
			return true;
		}
		return false;
	}
	

	/**
	 * elapsed grows even while the engine is paused, but initial is cleared only by an advance
	 * made while it runs.
	 */
	public void advance(float amount) {
		if (!CombatEngine.getInstance().isPaused()) {
			initial = false;
		} 
		elapsed += amount;
	}

	public float getElapsed() {
		return elapsed;
	}

	/**
	 * The comparison is strict, so an elapsed time exactly equal to the limit is not yet timed
	 * out.
	 */
	public boolean isTimedOut() {
		if (elapsed > timeLimit) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInitial() {
		return initial;
	}

	public void setInitial(boolean initial) {
		if (initial) System.out.println("23r23r32r2");
		this.initial = initial;
	}
	
	
	
}
