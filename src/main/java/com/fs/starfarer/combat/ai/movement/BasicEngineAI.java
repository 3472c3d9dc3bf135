/*
 * Turns a desired heading, speed fraction and facing into per-frame ship commands. Callers set
 * targets through setDesiredHeading and setDesiredFacing. When a facing is set, advance steers
 * velocity and facing through ShipTargeting; otherwise it calls establishHeading, which picks
 * thrust, reverse and strafe commands and hands the final turn to turnTowards. Float.MAX_VALUE in
 * desiredFacing or desiredHeading means no target, and with both unset advance only counts time.
 * The avoiding-collision and always-accelerate flags, set from outside, change which thrust
 * commands establishHeading gives.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.CommandType;
import com.fs.starfarer.prototype.Utils;

public class BasicEngineAI implements EngineAI {
	
	/**
	 * Degrees the velocity direction may differ from the heading before thrust is corrected.
	 */
	private static final float ACCEPTABLE_HEADING_DIFF = 1;
	/**
	 * Fraction of maximum speed by which current speed may miss the target before
	 * getSpeedChangeDir asks for a change.
	 */
	private static final float ACCEPTABLE_SPEED_DIFF = .01f;
	/**
	 * Degrees the predicted stopping facing may miss the target before turnTowards gives a turn
	 * command.
	 */
	private static final float ACCEPTABLE_FACING_DIFF = 1;
	
	/**
	 * Random interval: 1 to 3 seconds at construction and 0.5 to 1 second after each heading
	 * change.
	 */
	private float delay;
	
	private Ship ship;

	/**
	 * Float.MAX_VALUE marks no facing target; while a facing is set, advance skips
	 * establishHeading.
	 */
	private float desiredFacing = Float.MAX_VALUE;
	private float desiredHeading = Float.MAX_VALUE;
	/**
	 * Target speed as a fraction of the ship's maximum speed; setDesiredHeading overwrites it
	 * together with the heading.
	 */
	private float desiredSpeedFraction = 1;
	/**
	 * When set, establishHeading always gives ACCELERATE and drops the reverse and
	 * strafe-around-obstacle choices.
	 */
	private boolean alwaysAccelerate = false;
	private boolean isAvoidingCollision = false;
	/**
	 * Seconds since the last setDesiredHeading; advance adds dt each frame.
	 */
	private float sinceHeadingChange = 0;
	
	private static final float ACCEPTABLE_DISTANCE = 200;
	private static final float STOPPED_VELOCITY_THRESHOLD = 0;
	
	
	public BasicEngineAI(Ship ship) {
		this.ship = ship;
		delay = 1f + (float) Math.random() * 2f;
	}
	
	public void setAlwaysAccelerate(boolean alwaysAccelerate) {
		this.alwaysAccelerate = alwaysAccelerate;
	}
	public boolean isAlwaysAccelerate() {
		return alwaysAccelerate;
	}
	public void setDesiredFacing(float desiredFacing) {
		this.desiredFacing = desiredFacing;
	}
	public boolean isAvoidingCollision() {
		return isAvoidingCollision;
	}
	public void setAvoidingCollision(boolean isAvoidingCollision) {
		this.isAvoidingCollision = isAvoidingCollision;
	}
	/**
	 * Resetting sinceHeadingChange and delay here means each call counts as a new heading, even
	 * when the values are unchanged.
	 */
	public void setDesiredHeading(float desiredHeading, float desiredSpeedFraction) {
		this.desiredSpeedFraction = desiredSpeedFraction;
		delay = 0.5f + (float) Math.random() * 0.5f;
		sinceHeadingChange = 0;
		this.desiredHeading = desiredHeading;
	}
	
	
	/**
	 * With a facing set, velocity is steered toward the heading at desiredSpeedFraction times max
	 * speed only if a heading is also set; otherwise establishHeading handles both thrust and
	 * turning, with reverse allowed.
	 */
	public void advance(float dt) {
		sinceHeadingChange += dt;
		if (this.desiredFacing == Float.MAX_VALUE) {
			if (this.desiredHeading == Float.MAX_VALUE) {
				// nothing to do
			} else {
				establishHeading(this.desiredHeading, this.desiredSpeedFraction, dt, true);
			}
		} else {
			if (this.desiredHeading != Float.MAX_VALUE) {
				ShipTargeting.steerTowardVelocity(this.ship, this.desiredHeading, this.desiredSpeedFraction * this.ship.getMaxSpeed());
			}
			ShipTargeting.isTurnAngleAligned(this.ship, 0, this.desiredFacing);
		}
	}
	
	/**
	 * Issues thrust and strafe commands to move along the given heading at the given
	 * fraction of the maximum speed, then turns toward the desired heading.
	 * @param heading the desired heading
	 * @param speedFraction the desired fraction of the maximum speed
	 * @param dt the elapsed time
	 * @param allowReverse whether the ship may move facing away from the heading while avoiding a collision
	 * @return whether a turn command was given
	 */
	private boolean establishHeading(float heading, float speedFraction, float dt, boolean allowReverse) {
		float normalAngle = Utils.getAngle(this.ship.getVelocity());
		float angleDiff = Utils.angleDifference(normalAngle, heading);
		
		// The threshold is 0 and a length is never negative, so only an exactly zero velocity
		// counts as stationary.
		boolean stationary = this.ship.getVelocity().length() <= STOPPED_VELOCITY_THRESHOLD;
		
		// Compares the nose with the heading: near 0 means the heading is ahead, near 180 means it
		// lies behind.
		float facingDiff = Utils.angleDifference(this.ship.getFacing(), heading);
		
		float speedChange = getSpeedChangeDir(speedFraction);
		
		// Thrust is corrected only when stopped, off course by more than one degree, or off speed;
		// otherwise the method just turns toward desiredHeading.
		if (stationary || angleDiff > ACCEPTABLE_HEADING_DIFF || speedChange != 0) {
			boolean useReverse = false;	// move in normal or "reverse facing" direction.
			
			// Heading roughly abeam (45 to 135 degrees off the nose) while avoiding a collision:
			// strafe with the side toward the heading instead of thrusting.
			boolean strafeAroundObstacle = isAvoidingCollision && facingDiff > 45 && facingDiff < 135;
			// Heading more than 135 degrees behind while avoiding: face away from it, so 180 is
			// added to targetFacing below.
			if (!strafeAroundObstacle && 
				allowReverse && isAvoidingCollision && facingDiff > 135) {
				useReverse = true;
			}
			if (alwaysAccelerate) {
				this.ship.giveCommand(new Ship.ShipCommand(CommandType.ACCELERATE, null));
				useReverse = false;
				strafeAroundObstacle = false;
			}
			// A stationary ship with zero desired speed gets no thrust here, but it can still
			// strafe and turn below.
			if (!stationary || desiredSpeedFraction != 0) {
				if (alwaysAccelerate || strafeAroundObstacle) {
					// do nothing
				} else if (stationary || angleDiff > ACCEPTABLE_HEADING_DIFF || speedChange < 0) {
					// Forward thrust only within 30 degrees of the nose, reverse thrust only from
					// 125 degrees; in between no thrust is given, so the ship turns first.
					// Example: facingDiff 90 gives no thrust command.
					if (facingDiff <= 30) {
						if (speedChange < 0) {
							this.ship.giveCommand(new Ship.ShipCommand(CommandType.DECELERATE, null));
						} else {
							this.ship.giveCommand(new Ship.ShipCommand(CommandType.ACCELERATE, null));
						}
					} else if (facingDiff >= 125) {
						if (speedChange < 0) {
							this.ship.giveCommand(new Ship.ShipCommand(CommandType.DECELERATE, null));
						} else {
							this.ship.giveCommand(new Ship.ShipCommand(CommandType.ACCELERATE_BACKWARDS, null));
						}
					}
				} else if (speedChange > 0) { 
					if (facingDiff <= 30) {
						this.ship.giveCommand(new Ship.ShipCommand(CommandType.ACCELERATE, null));
					} else if (facingDiff >= 135) {
						this.ship.giveCommand(new Ship.ShipCommand(CommandType.ACCELERATE_BACKWARDS, null));
					}
				}
			}
			
			// advance passes desiredHeading as heading, so the two are the same here.
			float targetFacing = this.desiredHeading;
			if (useReverse) targetFacing += 180;
			
			// A heading within 55 degrees of the left side (facing + 90) gives STRAFE_LEFT, and
			// when strafing around an obstacle the target drops by 90 so the side points along the
			// heading. Example: facing 0, heading 80: difference 10, strafe left, targetFacing
			// -10.
			if (Utils.angleDifference(heading, this.ship.getFacing() + 90) <= 55) {
				this.ship.giveCommand(new Ship.ShipCommand(CommandType.STRAFE_LEFT, null));
				if (strafeAroundObstacle) {
					targetFacing -= 90;
				}
			} else if (Utils.angleDifference(heading, this.ship.getFacing() - 90) <= 55) {
				this.ship.giveCommand(new Ship.ShipCommand(CommandType.STRAFE_RIGHT, null));
				if (strafeAroundObstacle) {
					targetFacing += 90;
				}
			}
			
			return turnTowards(targetFacing, dt);
		}
		
		return turnTowards(this.desiredHeading, dt);
	}
	
	/**
	 * Returns -1 when the speed fraction is more than 0.01 above desiredSpeed, and 1 when it is
	 * more than 0.01 below desiredSpeedFraction; advance passes that field itself. Example: max
	 * 200, speed 150 (0.75), target 0.5 gives -1.
	 */
	private float getSpeedChangeDir(float desiredSpeed) {
		float currSpeed = this.ship.getVelocity().length();
		float currSpeedFraction = currSpeed / this.ship.getMaxSpeed();
		
		if (currSpeedFraction - ACCEPTABLE_SPEED_DIFF > desiredSpeed) {
			return -1;
		}
		if (currSpeedFraction + ACCEPTABLE_SPEED_DIFF < desiredSpeedFraction) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Predicts where the current spin would stop under turn deceleration and commands a turn only
	 * if that stop point misses desiredFacing by more than a degree; returns whether a command was
	 * given.
	 */
	private boolean turnTowards(float desiredFacing, float dt) {
		float angularVelocity = this.ship.getAngularVelocity();
		float absAngularVel = Math.abs(angularVelocity);
		float accel = this.ship.getEngineController().getEffectiveTurnAcceleration() * dt;
		float acc = this.ship.getEngineController().getEffectiveTurnAcceleration() * dt;
		float decel = this.ship.getEngineController().getTurnDeceleration();
		
		// time and angle needed to stop the current rotation
		float time = absAngularVel / decel;
		// Reduces to w²/(2·decel). Example: 30 degrees per second with deceleration 60 gives a
		// time of 0.5 s and 7.5 degrees still to turn.
		float dAngle2 = absAngularVel * time - 0.5f * decel * time * time;
		float dTheta2 = this.ship.getFacing() + Math.signum(angularVelocity) * dAngle2;
		// angle between the desired facing and where the ship would stop turning
		float angleDiff2 = Utils.angleDifference(dTheta2, desiredFacing);
		float currDiffFacing = Utils.angleDifference(this.ship.getFacing(), desiredFacing);
		if (angleDiff2 > ACCEPTABLE_FACING_DIFF) {
			float dir2 = Utils.getAngleDiff(this.ship.getFacing(), desiredFacing);
			// already turning this way and would overshoot: turn the other way to brake
			if (Math.signum(angularVelocity) == Math.signum(dir2)) {
				// Example: 5 degrees left to go with 7.5 degrees needed to stop means an
				// overshoot, so the direction flips.
				if (dAngle2 > currDiffFacing) {
					dir2 = -dir2;
				}
			}
			
			// A negative dir2 turns right and a positive one turns left; exactly zero gives no
			// command and returns false.
			if (dir2 < 0) {
				this.ship.giveCommand(new Ship.ShipCommand(CommandType.TURN_RIGHT, null));
				return true;
			} else if (dir2 > 0) {
				this.ship.giveCommand(new Ship.ShipCommand(CommandType.TURN_LEFT, null));
				return true;
			}
		}
		
		return false;
	}
	
	public void render() {
	}

}
