package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;

/**
 * A fleet member's combat readiness (CR, 0 to 1). Below MALFUNCTION_CR a ship's engines lose speed in
 * proportion; a ship at zero CR is crash-mothballed and launches no fighters.
 */
public class RepairTracker implements RepairTrackerAPI {

	public static final float MALFUNCTION_CR = 0.4f;
	public static final String CR_MOD_ID = "cr_effect";

	private float cr = 0.7f;

	public float getCR() {
		return cr;
	}

	public void setCR(float cr) {
		this.cr = cr;
	}

	public boolean isCrashMothballed() {
		return cr <= 0f;
	}

	/**
	 * Under MALFUNCTION_CR, speed and turning fall linearly to half at zero CR.
	 */
	public static void applyCRToStats(float cr, ShipStats stats, HullSize hullSize) {
		float mult = cr >= MALFUNCTION_CR ? 1f : 0.5f + 0.5f * cr / MALFUNCTION_CR;
		stats.getMaxSpeed().modifyFlatAlways(CR_MOD_ID, (mult - 1f) * stats.getMaxSpeed().getBaseValue(), "combat readiness");
		stats.getMaxTurnRate().modifyFlatAlways(CR_MOD_ID, (mult - 1f) * stats.getMaxTurnRate().getBaseValue(), "combat readiness");
	}

	public static void applyCRToShip(float cr, Ship ship) {
		ship.setCurrentCR(cr);
	}
}
