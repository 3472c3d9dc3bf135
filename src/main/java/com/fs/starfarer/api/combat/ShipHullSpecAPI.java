/*
 * Hull spec contract holding type hints and the engine spec, whose getters and setters edit the
 * base handling values that ships on the hull start from.
 */
package com.fs.starfarer.api.combat;

/**
 * The data of a hull, shared by every ship built on it.
 */
public interface ShipHullSpecAPI {

	/** Hints to the AI and the fleet code about how a hull is used. */
	enum ShipTypeHints {
		NO_AUTO_ESCORT, CIVILIAN
	}

	/** A hull's handling. */
	interface EngineSpecAPI {
		float getTurnAcceleration();
		void setTurnAcceleration(float turnAcceleration);
		float getMaxTurnRate();
		void setMaxTurnRate(float maxTurnRate);
		float getAcceleration();
		void setAcceleration(float acceleration);
		float getDeceleration();
		void setDeceleration(float deceleration);
		float getMaxSpeed();
		void setMaxSpeed(float maxSpeed);
		/**
		 * Takes a ship's stats as well as these base values.
		 */
		String getManeuverabilityDisplayName(MutableShipStatsAPI stats);
	}
}
