/*
 * apply adds a flat bonus to the ship's time multiplier that grows with effect level, and unapply
 * removes it by id. The override methods all return -1, and status index 0 yields the one status
 * line.
 */
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

/**
 * The phase cloak's effect on its ship's stats: while phased, the ship's time runs faster, up to
 * MAX_TIME_MULT at full effect. Its top speed while phased falls with its hard flux (the phase
 * cloak system applies that), from full speed at none to MIN_SPEED_MULT of it at
 * BASE_FLUX_LEVEL_FOR_MIN_SPEED and above.
 */
public class PhaseCloakStats implements ShipSystemStatsScript {

	/** Whether hard flux slows a phased ship. */
	public static final boolean FLUX_LEVEL_AFFECTS_SPEED = true;
	/** The hard flux level at which a phased ship is slowest. */
	public static final float BASE_FLUX_LEVEL_FOR_MIN_SPEED = 0.5f;
	/** A phased ship's slowest speed, as a fraction of its top speed. */
	public static final float MIN_SPEED_MULT = 0.5f;
	/** How much faster a phased ship's time runs at full effect. */
	public static final float MAX_TIME_MULT = 3f;

	/** The time multiplier the cloak gives these stats at full effect. */
	public static float getMaxTimeMult(MutableShipStatsAPI stats) {
		// Ignores the stats it is given and returns the constant, so every ship gets the same
		// maximum.
		return MAX_TIME_MULT;
	}

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// The bonus is (3 - 1) * effectLevel: +1 at effect 0.5 and +2 at full, so a multiplier
		// starting at 1 reaches MAX_TIME_MULT.
		stats.getTimeMult().modifyFlatAlways(id, (getMaxTimeMult(stats) - 1f) * effectLevel, "phase cloak");
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		// Removes the bonus under the same id apply used, whatever the effect level was.
		stats.getTimeMult().unmodify(id);
	}

	public float getInOverride(ShipAPI ship) {
		// All five override getters return -1 for every ship.
		return -1;
	}

	public float getOutOverride(ShipAPI ship) {
		return -1;
	}

	public float getActiveOverride(ShipAPI ship) {
		return -1;
	}

	public int getUsesOverride(ShipAPI ship) {
		return -1;
	}

	public float getRegenOverride(ShipAPI ship) {
		return -1;
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
		// Only index 0 yields a status, whatever the state or effect level; every other index
		// gives null.
		if (index == 0) {
			return new StatusData("time flow altered", false);
		}
		return null;
	}

	public String getDisplayNameOverride(State state, float effectLevel) {
		// Null for every state and effect level.
		return null;
	}
}
