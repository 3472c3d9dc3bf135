/*
 * Lowers the ship's hull damage taken multiplier by a flat 0.3 after creation; from a base of 1
 * that leaves 0.7.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * Reinforced Bulkheads: the hull takes HULL_DAMAGE_REDUCTION less of the damage that gets through
 * the armor.
 */
public class ReinforcedHull implements HullModEffect {

	public static final float HULL_DAMAGE_REDUCTION = 0.3f;

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getMutableStats().getHullDamageTakenMult().modifyFlatAlways(id, -HULL_DAMAGE_REDUCTION, "reinforced bulkheads");
	}
}
