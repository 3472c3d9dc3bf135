/*
 * Each frame the goal is a point 1000 units past the retreat edge, straight above or below the
 * ship's current x, so the path runs square to that edge. keepOnMap is overridden so this off-map
 * point is used as it is. isManeuvering ends once the ship's whole radius has crossed the edge.
 * The edge is chosen from the original owner, so a ship that has changed sides still leaves by its
 * first side's edge.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;

import org.lwjgl.util.vector.Vector2f;

/**
 * Takes the ship off the battlefield by its own side's edge of the map (the bottom for the first
 * side, the top for the other), by the shortest way and facing the way it goes.
 */
public class RetreatManeuver extends BaseManeuver {

	private ShipAutopilot autopilot;

	public RetreatManeuver(Ship ship, ShipAutopilot autopilot, ManeuverController.AIContext context) {
		super(ship, context);
		this.autopilot = autopilot;
	}

	/** How far the ship is from an edge of the map. */
	public static float getDistanceToEdge(Ship ship, CombatMap.Edge edge) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		switch (edge) {
			case TOP:
				return map.getMaxY() - ship.getLocation().y;
			case BOTTOM:
				return ship.getLocation().y - map.getMinY();
			case LEFT:
				return ship.getLocation().x - map.getMinX();
			case RIGHT:
				return map.getMaxX() - ship.getLocation().x;
		}
		// Reached only for an edge outside the four cases; such an edge never counts as reached.
		return Float.MAX_VALUE;
	}

	/** The edge the ship's side retreats by. */
	public static CombatMap.Edge getRetreatEdge(Ship ship) {
		// Owner 0 leaves by the bottom edge, and every other owner by the top.
		return ship.getOriginalOwner() == 0 ? CombatMap.Edge.BOTTOM : CombatMap.Edge.TOP;
	}

	public void advance(float dt) {
		CombatMap map = CombatEngine.getInstance().getCombatMap();
		// The goal lies 1000 units past the edge, so it stays ahead of the ship until the ship has
		// fully crossed.
		float y = getRetreatEdge(ship) == CombatMap.Edge.BOTTOM ? map.getMinY() - 1000f : map.getMaxY() + 1000f;
		Vector2f dest = new Vector2f(ship.getLocation().x, y);
		moveTo(dest, 0f);
		autopilot.setSpeedLimit(1f);
		faceAlongHeading();
	}

	/** The point beyond the edge is where the ship goes: it is not kept on the map. */
	protected Vector2f keepOnMap(Vector2f point) {
		return point;
	}

	/** Until the whole ship is past its edge, where it leaves the battle. */
	public boolean isManeuvering() {
		// With a radius of 80, the ship keeps going until the distance drops below -80, that is,
		// until its centre is 80 units past the edge.
		return getDistanceToEdge(ship, getRetreatEdge(ship)) >= -ship.getCollisionRadius();
	}
}
