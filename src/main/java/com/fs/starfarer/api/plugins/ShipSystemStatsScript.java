/*
 * Describes a ship system's stat effect as a pair of calls keyed by one id. apply adds modifiers
 * under that id each frame, and unapply removes them by the same id, so both must receive matching
 * ids. The override getters let one ship differ from the spec. The status and name methods, given
 * the state and effect level, supply what is shown while the system runs.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * The effect of a ship system on its ship's stats, named by the system's spec. Each frame the system is
 * charging, active or charging down, apply runs with the effect level (0 to 1); unapply runs once when the
 * effect is over. Every modifier goes under the given id, so unapply can take it off again. The overrides
 * replace the spec's times and uses for one ship; a negative value means no override.
 */
public interface ShipSystemStatsScript {

	/** The system's state, as the script sees it. */
	enum State {
		/**
		 * IN, ACTIVE and OUT are the charging, active and charging-down states in which apply
		 * runs.
		 */
		IDLE, IN, ACTIVE, OUT, COOLDOWN
	}

	/** One status line the system shows while the script applies. */
	class StatusData {
		/**
		 * Public mutable fields, set by the constructor and readable directly.
		 */
		public String text;
		public boolean isDebuff;

		public StatusData(String text, boolean isDebuff) {
			this.text = text;
			this.isDebuff = isDebuff;
		}
	}

	void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);
	void unapply(MutableShipStatsAPI stats, String id);

	float getInOverride(ShipAPI ship);
	float getOutOverride(ShipAPI ship);
	float getActiveOverride(ShipAPI ship);
	int getUsesOverride(ShipAPI ship);
	float getRegenOverride(ShipAPI ship);

	/** The status line with this index (from 0), or null when there is none. */
	StatusData getStatusData(int index, State state, float effectLevel);
	/** The name to show instead of the spec's, or null. */
	String getDisplayNameOverride(State state, float effectLevel);
}
