/*
 * Declares what a ship maneuver must provide: a per-frame advance(dt), reset, and queries for
 * whether it is active, its ranges, its target entity and the angle it is moving the ship along.
 * The nested AIContext gives a maneuver access to the owning ship's AI modules, flags, location
 * and weapon ranges, and lets it set the maximum target range or cancel the current maneuver.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.AIEvaluator;
import com.fs.starfarer.combat.ai.TargetContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackEvaluation;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.ai.ShipAIHandler;
import com.fs.starfarer.combat.systems.WeaponGroup;

import org.lwjgl.util.vector.Vector2f;

public interface ManeuverController {

	interface AIContext {
		void setMaxTargetRange(float maxTargetRange);
		ShipwideAIFlags getAIFlags();
		TargetContext getThreatEvaluator();
		AttackAIModule getAttackAI();
		ShipAutopilot getFlockingAI();
		ShipAIHandler getShieldAI();
		AIEvaluator getEval();
		ShipAIConfig getConfig();
		void cancelCurrentManeuver();
		Vector2f getLocation();
		AttackGroup getAttackingGroup();
		boolean isFighter();
		float getCollisionRadius();
		float getOptimalNonMissileRange();
		float getMaxFiringRange();
		boolean doesShipVelocityMatterForAim();
		AttackEvaluation getEvaluationFor(WeaponGroup group);
		boolean keepTarget();
	}
	
	/**
	 * Float.MAX_VALUE as a range, so any finite distance compared against it counts as within
	 * range.
	 */
	public static final float UNLIMITED_RANGE = Float.MAX_VALUE;
	
	void advance(float dt);
	boolean isManeuvering();
	void reset();
	float getRange();
	float getStandoffRange();
	CombatEntity getAIState();
	/**
	 * The direction the maneuver is moving the ship in, in degrees; Float.MAX_VALUE when it is not
	 * moving it anywhere.
	 */
	float getMoveAngle();
}
