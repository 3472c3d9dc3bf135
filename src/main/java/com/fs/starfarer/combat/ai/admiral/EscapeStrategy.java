/*
 * Each time the base class acts, every deployed ship of this strategy's side that is not already
 * retreating gets a retreat order through the side's task manager. The timing and the deployment
 * of reserves come from FastDeploymentStrategy.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.tasks.CombatOrder;

/**
 * The admiral's strategy for a side that means to get away: it deploys its reserves, fast ships
 * first (DeploymentPlanner's escort mode), and orders every ship off the map by its own edge.
 */
public class EscapeStrategy extends FastDeploymentStrategy {

	public EscapeStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(fleetManager, allyMode);
	}

	/** After the reserves: every ship without the order ordered away. */
	protected void giveOrders() {
		for (DeployedMember dm : fleetManager.getDeployed()) {
			// Members whose ally flag differs from allyMode are skipped, so this side orders only
			// its own kind.
			if (dm.getMember().isAlly() != allyMode) continue;
			CombatOrder order = fleetManager.getTaskManager(allyMode).getOrdersForFleetMember(dm);
			// Ships already under a retreat order are left alone, so the order is not reissued
			// every two seconds.
			if (order.getOrderType() != CombatOrder.OrderType.RETREAT) {
				fleetManager.getTaskManager(allyMode).giveOrder(dm, new CombatOrder(CombatOrder.OrderType.RETREAT, false));
			}
		}
	}
}
