/*
 * Each frame, advance puts the destination on the line from the target toward the ship, getRange
 * from the target's centre, and hands it to moveTo with a 50-unit arrival. isManeuvering stays
 * true until the ship is within 100 of that range or the target is a hulk.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Closes in on a distant target: the ship flies straight for the point on its side of the target
 * where its guns would reach, turning to face the target once near.
 */
public class ApproachTargetManeuver extends BaseManeuver {

	private Ship target;

	public ApproachTargetManeuver(Ship ship, Ship target, ManeuverController.AIContext context) {
		super(ship, context);
		this.target = target;
	}

	public Ship getTarget() {
		return target;
	}

	/** The distance from the target's centre the approach ends at. */
	public float getRange() {
		return context.getOptimalNonMissileRange() * StrafeTargetManeuverV2.RANGE_FRACTION +
				ship.getCollisionRadius() + target.getCollisionRadius() * 0.75f;
	}

	public float getStandoffRange() {
		return context.getAttackAI().getAttackRange();
	}

	public void advance(float dt) {
		Vector2f fromTarget = Utils.getDirection(target.getLocation(), ship.getLocation());
		Vector2f dest = new Vector2f(fromTarget);
		dest.scale(getRange());
		Vector2f.add(dest, target.getLocation(), dest);
		moveTo(dest, 50f);
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		// With getRange at 800, the ship faces its heading beyond 1600 and turns to face the
		// target inside it; the maneuver ends below 900.
		if (dist < getRange() * 2f) {
			face(target.getLocation());
		} else {
			faceAlongHeading();
		}
	}

	public boolean isManeuvering() {
		return !target.isHulk() && Utils.getDistance(ship.getLocation(), target.getLocation()) > getRange() + 100f;
	}

	public CombatEntity getAIState() {
		return target;
	}
}
