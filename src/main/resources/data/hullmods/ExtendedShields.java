/*
 * Adds a flat 60 to the ship's shield arc bonus once the ship is created, under the id the caller
 * passes.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * Extended Shields: the shield covers an arc wider by SHIELD_ARC_BONUS degrees.
 */
public class ExtendedShields implements HullModEffect {

	public static final float SHIELD_ARC_BONUS = 60f;

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getMutableStats().getShieldArcBonus().modifyFlat(id, SHIELD_ARC_BONUS, "extended shields");
	}
}
