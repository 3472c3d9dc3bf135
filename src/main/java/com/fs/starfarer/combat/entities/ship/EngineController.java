/*
 * Turns per-frame control inputs into changes of a ship's velocity and angular velocity. Every
 * rate is read from the ship's stats as a modified value on each call, so a stat change takes
 * effect on the next call. All thrust goes through one private helper that adds a push along an
 * angle and caps the result. Braking, turn limits and the speed clamp work on the velocity vector
 * in place. Every method takes the frame's time step and scales its rate by it. The flameout
 * countdown only runs out when advanceFlameout is called each frame.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Drives a ship from its stats: thrust forward, back and sideways, turning with turn acceleration, braking, and
 * holding the speed under the maximum.
 */
public class EngineController {

	private Ship ship;
	/**
	 * Holds a copy of the ship's engine locations, refilled by initDamageableEngineComponents; it
	 * stays empty until that is called.
	 */
	private List<Vector2f> engines = new ArrayList<Vector2f>();

	public EngineController(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Takes the ship's engine locations as its engines.
	 */
	public void initDamageableEngineComponents() {
		engines.clear();
		engines.addAll(ship.getEngineLocations());
	}

	public List<Vector2f> getEngines() {
		return engines;
	}

	public float getEffectiveMaxSpeed() {
		return ship.getStats().getMaxSpeed().getModifiedValue();
	}

	public void accelerate(float amount) {
		thrust(ship.getFacing(), ship.getStats().getAcceleration().getModifiedValue() * amount);
	}

	public void accelerateBackwards(float amount) {
		// Backward thrust uses the deceleration stat as its rate, not acceleration.
		thrust(ship.getFacing() + 180f, ship.getStats().getDeceleration().getModifiedValue() * amount);
	}

	/**
	 * Sideways thrust: direction 1 is to the ship's left, -1 to its right.
	 */
	public void strafe(float amount, float direction) {
		// With acceleration 100 and amount 0.1, the sideways push is 100 * 0.5 * 0.1 = 5.
		thrust(ship.getFacing() + 90f * direction, ship.getStats().getAcceleration().getModifiedValue() * 0.5f * amount);
	}

	/**
	 * Slows the ship down toward a stop.
	 */
	public void decelerate(float amount) {
		Vector2f vel = ship.getVelocity();
		float speed = vel.length();
		float brake = ship.getStats().getDeceleration().getModifiedValue() * amount;
		// When one frame of braking covers the whole speed, the ship stops exactly instead of
		// reversing. Otherwise scaling keeps the heading: speed 50 and brake 20 give a factor of
		// 30 / 50 = 0.6.
		if (speed <= brake) {
			vel.set(0, 0);
		} else {
			vel.scale((speed - brake) / speed);
		}
	}

	/**
	 * Turn acceleration toward the maximum turn rate: direction 1 turns left (counter-clockwise), -1 right.
	 */
	public void turn(float amount, float direction) {
		float max = ship.getStats().getMaxTurnRate().getModifiedValue();
		float acc = ship.getStats().getTurnAcceleration().getModifiedValue() * amount;
		float w = ship.getAngularVelocity() + acc * direction;
		// Clamping to plus or minus the max turn rate makes a held turn level off instead of
		// growing: max 30, current 28 and a step of 5 give 33, clamped to 30.
		ship.setAngularVelocity(Math.max(-max, Math.min(max, w)));
	}

	/**
	 * Brings the turn rate back to zero when no turn is commanded.
	 */
	public void stopTurning(float amount) {
		float acc = ship.getStats().getTurnAcceleration().getModifiedValue() * amount;
		float w = ship.getAngularVelocity();
		// Steps the turn rate toward zero by one frame of turn acceleration. If less than one step
		// is left it snaps to zero, so it never crosses to the other sign.
		ship.setAngularVelocity(Math.abs(w) <= acc ? 0 : w - Math.signum(w) * acc);
	}

	/**
	 * Keeps the ship under its maximum speed; past it, the ship slows at its deceleration.
	 */
	public void clampSpeed(float amount) {
		Vector2f vel = ship.getVelocity();
		float speed = vel.length();
		float max = getEffectiveMaxSpeed();
		if (speed > max) {
			// Never slows below max in one step, so the speed eases down to the cap: speed 120,
			// max 100, deceleration 50 and amount 0.1 give 115.
			float slowed = Math.max(max, speed - ship.getStats().getDeceleration().getModifiedValue() * amount);
			vel.scale(slowed / speed);
		}
	}

	private void thrust(float angle, float amount) {
		Vector2f dir = Utils.getUnitVector(angle);
		float before = ship.getVelocity().length();
		ship.getVelocity().x += dir.x * amount;
		ship.getVelocity().y += dir.y * amount;
		float after = ship.getVelocity().length();
		// The cap is the larger of the speed before the push and the max speed. Thrust can't carry
		// a ship past max, but a ship already faster is held at its current speed rather than cut
		// back; clampSpeed does that. For example, 150 before with max 100 and 155 after is scaled
		// back to 150.
		float cap = Math.max(before, getEffectiveMaxSpeed());
		if (after > cap) ship.getVelocity().scale(cap / after);
	}

	/** Seconds the engines stay dead after a flameout. */
	public static final float FLAMEOUT_TIME = 5f;
	/**
	 * Seconds until the engines relight; zero means they are running.
	 */
	private float flameoutRemaining = 0f;
	private EngineGlow engineGlow;

	public EngineGlow getEngineGlow() {
		// Created on first request and then kept, so every caller gets the same glow and the same
		// shifts.
		if (engineGlow == null) engineGlow = new EngineGlow(ship);
		return engineGlow;
	}

	/**
	 * Kills the engines for FLAMEOUT_TIME seconds: the ship cannot thrust, turn or strafe until they
	 * relight.
	 */
	public void forceFlameout() {
		flameoutRemaining = FLAMEOUT_TIME;
	}

	public boolean isFlamedOut() {
		return flameoutRemaining > 0f;
	}

	/**
	 * Counts down a flameout until the engines relight.
	 */
	public void advanceFlameout(float amount) {
		// Floored at zero, so isFlamedOut turns false just as the countdown runs out.
		if (flameoutRemaining > 0f) flameoutRemaining = Math.max(0f, flameoutRemaining - amount);
	}

	/** The speed the ship cruises at: its top speed. */
	public float getCruiseSpeed() {
		return getEffectiveMaxSpeed();
	}

	/** How fast a turn is stopped: turning brakes at the turn acceleration. */
	public float getTurnDeceleration() {
		return getEffectiveTurnAcceleration();
	}

	public float getEffectiveTurnAcceleration() {
		return ship.getStats().getTurnAcceleration().getModifiedValue();
	}

	public float getEffectiveAcceleration() {
		return ship.getStats().getAcceleration().getModifiedValue();
	}

	public float getEffectiveDeceleration() {
		return ship.getStats().getDeceleration().getModifiedValue();
	}

	/** Sideways thrust: half the forward acceleration. */
	public float getEffectiveStrafeAcceleration() {
		return getEffectiveAcceleration() * 0.5f;
	}

	/** Whether the engines are out. */
	public boolean isDisabled() {
		return isFlamedOut();
	}
}
