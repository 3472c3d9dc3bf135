/*
 * Market skill effect whose apply takes the skill level and whose unapply removes by id only.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

/**
 * A skill effect on a market. The id keys the modifiers it adds, so that unapplying with the same
 * id removes them.
 */
public interface MarketSkillEffect {
	void apply(MarketAPI market, String id, float level);
	void unapply(MarketAPI market, String id);
}
