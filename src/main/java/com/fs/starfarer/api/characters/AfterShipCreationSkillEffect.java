/*
 * Skill effect hooks on the finished ship, applied and removed in pairs that share one id.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.ShipAPI;

/**
 * The part of a ship skill effect that works on the built ship rather than on its stats. The id
 * keys whatever the effect adds, so that unapplying with the same id removes it.
 */
public interface AfterShipCreationSkillEffect {
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);
	void unapplyEffectsAfterShipCreation(ShipAPI ship, String id);
}
