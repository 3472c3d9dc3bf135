/*
 * Each frame, advance puts the goal getRange behind the target's facing and moves there with a
 * 30-unit arrival while facing the target. The run lasts while the PHASE_ATTACK_RUN flag stays on;
 * this class only reads that flag.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A phase ship's attack run: it slips around to just behind the target, where the target's
 * shield and main guns are not, facing it, for as long as its AI keeps the run going.
 */
public class AttackRunManeuver extends BaseManeuver {

	private Ship target;

	public AttackRunManeuver(Ship ship, Ship target, ManeuverController.AIContext context) {
		super(ship, context);
		this.target = target;
	}

	public Ship getTarget() {
		return target;
	}

	/** How far behind the target's centre the run ends. */
	public float getRange() {
		return ship.getCollisionRadius() + target.getCollisionRadius() + 100f;
	}

	public float getStandoffRange() {
		return context.getAttackAI().getAttackRange();
	}

	public void advance(float dt) {
		// Recomputed every frame, so the goal turns with the target. Radii of 60 and 150 put it
		// 310 behind the target's centre.
		Vector2f behind = Utils.getUnitVector(target.getFacing() + 180f);
		behind.scale(getRange());
		Vector2f.add(behind, target.getLocation(), behind);
		moveTo(behind, 30f);
		face(target.getLocation());
	}

	public boolean isManeuvering() {
		return !target.isHulk() && ship.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN);
	}

	public CombatEntity getAIState() {
		return target;
	}
}
