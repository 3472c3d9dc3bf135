/*
 * Holds one static helper that works without a maneuver's moveTo. Each frame it issues raw
 * accelerate or decelerate commands to the ship from the relative speed and distance, and sets the
 * landing flag from the distance.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Close-in flying shared by small craft: bringing a ship up to a point on another, moving one,
 * to touch down on it.
 */
public class ShipMovement {

	/**
	 * Flies the ship onto a point of the target, matching the target's motion: it turns toward the
	 * point and thrusts while the point is farther than it takes to stop, then brakes. Within
	 * arrival of the point the ship is landing on the target.
	 */
	public static void moveTowardTarget(float dt, Ship ship, Vector2f point, Ship target, float arrival) {
		float dist = Utils.getDistance(ship.getLocation(), point);
		ShipTargeting.turnTowardPoint(ship, point);
		Vector2f relVel = Vector2f.sub(ship.getVelocity(), target.getVelocity(), new Vector2f());
		float relSpeed = relVel.length();
		// Floored at 1, so a zero deceleration stat cannot cause a division by zero.
		float decel = Math.max(1f, ship.getStats().getDeceleration().getModifiedValue());
		// Braking distance is v²/(2a) at the speed relative to the target; a relative speed of 200
		// with a deceleration of 100 needs 200 units.
		float stopDist = relSpeed * relSpeed / (2f * decel);
		// The ship thrusts only while the point is beyond the stopping distance plus half the
		// arrival, and lies in the 30-degree arc of the nose, so it never thrusts while still
		// turning.
		if (dist > stopDist + arrival * 0.5f && Utils.isInArc(ship.getFacing(), 30f, ship.getLocation(), point)) {
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
		} else if (relSpeed > 10f) {
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
		}
		// The landing flag is set again every call, so it clears as soon as the ship drifts out
		// past arrival.
		ship.setLanding(dist < arrival);
	}
}
