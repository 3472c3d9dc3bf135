/*
 * Runs the escape and pursuit strategies on a countdown. Each advance subtracts the frame time;
 * when the timer is spent, advance resets it, deploys reserves through an escort-mode
 * DeploymentPlanner if any remain, and then calls the subclass's giveOrders.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;

/**
 * The part the escape and pursuit strategies share: every couple of seconds the side's reserves come in as the
 * points allow, fast ships first (DeploymentPlanner's escort mode), then the strategy orders its ships.
 */
abstract class FastDeploymentStrategy implements AdmiralStrategy {

	protected CombatFleetManager fleetManager;
	protected boolean allyMode;
	private DeploymentPlanner planner;
	private float sinceOrders = 0f;

	FastDeploymentStrategy(CombatFleetManager fleetManager, boolean allyMode) {
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		planner = new DeploymentPlanner(fleetManager);
		planner.setEscortMode(true);
	}

	/**
	 * All the work happens in advance, so the other strategy hooks do nothing here.
	 */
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

	public void advance(float deltaTime) {
		// sinceOrders counts down and starts at 0, so the first call acts at once. With 0.5 s
		// frames it then acts every fourth frame, and any overshoot is dropped when it resets.
		sinceOrders -= deltaTime;
		if (sinceOrders > 0) return;
		sinceOrders = getInterval();
		if (!fleetManager.getReserves().isEmpty()) planner.deployFleet();
		giveOrders();
	}

	/** Orders the side's ships, after the reserves have come in. */
	protected abstract void giveOrders();
}
