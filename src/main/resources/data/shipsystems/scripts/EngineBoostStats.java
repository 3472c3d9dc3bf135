/*
 * Scales four movement stats with the system's effect level while it is active, and removes all
 * four under the same id when it stops.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

/**
 * The engine boost's effect: while it is on, the ship's top speed, acceleration and turn rate rise
 * with the effect level; at full effect top speed is 150 higher.
 */
public class EngineBoostStats implements ShipSystemStatsScript {

	public static final float SPEED_BONUS = 150f;
	public static final float ACCELERATION_BONUS = 300f;
	public static final float TURN_BONUS = 30f;

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// At effect level 0.5 this gives +75 top speed, +150 acceleration and deceleration, and
		// +15 turn rate.
		stats.getMaxSpeed().modifyFlatAlways(id, SPEED_BONUS * effectLevel, "engine boost");
		stats.getAcceleration().modifyFlatAlways(id, ACCELERATION_BONUS * effectLevel, "engine boost");
		// Deceleration takes the acceleration bonus.
		stats.getDeceleration().modifyFlatAlways(id, ACCELERATION_BONUS * effectLevel, "engine boost");
		stats.getMaxTurnRate().modifyFlatAlways(id, TURN_BONUS * effectLevel, "engine boost");
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		// Removes the modifiers keyed by the id apply used, so both calls must get the same id.
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
		stats.getDeceleration().unmodify(id);
		stats.getMaxTurnRate().unmodify(id);
	}

	public float getInOverride(ShipAPI ship) {
		// All five overrides return -1 for any ship.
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
		if (index == 0) {
			// The int cast truncates: at effect level 0.333 the bonus is 49.95, shown as 49.
			return new StatusData("top speed +" + (int) (SPEED_BONUS * effectLevel), false);
		}
		// Any other index gives no status line.
		return null;
	}

	public String getDisplayNameOverride(State state, float effectLevel) {
		return null;
	}
}
