/*
 * Runs a boost as a small state machine: useSystem sets ACCELERATING, systemDeactivated switches
 * to SLOWING_DOWN, and advanceImpl returns the state to null once speed and turn rate are back
 * within their normal limits. isActive is true in both non-null states, so the system still counts
 * as active while slowing down. A collision while accelerating may flame out the engines and end
 * the boost at once.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class BoostSystem extends BaseShipSystem {
	
	private enum State {
		ACCELERATING, SLOWING_DOWN
	}
	private State state = null;
	
	
	public BoostSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}
	
	@Override
	public void advanceImpl(float amount) {
		this.chargeTracker.update();
		if (state == State.ACCELERATING) {
			// Stops the charge tracker once the ship can no longer activate the system, for
			// example when its engines are disabled during the boost.
			if (!canBeActivated()) {
				getChargeTracker().stop();
			}
		} else if (state == State.SLOWING_DOWN) {
			String modId = getStatModId();
			ShipStats stats = ship.getStats();
			// The boost modifiers are removed before the limits are read, so currMax and
			// currAngMax are the normal values the ship must drop back under.
			stats.getMaxSpeed().unmodify(modId);
			stats.getMaxTurnRate().unmodify(modId);
			
			float currSpeed = ship.getVelocity().length();
			float currMax = stats.getMaxSpeed().getModifiedValue();
			
			float currAngV = Math.abs(ship.getAngularVelocity());
			float currAngMax = stats.getMaxTurnRate().getModifiedValue();
			
			boolean stillAccelerating = false;
			if (!ship.isEngineDisabled()) {
				if ((currSpeed > currMax && spec.isClampMaxSpeedAfter()) ||
						(currAngV > currAngMax && spec.isClampTurnRateAfter())) {
					stillAccelerating = true;
				}
			}
			if (stillAccelerating) {
				// Only speed triggers the ACCELERATE command; a turn rate still above its clamped
				// max keeps the state but issues no command.
				if (currSpeed > currMax && spec.isClampMaxSpeedAfter()) {			
					ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null, true));
				}
			} else {
				state = null;
			}
			
		}
	}
	
	@Override
	public boolean canBeActivated() {
		if (!super.canBeActivated()) return false;
		if (ship.isEngineDisabled()) return false;
		return true;
	}

	@Override
	public void useSystem() {
		state = State.ACCELERATING;
	}
	@Override
	public boolean isActive() {
		return state != null;
	}
	
	@Override
	public void systemDeactivated() {
		super.systemDeactivated();
		state = State.SLOWING_DOWN;
	}

	@Override
	public void notifyBeforeCollision(CombatEntity other) {
		if (state != State.ACCELERATING) return;
		// A chance of 0 always returns here, and a chance of 1 always passes, since Math.random()
		// is below 1.
		if ((float) Math.random() >= spec.getFlameoutOnImpactChance()) return;
		if (ship.isEngineDisabled()) return;
		
		float closingSpeed = ShipTargeting.getClosingSpeed(ship, other);
		boolean equalIfCapital = false;
		boolean largerIfCapital = false;
		if (other instanceof Ship) {
			equalIfCapital = ((Ship)other).getHullSize().ordinal() >= ship.getHullSize().ordinal(); 
			largerIfCapital = ((Ship)other).getHullSize().ordinal() > ship.getHullSize().ordinal();
		}
		// Example: a larger ship closing at 50 flames out because 50 is over 20, while an equal
		// hull needs over 100; a non-ship entity leaves both flags false and cannot trigger it.
		if ((largerIfCapital && closingSpeed > 20) ||
				(closingSpeed > 100 && equalIfCapital)) {
			ship.getEngineController().forceFlameout();
			state = null;
		}
	}

	@Override
	public void notifyAfterCollision(CombatEntity other, float points) {	
	}
	
	
}
