/*
 * Chooses an avoidance heading for a ship and passes it to an engine AI. Entities reach a
 * CollisionAnalysisModule through analyzeEntity, addThreat and trackEntity. update refreshes the
 * speed cap and the module; applyAutopilot then resolves any collision, prefers the left avoidance
 * angle to the right one, and sets heading, speed fraction and facing on the engine AI. With no
 * avoidance angle, the ship is told to hold its facing at zero speed. Callers may lower maxSpeed
 * with setMaxSpeed between update and applyAutopilot.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Steers the ship through its engine AI, using a collision analysis module to pick
 * a heading that avoids ships, asteroids, missiles and stars.
 */
public class ShipAutopilot {
	
	private Ship ship;
	private EngineAI engineAI;
	
	/**
	 * Upper bound on the speed fraction that applyAutopilot passes on; values above 1 change
	 * nothing, since the fraction is also clamped to 1.
	 */
	private float speedLimit = 1;

	private CollisionAnalysisModule collisionModule;

	/**
	 * Float.MAX_VALUE until setAvoidDistance is called, which also passes the value to the module.
	 */
	private float avoidDistance  = Float.MAX_VALUE;
	
	/**
	 * Passed to the engine AI on each applyAutopilot; BasicEngineAI treats Float.MAX_VALUE as no
	 * facing target.
	 */
	private float desiredFacing = Float.MAX_VALUE;

	/**
	 * Speed cap for the current frame; update and the end of applyAutopilot reset it to the
	 * engine's effective maximum.
	 */
	private float maxSpeed;

	private Vector2f cachedPoint  = null;
	
	
	public void setSpeedLimit(float speedLimit) {
		this.speedLimit = speedLimit;
	}
	
	public void addThreat(CombatEntity entity) {
		if (entity == null) return;
		this.collisionModule.addThreat(entity);
	}
	
	public void trackEntity(CombatEntity entity) {
		if (entity == null) return;
		this.collisionModule.trackEntity(entity);
	}
	
	public ShipAutopilot(Ship ship, EngineAI engineAI, ManeuverController.AIContext aiContext) {
		this.ship = ship;
		this.engineAI = engineAI;
		
		this.collisionModule = new CollisionAnalysisModule(ship, aiContext);
	}
	
	public void analyzeEntity(CombatEntity entity) {
		// Of the planets, only stars that are not background planets are analyzed; entities of
		// other types are ignored.
		if (entity instanceof Ship) {
			this.collisionModule.analyzeShip((Ship) entity);
		} else if (entity instanceof Asteroid) {
			this.collisionModule.analyzeAsteroid((Asteroid) entity);
		} else if (entity instanceof Missile) {
			this.collisionModule.analyzeMissile((Missile) entity);
		} else if (entity instanceof Planet && ((Planet) entity).isStar() && !((Planet) entity).isBackgroundPlanet()) {
			this.collisionModule.analyzePlanet((Planet) entity);
		}
	}
	
	public void addEntity(CombatEntity entity) {
		analyzeEntity(entity);
	}
	
	
	public void analyzeLocation(Vector2f location) {
		// The module receives the vector between the location and the ship's position, not the
		// location itself.
		this.collisionModule.analyzeLocation(Utils.vectorBetween(location, ship.getLocation()));
	}
	
	
	public void setAvoidDistance(float avoidDistance) {
		this.avoidDistance = avoidDistance;
		this.collisionModule.setAvoidDistance(avoidDistance);
	}

	public float getAvoidDistance() {
		return avoidDistance;
	}
	
	public void setDesiredFacing(float desiredFacing) {
		this.desiredFacing = desiredFacing;
	}
	
	public void update(float dt) {
		this.maxSpeed = this.ship.getEngineController().getEffectiveMaxSpeed();
		this.collisionModule.update(dt);
	}
	
	public boolean hasCollision() {
		return this.collisionModule.hasCollision();
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public void applyAutopilot(float dt) {
		// Ratio of the cap to the engine maximum, clamped to speedLimit and then to [0, 1].
		// Example: cap 150 and max 300 give 0.5; a speedLimit of 0.3 lowers it to 0.3.
		float speedFraction = this.maxSpeed / this.ship.getEngineController().getEffectiveMaxSpeed();
		if (speedFraction > speedLimit) speedFraction = speedLimit;
		if (speedFraction > 1) speedFraction = 1;
		if (speedFraction < 0) speedFraction = 0;
		
		boolean doPilot = false;
		float heading = 0;
		
		if (this.collisionModule.hasCollision()) {
			this.collisionModule.resolveCollisions();
		}
		
		// When avoidance angles exist on both sides, the left one wins.
		if (this.collisionModule.hasLeftAvoidance()) {
			doPilot = true;
			heading = this.collisionModule.getLeftAvoidanceAngle();
		} else if (this.collisionModule.hasRightAvoidance()) {
			doPilot = true;
			heading = this.collisionModule.getRightAvoidanceAngle();
		}
		
		if (doPilot) {			
			this.engineAI.setDesiredHeading(heading, speedFraction);
		} else {
			// With no avoidance angle, the current facing becomes the heading at speed fraction 0.
			this.engineAI.setDesiredHeading(this.ship.getFacing(), 0);
		}
		this.engineAI.setDesiredFacing(this.desiredFacing);

		// Resets the cap, so a lowered maxSpeed lasts for one applyAutopilot call only.
		this.maxSpeed = this.ship.getEngineController().getEffectiveMaxSpeed();
	}
	
	public EngineAI getEngineAI() {
		return engineAI;
	}

	
	public Vector2f getAvoidanceVector() {
		return this.collisionModule.getAvoidanceVector();
		
	}
	
	public Vector2f getSafeVector() {
		return this.collisionModule.getSafeVector();
		
	}

	public CollisionAnalysisModule getCollisionModule() {
		return this.collisionModule;
	}
	
	public CombatEntity getThreat() {
		return collisionModule.getThreatEntity();
	}
	
	public float getDesiredFacing() {
		return desiredFacing;
	}
}
