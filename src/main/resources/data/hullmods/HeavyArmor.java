/*
 * Adds a flat 100 to the ship's armor bonus once the ship is created, under the caller's id.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * Heavy Armor: the hull's armor rating is higher by ARMOR_BONUS.
 */
public class HeavyArmor implements HullModEffect {

	public static final float ARMOR_BONUS = 100f;

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
		ship.getMutableStats().getArmorBonus().modifyFlat(id, ARMOR_BONUS, "heavy armor");
	}
}
