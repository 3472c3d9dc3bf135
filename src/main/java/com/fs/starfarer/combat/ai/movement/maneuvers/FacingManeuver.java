/*
 * Drives the ship to a fixed point. Beyond ARRIVAL it closes to half that distance, facing its
 * heading. Inside ARRIVAL it records its facing once on entry and holds it, and arrivedFacing is
 * the state the two branches share.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Takes the ship to a place, facing the way it goes, and holds it there facing the place's
 * direction from where it started.
 */
public class FacingManeuver extends BaseManeuver {

	/** How near the place counts as there. */
	public static final float ARRIVAL = 200f;

	private Vector2f location;
	/**
	 * Float.MAX_VALUE means no facing has been recorded yet. It is reset whenever the ship is
	 * beyond ARRIVAL, so each new arrival records its facing afresh.
	 */
	private float arrivedFacing = Float.MAX_VALUE;

	public FacingManeuver(Ship ship, Vector2f location, ManeuverController.AIContext context) {
		super(ship, context);
		// The point is copied, so later changes to the caller's vector do not move the goal.
		this.location = new Vector2f(location);
	}

	public Vector2f getLocation() {
		return location;
	}

	public void advance(float dt) {
		float dist = Utils.getDistance(ship.getLocation(), location);
		if (dist > ARRIVAL) {
			arrivedFacing = Float.MAX_VALUE;
			moveTo(location, ARRIVAL * 0.5f);
			faceAlongHeading();
		} else {
			if (arrivedFacing == Float.MAX_VALUE) arrivedFacing = ship.getFacing();
			moveTo(location, ARRIVAL);
			getAutopilot().setDesiredFacing(arrivedFacing);
		}
	}

	public boolean isManeuvering() {
		return Utils.getDistance(ship.getLocation(), location) > ARRIVAL;
	}
}
