/*
 * Holds each member's current and base CR and moves CR by the day: up toward base with supplies,
 * down without. The static helper turns a CR value into flat speed and turn-rate penalties on a
 * ship's stats.
 */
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

	/** The CR a member recovers to while it has supplies. */
	public static final float DEFAULT_BASE_CR = 0.7f;
	/** The CR recovered per day while the fleet has supplies, and lost per day without. */
	public static final float RECOVERY_PER_DAY = 0.05f;

	private float cr = DEFAULT_BASE_CR;
	private float baseCR = DEFAULT_BASE_CR;

	public float getCR() {
		return cr;
	}

	public void setCR(float cr) {
		this.cr = cr;
	}

	public float getBaseCR() {
		return baseCR;
	}

	/**
	 * Changes the CR by delta (negative for a loss), kept within 0 to 1, for the reason given.
	 */
	public void applyCREvent(float delta, String reason) {
		// Example: CR 0.03 with delta -0.05 stops at 0, which isCrashMothballed then reports.
		cr = Math.max(0f, Math.min(1f, cr + delta));
	}

	/** A day's recovery toward the base CR with supplies; without them, a day's loss as large. */
	public void advanceDay(boolean hasSupplies) {
		if (!hasSupplies) {
			applyCREvent(-RECOVERY_PER_DAY, "no supplies");
		} else if (cr < baseCR) {
			// Recovery stops at base CR and never lowers a CR already above it; for example, 0.68
			// becomes 0.7, not 0.73.
			cr = Math.min(baseCR, cr + RECOVERY_PER_DAY);
		}
	}

	public boolean isCrashMothballed() {
		return cr <= 0f;
	}

	/**
	 * Under MALFUNCTION_CR, speed and turning fall linearly to half at zero CR.
	 */
	public static void applyCRToStats(float cr, ShipStats stats, HullSize hullSize) {
		// Example: CR 0.2 gives 0.5 + 0.5 * 0.2 / 0.4 = 0.75, so speed and turn rate each lose a
		// quarter of their base value.
		float mult = cr >= MALFUNCTION_CR ? 1f : 0.5f + 0.5f * cr / MALFUNCTION_CR;
		// Written as a flat amount under CR_MOD_ID; at or above MALFUNCTION_CR the amount is zero.
		stats.getMaxSpeed().modifyFlatAlways(CR_MOD_ID, (mult - 1f) * stats.getMaxSpeed().getBaseValue(), "combat readiness");
		stats.getMaxTurnRate().modifyFlatAlways(CR_MOD_ID, (mult - 1f) * stats.getMaxTurnRate().getBaseValue(), "combat readiness");
	}

	public static void applyCRToShip(float cr, Ship ship) {
		ship.setCurrentCR(cr);
	}
}
