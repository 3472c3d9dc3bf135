/*
 * Each frame the ship re-aims at the point where ShipTargeting says it meets the target at the
 * ship's top speed, flies there with the speed limit at 1 and faces its heading. It stops once the
 * target is a hulk or within getRange of the target's centre.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Runs down a target that is getting away: the ship heads for where it will meet the target at
 * top speed, facing the way it goes, until it is within reach of its guns.
 */
public class InterceptManeuver extends BaseManeuver {

	private Ship target;

	public InterceptManeuver(Ship ship, Ship target, ManeuverController.AIContext context) {
		super(ship, context);
		this.target = target;
	}

	public Ship getTarget() {
		return target;
	}

	/** Inside this distance from the target's centre the chase is over. */
	public float getRange() {
		// With an attack range of 700 and radii of 60 and 120, the chase ends at 880 units between
		// centres.
		return context.getAttackAI().getAttackRange() + ship.getCollisionRadius() + target.getCollisionRadius();
	}

	public float getStandoffRange() {
		return context.getAttackAI().getAttackRange();
	}

	public void advance(float dt) {
		// The point is worked out again every frame, so the aim follows the target's turns and
		// changes of speed.
		Vector2f point = ShipTargeting.getInterceptPoint(ship, target, ship.getMaxSpeed(), false);
		moveTo(point, 0f);
		getAutopilot().setSpeedLimit(1f);
		faceAlongHeading();
	}

	public boolean isManeuvering() {
		return !target.isHulk() && Utils.getDistance(ship.getLocation(), target.getLocation()) > getRange();
	}

	public CombatEntity getAIState() {
		return target;
	}
}
