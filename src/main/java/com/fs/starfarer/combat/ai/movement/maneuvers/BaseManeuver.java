/*
 * Subclasses call moveTo, face or faceAlongHeading from their advance. These write the
 * destination, the speed limit and the facing into the autopilot taken from the context's flocking
 * AI, and moveTo records the move angle for getMoveAngle.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * What the maneuvers share: each frame a maneuver tells the ship's autopilot where to go, how fast
 * and which way to face, and the autopilot steers around what is in the way. A maneuver heading
 * for a point slows down in time to stop on it, and never heads off the map.
 */
abstract class BaseManeuver implements ManeuverController {

	/** How far inside the map's edges a maneuver keeps the ship. */
	public static final float MAP_MARGIN = 200f;

	protected Ship ship;
	protected ManeuverController.AIContext context;
	/**
	 * Float.MAX_VALUE until the first moveTo and after reset.
	 */
	protected float moveAngle = Float.MAX_VALUE;

	protected BaseManeuver(Ship ship, ManeuverController.AIContext context) {
		this.ship = ship;
		this.context = context;
	}

	protected ShipAutopilot getAutopilot() {
		return context.getFlockingAI();
	}

	/**
	 * Heads for a point, at full speed until the distance left is what it takes to stop, then
	 * slower; within arrival of it, the ship stops.
	 */
	protected void moveTo(Vector2f dest, float arrival) {
		dest = keepOnMap(dest);
		float dist = Utils.getDistance(ship.getLocation(), dest);
		moveAngle = Utils.getAngle(ship.getLocation(), dest);
		getAutopilot().analyzeLocation(dest);
		float decel = Math.max(1f, ship.getStats().getDeceleration().getModifiedValue());
		float speed = ship.getVelocity().length();
		// The stopping distance at constant deceleration, v squared over 2a, plus the arrival
		// radius.
		float stopDist = speed * speed / (2f * decel) + arrival;
		// Example with speed 200, deceleration 100 and arrival 50. At 250 away the limit is 200 /
		// 300 = 0.67; at 100 away it is 50 / 300, raised to the 0.2 floor below; at 40 away it is
		// 0. Deceleration is floored at 1 so there is no division by zero.
		float limit = dist <= arrival ? 0f : Math.min(1f, (dist - arrival) / Math.max(1f, stopDist - arrival + 100f));
		getAutopilot().setSpeedLimit(Math.max(limit, dist > arrival ? 0.2f : 0f));
	}

	/** The point moved inside the map, far enough from its edges for the ship to stay clear of them. */
	protected Vector2f keepOnMap(Vector2f point) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		float margin = ship.getCollisionRadius() + MAP_MARGIN;
		// Works on a copy, so the caller's point is left as it was.
		Vector2f p = new Vector2f(point);
		// Each axis is clamped on its own to the map's bounds less the ship's radius and
		// MAP_MARGIN.
		p.x = Math.max(map.getMinX() + margin, Math.min(map.getMaxX() - margin, p.x));
		p.y = Math.max(map.getMinY() + margin, Math.min(map.getMaxY() - margin, p.y));
		return p;
	}

	/** Turns the ship to face a point while it moves. */
	protected void face(Vector2f point) {
		getAutopilot().setDesiredFacing(Utils.getAngle(ship.getLocation(), point));
	}

	/** Lets the ship face the way it moves. */
	protected void faceAlongHeading() {
		getAutopilot().setDesiredFacing(Float.MAX_VALUE);
	}

	public float getMoveAngle() {
		return moveAngle;
	}

	public void reset() {
		moveAngle = Float.MAX_VALUE;
	}

	public float getRange() {
		return UNLIMITED_RANGE;
	}

	public float getStandoffRange() {
		return 0f;
	}

	public CombatEntity getAIState() {
		return null;
	}
}
