/*
 * Fleet-wide skill effect: apply adds modifiers for the given skill level to the fleet's stats,
 * and unapply needs only the id to take them off.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

/**
 * A skill effect on the stats of the character's fleet. The id keys the modifiers it adds, so
 * that unapplying with the same id removes them.
 */
public interface FleetStatsSkillEffect {
	void apply(MutableFleetStatsAPI stats, String id, float level);
	void unapply(MutableFleetStatsAPI stats, String id);
}
