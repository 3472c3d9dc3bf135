/*
 * Tracks current and hard flux against a capacity and drains them in advance. Overload and venting
 * are states that replace normal dissipation while they last. Capacity and dissipation are cached,
 * so updateFluxValuesFromStats must run before flux is added and again after the stats change.
 * Hard flux is counted as part of current flux, and advance drains the soft remainder first. Two
 * flags can block dissipation for exactly one advance, and advance resets them.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;

/**
 * A ship's flux: weapons and the shield raise it, dissipation lowers it, and a ship pushed past its capacity
 * overloads (its shield drops and it cannot fire) until the flux has drained.
 */
public class FluxTracker {

	private static final float OVERLOAD_TIME = 4f;

	private Ship ship;
	private float maxFlux;
	private float dissipation;
	private float currFlux;
	private float hardFlux;
	private float overloadTime;
	private boolean venting;
	private boolean canDissipate = true;
	private boolean canDissipateHardFlux = true;

	public FluxTracker(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Takes capacity and dissipation from the ship's stats, after every effect on them.
	 */
	public void updateFluxValuesFromStats() {
		maxFlux = ship.getMutableStats().getFluxCapacity().getModifiedValue();
		dissipation = ship.getMutableStats().getFluxDissipation().getModifiedValue();
	}

	/**
	 * Adds flux. Hard flux (from shield hits) only drains while the shield is down. Flux beyond capacity overloads
	 * the ship.
	 * @return false if the flux could not be taken without overloading
	 */
	public boolean increaseFlux(float amount, boolean hard) {
		// While overloaded, incoming flux is refused and not recorded at all.
		if (isOverloaded()) return false;
		currFlux += amount;
		if (hard) hardFlux += amount;
		// Overflow pins both values at capacity and starts a 4-second overload: max 1000, current
		// 950 and 100 added give 1000 and an overload.
		if (currFlux > maxFlux) {
			currFlux = maxFlux;
			hardFlux = Math.min(hardFlux, maxFlux);
			overloadTime = OVERLOAD_TIME;
			if (ship.getShield() != null) ship.getShield().toggleOff();
			return false;
		}
		return true;
	}

	/**
	 * Whether this much flux can be taken without going past capacity.
	 */
	public boolean canTake(float amount) {
		return !isOverloaded() && currFlux + amount <= maxFlux;
	}

	public void advance(float amount) {
		if (overloadTime > 0) {
			overloadTime -= amount;
			if (overloadTime <= 0) {
				// An overload ends by wiping all flux at once; no dissipation runs while it lasts.
				currFlux = 0;
				hardFlux = 0;
			}
			return;
		}
		float rate = venting ? dissipation * 2f : dissipation;
		if (!canDissipate) rate = 0;
		// A raised shield and the suppression flag each block hard-flux drain; venting overrides
		// both further down.
		boolean shieldUp = ship.getShield() != null && ship.getShield().isOn() || !canDissipateHardFlux;
		// The flags last only one advance, so code that wants to block dissipation must set them
		// again every frame before advance.
		canDissipate = true;
		canDissipateHardFlux = true;
		float soft = currFlux - hardFlux;
		float drain = rate * amount;
		// Soft flux drains first, and only what is left of this frame's drain reaches hard flux.
		// For example, current 500, hard 300, rate 100, amount 1 and shield down take 100 from
		// soft, leaving 400 with hard still 300.
		float fromSoft = Math.min(soft, drain);
		currFlux -= fromSoft;
		if (!shieldUp || venting) {
			float fromHard = Math.min(hardFlux, drain - fromSoft);
			hardFlux -= fromHard;
			currFlux -= fromHard;
		}
		// A vent ends by itself once the flux is empty.
		if (venting && currFlux <= 0) venting = false;
	}

	/**
	 * Vents: the shield drops and flux drains at twice the rate until it is gone.
	 */
	public void beginVent() {
		// There is nothing to vent at zero flux, and no vent can start during an overload.
		if (isOverloaded() || currFlux <= 0) return;
		venting = true;
		if (ship.getShield() != null) ship.getShield().toggleOff();
	}

	/** Stops all dissipation for the next advance. */
	public void setCanDissipateThisFrame(boolean canDissipate) {
		this.canDissipate = canDissipate;
	}

	/** Stops hard-flux dissipation for the next advance. */
	public void setCanDissipateHardFluxThisFrame(boolean canDissipateHardFlux) {
		this.canDissipateHardFlux = canDissipateHardFlux;
	}

	public boolean isOverloaded() {
		return overloadTime > 0;
	}

	public boolean isVenting() {
		return venting;
	}

	public boolean isOverloadedOrVenting() {
		return isOverloaded() || venting;
	}

	public float getCurrFlux() {
		return currFlux;
	}

	public float getHardFlux() {
		return hardFlux;
	}

	public float getMaxFlux() {
		return maxFlux;
	}

	public float getFluxLevel() {
		return maxFlux <= 0 ? 0 : currFlux / maxFlux;
	}

	public void setCurrFlux(float currFlux) {
		this.currFlux = Math.max(0f, currFlux);
	}

	public void setHardFlux(float hardFlux) {
		this.hardFlux = Math.max(0f, hardFlux);
	}

	/** Flux drained per second when not venting. */
	public float getDissipationRate() {
		return dissipation;
	}

	/** Seconds a vent takes to empty the flux, or that the running vent still takes. */
	public float getTimeToVent() {
		// Uses the doubled venting rate: 600 flux at dissipation 100 takes 3 seconds.
		return dissipation <= 0 ? 0f : currFlux / (dissipation * 2f);
	}

	public float getOverloadTimeRemaining() {
		return Math.max(0f, overloadTime);
	}

	/** The zero-flux condition: no flux at all, and neither overloaded nor venting. */
	public boolean isEngineBoostActive() {
		return currFlux <= 0f && !isOverloadedOrVenting();
	}
}
