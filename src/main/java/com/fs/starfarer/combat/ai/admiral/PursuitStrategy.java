/*
 * Every two seconds, after the base class has deployed reserves, each live ship of this side is
 * matched to the nearest enemy ship visible through its own fog of war and assigned to an
 * intercept task on that ship. A ship that sees no enemy keeps its current orders.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

/**
 * The admiral's strategy against a side that means to get away: it deploys its fast ships first
 * (DeploymentPlanner's escort mode) and sends each of its ships at the nearest enemy ship it can see.
 */
public class PursuitStrategy extends FastDeploymentStrategy {

	public PursuitStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(fleetManager, allyMode);
	}

	/** After the reserves: each ship sent at its nearest visible enemy. */
	protected void giveOrders() {
		CombatEngine engine = CombatEngine.getInstance();
		// The opposing side is found as 1 - owner, so owners are taken to be 0 and 1.
		CombatFleetManager enemy = engine.getFleetManager(1 - fleetManager.getOwner());
		CombatTaskManager tm = fleetManager.getTaskManager(allyMode);
		for (DeployedMember dm : fleetManager.getDeployed()) {
			if (dm.getMember().isAlly() != allyMode || dm.getShip() == null || dm.getShip().isHulk()) continue;
			DeployedMember nearest = null;
			float best = Float.MAX_VALUE;
			// Every enemy ship is checked for every own ship, so the cost is own ships times enemy
			// ships.
			for (DeployedMember e : enemy.getDeployed()) {
				if (e.getShip() == null || e.getShip().isHulk()) continue;
				if (!engine.getFogOfWar(fleetManager.getOwner()).isVisible(e.getShip())) continue;
				float dist = Utils.getDistance(dm.getLocation(), e.getLocation());
				if (dist < best) {
					best = dist;
					nearest = e;
				}
			}
			if (nearest == null) continue;
			CombatTask task = tm.createTask(CombatTaskType.INTERCEPT, nearest, 5);
			// The ship is assigned only when it is not already on that task, so a ship chasing its
			// target is not reassigned each tick.
			if (!task.getAssignedMembers().contains(dm)) tm.assign(dm, task);
		}
	}
}
