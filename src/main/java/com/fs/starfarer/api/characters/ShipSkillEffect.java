/*
 * Ship skill effect given the ship's stats and hull size in both calls; apply also takes the skill
 * level, while unapply needs only the id.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

/**
 * A skill effect on a ship's stats. The id keys the modifiers it adds, so that unapplying with the
 * same id removes them.
 */
public interface ShipSkillEffect {
	void apply(MutableShipStatsAPI stats, HullSize hullSize, String id, float level);
	void unapply(MutableShipStatsAPI stats, HullSize hullSize, String id);
}
