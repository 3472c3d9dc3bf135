/*
 * Holds two StatBonus objects created once and handed out by reference, so modifiers added through
 * a getter stay on the shared object.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

/**
 * A campaign fleet's stats that skills and conditions modify: its sensor range and its fleetwide
 * maximum burn level.
 */
public class MutableFleetStats implements MutableFleetStatsAPI {

	private StatBonus sensorRangeMod = new StatBonus();
	private StatBonus fleetwideMaxBurnMod = new StatBonus();

	public StatBonus getSensorRangeMod() {
		return sensorRangeMod;
	}

	/**
	 * FleetData.getBurnLevel passes the slowest member's burn level through this.
	 */
	public StatBonus getFleetwideMaxBurnMod() {
		return fleetwideMaxBurnMod;
	}
}
