package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.tasks.CombatOrder;

/**
 * The admiral's strategy for a side that means to get away: it deploys its reserves, fast ships
 * first (DeploymentPlanner's escort mode), and orders every ship off the map by its own edge.
 */
public class EscapeStrategy implements AdmiralStrategy {

	private CombatFleetManager fleetManager;
	private boolean allyMode;
	private DeploymentPlanner planner;
	private float sinceDeploy = 0f;

	public EscapeStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		planner = new DeploymentPlanner(fleetManager);
		planner.setEscortMode(true);
	}

	public void preCombat() {
	}

	public void reassess() {
	}

	public void replan() {
	}

	public void retarget() {
	}

	public float getInterval() {
		return 2f;
	}

	/** Every couple of seconds: reserves in as points allow, and every ship without the order ordered away. */
	public void advance(float deltaTime) {
		sinceDeploy -= deltaTime;
		if (sinceDeploy > 0) return;
		sinceDeploy = getInterval();
		if (!fleetManager.getReserves().isEmpty()) planner.deployFleet();
		for (DeployedMember dm : fleetManager.getDeployed()) {
			if (dm.getMember().isAlly() != allyMode) continue;
			CombatOrder order = fleetManager.getTaskManager(allyMode).getOrdersForFleetMember(dm);
			if (order.getOrderType() != CombatOrder.OrderType.RETREAT) {
				fleetManager.getTaskManager(allyMode).giveOrder(dm, new CombatOrder(CombatOrder.OrderType.RETREAT, false));
			}
		}
	}
}
