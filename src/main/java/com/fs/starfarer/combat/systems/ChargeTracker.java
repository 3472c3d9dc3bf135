/*
 * Runs a ship system through the cycle of idle, charging up, active, charging down and cooldown.
 * Its driver is advance, called once per frame with the frame time and whether activation is being
 * requested. Each transition and each failed activation is reported to the SystemStateListener.
 * The listener also pays or refunds flux, says whether the system may start or stop, and says
 * whether activation spends ammo from the owned AmmoTracker. With hasActiveTime set, a request is
 * edge-triggered and toggles the system from its current stage; otherwise a held request retries
 * activation from idle each frame. The getters turn state and stateTime into 0-to-1 levels, and
 * update lets the cycle catch up after times or progress are changed from outside.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;

public class ChargeTracker {

	private final SystemStateListener listener;
	/**
	 * Advanced at the start of every advance call in every state, so ammo regenerates even while
	 * the system idles or cools down.
	 */
	private AmmoTracker ammoTracker;
	private float fluxRate;
	private float activationFlux;
	private final float upTime;
	private final float activeTime;
	private final float downTime;
	/**
	 * Unlike the other stage times this is not final, so it can change mid-cycle; getStateProgress
	 * and getRemainingCooldown read its current value.
	 */
	private float cooldownTime;
	/**
	 * Seconds spent in the current state; reset or remapped at each transition, and in OUT it can
	 * start part-way so the effect level does not jump.
	 */
	private float stateTime = 0f;
	private ShipSystemAPI.SystemState state = ShipSystemAPI.SystemState.IDLE;
	/**
	 * Request seen on the previous advance call, used only with hasActiveTime to detect a fresh
	 * press; cleared after a failed attempt so a held button retries next frame.
	 */
	private boolean activationRequested = false;
	
	private boolean activationLocked = false;
	
	/**
	 * When true, requests toggle on a rising edge, and with activeTime of zero or less the system
	 * stays active until turned off or its flux cannot be paid.
	 */
	private final boolean hasActiveTime;
	private final boolean fluxHard;

	public ChargeTracker(float upTime, float activeTime, float downTime, float cooldownTime, float fluxRate, float activationFlux, int maxAmmo, float ammoPerSecond, boolean hasActiveTime, boolean fluxHard, SystemStateListener listener) {
		this.upTime = upTime;
		this.activeTime = activeTime;
		this.downTime = downTime;
		this.cooldownTime = cooldownTime;

		this.fluxRate = fluxRate;
		this.activationFlux = activationFlux;

		this.hasActiveTime = hasActiveTime;
		this.fluxHard = fluxHard;

		this.listener = listener;

		ammoTracker = new AmmoTracker(maxAmmo, ammoPerSecond, 1f);
		
		if (hasActiveTime) {
			float maxActiveTime = 1000000f;
		}
	}
	
	public void clearActivationRequest() {
		activationRequested = false;
	}

	public float getCooldownTime() {
		return cooldownTime;
	}
	public void setCooldownTime(float time) {
		this.cooldownTime = time;
	}
	
	/**
	 * The IN, OUT and COOLDOWN blocks below, and ACTIVE when timed, use up the rest of the frame,
	 * so a state reached mid-frame starts counting on the next call; a stage whose time is already
	 * met still passes on at once, e.g. ACTIVE to OUT when activeTime is 0 without hasActiveTime.
	 */
	public void advance(boolean activationRequested, float amount) {
		// flux drain uses the full frame time, even when charging up consumed it
		float fullAmount = amount;
		ammoTracker.advance(amount);
		
		boolean canBeDeactivated = listener.canBeDeactivated();
		
		if (hasActiveTime) {
			boolean stopLock = false;
			// A press counts only on the frame the request goes from false to true; idle starts,
			// charging up or active turns off, charging down turns back on if there is no
			// cooldown, and cooldown ignores it.
			if (activationRequested && !this.activationRequested) {
				if (state == ShipSystemAPI.SystemState.IDLE) {
					if (listener.canBeActivated()) {
						
						if (listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
							listener.failedToActivateDueToAmmo();
							stopLock = true;
						} else {
							// Activation flux is raised before ammo is taken; if no ammo can be
							// deducted the flux is handed back through restoreFlux so a failed
							// start costs nothing.
							if (listener.raiseFlux(activationFlux, fluxHard)) {
								if (listener.usesAmmoForActivation() && !ammoTracker.deductOneAmmo()) {
									listener.restoreFlux(activationFlux, fluxHard);
									listener.failedToActivateDueToAmmo();
									stopLock = true;
								} else {
									state = ShipSystemAPI.SystemState.IN;
									stateTime = 0f;
									listener.systemChargingUp();
								}
							} else {
								listener.failedToActivateDueToFlux();
								stopLock = true;
							}
						}
					} else {
						listener.failedToActivateDueToFlux();
						stopLock = true;
					}
				} else if (state == ShipSystemAPI.SystemState.IN) {
					// With no charge-up to run back through, turning off here skips OUT and goes
					// straight to cooldown.
					if (upTime <= 0f) {
						if (canBeDeactivated) {
							state = ShipSystemAPI.SystemState.COOLDOWN;
							stateTime = 0f;
							listener.systemDeactivated();
						} else {
							stopLock = true;
						}
					} else {
						if (canBeDeactivated) {
							state = ShipSystemAPI.SystemState.OUT;
							if (upTime > 0) {
								// Maps the charge-up point to the charge-down point with the same
								// effect level: upTime 2, downTime 1, stateTime 0.5 give level
								// 0.25, and OUT stateTime 0.75 gives 1 - 0.75 = 0.25.
								stateTime = (1f - stateTime / upTime) * downTime;
							} else {
								stateTime = 0f;
							}
							listener.systemChargingDown();
						} else {
							stopLock = true;
						}
					}
				} else if (state == ShipSystemAPI.SystemState.ACTIVE) {
					if (canBeDeactivated) {
						state = ShipSystemAPI.SystemState.OUT;
						stateTime = 0f;
						listener.systemChargingDown();
					} else {
						stopLock = true;
					}
				} else if (state == ShipSystemAPI.SystemState.OUT) {
					// Turning a charging-down system back on is allowed only when there is no
					// cooldown; otherwise the press is dropped and the latch cleared.
					if (cooldownTime <= 0f) {
						if (listener.canBeActivated()) {
							if (listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
								listener.failedToActivateDueToAmmo();
								stopLock = true;
							} else {
								if (listener.raiseFlux(activationFlux, fluxHard)) {
									if (listener.usesAmmoForActivation() && !ammoTracker.deductOneAmmo()) {
										listener.restoreFlux(activationFlux, fluxHard);
										listener.failedToActivateDueToAmmo();
										stopLock = true;
									} else {
										state = ShipSystemAPI.SystemState.IN;
										if (downTime > 0) {
											// Inverse of the IN-to-OUT mapping, so the effect
											// level stays the same as the direction flips.
											stateTime = (1f - stateTime / downTime) * upTime;
										} else {
											stateTime = 0f;
										}
										listener.systemChargingUp();
									}
								} else {
									listener.failedToActivateDueToFlux();
									stopLock = true;
								}
							}
						} else {
							listener.failedToActivateDueToFlux();
							stopLock = true;
						}
					} else {
						stopLock = true;
					}
				} else if (state == ShipSystemAPI.SystemState.COOLDOWN) {
					stopLock = true;
				}
			}
			
			if (stopLock) {
				this.activationRequested = false;
			} else {
				this.activationRequested = activationRequested;
			}
			
			// All activation handling for this frame is done, so the local request is cleared to
			// keep the idle start below from running a second time.
			activationRequested = false;
		}
		
		if (state == ShipSystemAPI.SystemState.IDLE && !activationRequested) return;
		
		// Without hasActiveTime a held request tries to start the system on every idle frame,
		// reporting a failure each time it cannot.
		if (state == ShipSystemAPI.SystemState.IDLE && activationRequested) {
			if (listener.canBeActivated()) {
				if (listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
					listener.failedToActivateDueToAmmo();
				} else {
					if (listener.raiseFlux(activationFlux, fluxHard)) {
						if (listener.usesAmmoForActivation() && !ammoTracker.deductOneAmmo()) {
							listener.restoreFlux(activationFlux, fluxHard);
							listener.failedToActivateDueToAmmo();
						} else {
							state = ShipSystemAPI.SystemState.IN;
							stateTime = 0f;
							listener.systemChargingUp();
						}
					} else {
						listener.failedToActivateDueToFlux();
					}
				}
			} else {
				listener.failedToActivateDueToFlux();
			}
		}
		
		if (state == ShipSystemAPI.SystemState.IN) {
			// The whole frame goes to charging up, so time left after reaching upTime is not
			// carried into ACTIVE.
			stateTime += amount;
			amount = 0f;
			if (stateTime >= upTime) {
				stateTime = 0f;
				state = ShipSystemAPI.SystemState.ACTIVE;
				listener.systemActivated();
			}
		}

		if (state == ShipSystemAPI.SystemState.IN || state == ShipSystemAPI.SystemState.ACTIVE) {
			// Sustain flux is charged on the full frame time even though the IN block set amount
			// to zero; if it cannot be paid and the system may stop, it starts charging down.
			if (!listener.raiseFlux(fluxRate * fullAmount, fluxHard)) {
				if (canBeDeactivated) {
					if (state == ShipSystemAPI.SystemState.ACTIVE) {
						stateTime = 0f;
					} else if (state == ShipSystemAPI.SystemState.IN && upTime > 0) {
						stateTime = (1f - stateTime / upTime) * downTime;
					} else {
						stateTime = 0f;
					}
					// Keeps OUT time from going negative when stateTime had passed upTime, e.g.
					// after setInProgress with a value above 1.
					if (stateTime < 0f) stateTime = 0f;
					state = ShipSystemAPI.SystemState.OUT;
					listener.systemChargingDown();
				}
			}
		}

		if (state == ShipSystemAPI.SystemState.ACTIVE) {
			// A toggle system with no active time skips this block, so its ACTIVE state never
			// times out.
			if (!(hasActiveTime && activeTime <= 0f)) {
				// While the listener forbids deactivation, ACTIVE and OUT hold their clocks and
				// stay put.
				if (canBeDeactivated) {
					stateTime += amount;
				}
				amount = 0f;
				if (stateTime >= activeTime) {
					if (canBeDeactivated) {
						// Overflow within the frame is kept: activeTime 3, stateTime 2.9 plus 0.2
						// gives OUT with stateTime 0.1.
						stateTime -= activeTime;
						state = ShipSystemAPI.SystemState.OUT;
						listener.systemChargingDown();
					}
				}
			}
		}

		if (state == ShipSystemAPI.SystemState.OUT) {
			if (canBeDeactivated) {
				stateTime += amount;
			}
			amount = 0f;
			if (stateTime >= downTime) {
				if (canBeDeactivated) {
					stateTime -= downTime;
					state = ShipSystemAPI.SystemState.COOLDOWN;
					listener.systemDeactivated();
				}
			}
		}

		if (state == ShipSystemAPI.SystemState.COOLDOWN) {
			stateTime += amount;
			amount = 0f;
			if (stateTime >= cooldownTime) {
				stateTime = 0f;
				state = ShipSystemAPI.SystemState.IDLE;
				listener.systemCooldownFinished();
			}
		}
	}

	/**
	 * Share of the active time used: 0 before it starts and 1 once charging down.
	 */
	public float getActiveProgress() {
		switch (state) {
			case IDLE:
				return 0f;
			case IN:
				return 0f;
			case ACTIVE:
				// An untimed active state (a toggle with no active time) counts as fully on.
				if (activeTime <= 0f) return 1f;
				return Math.min(1f, stateTime / activeTime);
			case OUT:
				return 1f;
			case COOLDOWN:
				return 0f;
		}
		return 0f;
	}
	
	/**
	 * Moves on from a stage whose time is already used up (after its times or progress were changed
	 * from outside, for example a cooldown shortened by the ship's stats), with the same listener
	 * events as advance. No time passes and the stored activation request is kept.
	 */
	public void update() {
		// The checks run in cycle order, so one call can pass through several stages whose time is
		// already used up.
		boolean canBeDeactivated = listener.canBeDeactivated();
		if (state == ShipSystemAPI.SystemState.IN && stateTime >= upTime) {
			stateTime = 0f;
			state = ShipSystemAPI.SystemState.ACTIVE;
			listener.systemActivated();
		}
		if (state == ShipSystemAPI.SystemState.ACTIVE && !(hasActiveTime && activeTime <= 0f) &&
				stateTime >= activeTime && canBeDeactivated) {
			stateTime -= activeTime;
			state = ShipSystemAPI.SystemState.OUT;
			listener.systemChargingDown();
		}
		if (state == ShipSystemAPI.SystemState.OUT && stateTime >= downTime && canBeDeactivated) {
			stateTime -= downTime;
			state = ShipSystemAPI.SystemState.COOLDOWN;
			listener.systemDeactivated();
		}
		if (state == ShipSystemAPI.SystemState.COOLDOWN && stateTime >= cooldownTime) {
			stateTime = 0f;
			state = ShipSystemAPI.SystemState.IDLE;
			listener.systemCooldownFinished();
		}
	}

	/**
	 * Cuts a charge-up or an active system short: it starts charging down, from the point that keeps
	 * the effect level continuous, as when its flux can no longer be paid. Other states are left as
	 * they are.
	 */
	public void stop() {
		if (state != ShipSystemAPI.SystemState.IN && state != ShipSystemAPI.SystemState.ACTIVE) return;
		if (!listener.canBeDeactivated()) return;
		if (state == ShipSystemAPI.SystemState.IN && upTime > 0) {
			stateTime = Math.max(0f, (1f - stateTime / upTime) * downTime);
		} else {
			stateTime = 0f;
		}
		state = ShipSystemAPI.SystemState.OUT;
		listener.systemChargingDown();
	}

	/**
	 * Ends the system at once and makes it ready again, with no charge-down and no cooldown; a
	 * system that was on is reported deactivated.
	 */
	public void resetCharge() {
		// Charging down counts as on, so its listener still gets systemDeactivated although OUT
		// never reached COOLDOWN.
		boolean wasOn = state == ShipSystemAPI.SystemState.IN || state == ShipSystemAPI.SystemState.ACTIVE ||
				state == ShipSystemAPI.SystemState.OUT;
		state = ShipSystemAPI.SystemState.IDLE;
		stateTime = 0f;
		if (wasOn) listener.systemDeactivated();
	}

	/**
	 * Enters a full cooldown from any state, including IDLE, and reports systemDeactivated
	 * unconditionally.
	 */
	public void startCooldown() {
		stateTime = 0f;
		state = ShipSystemAPI.SystemState.COOLDOWN;
		listener.systemDeactivated();
	}
	
	/**
	 * Rises linearly through IN, is 1 while active and falls through OUT; a zero ramp time reads
	 * as fully on.
	 */
	public float getEffectLevel() {
		switch (state) {
			case IDLE:
				return 0f;
			case IN:
				if (upTime <= 0f) return 1f;
				return stateTime / upTime;
			case ACTIVE:
				return 1f;
			case OUT:
				if (downTime <= 0f) return 1f;
				return 1f - stateTime / downTime;
			case COOLDOWN:
				return 0f;
		}
		return 0f;
	}

	/**
	 * For a toggle system with no active time, OUT and COOLDOWN share one bar over downTime plus
	 * cooldownTime: with downTime 1 and cooldownTime 3, the end of OUT shows 3/4, where COOLDOWN
	 * starts.
	 */
	public float getStateProgress() {
		if (hasActiveTime && activeTime <= 0f) {
			switch (state) {
				case IDLE:
					return 0f;
				case IN:
					if (upTime <= 0f) return 1f;
					return stateTime / upTime;
				case ACTIVE:
					return 1f;
				case OUT:
					if (cooldownTime+downTime <= 0f) return 0f;
					return (cooldownTime + downTime - stateTime) / (cooldownTime + downTime);
				case COOLDOWN:
					if (cooldownTime+downTime <= 0f) return 0f;
					return getRemainingCooldown() / (cooldownTime + downTime);
			}
		} else {
			switch (state) {
				case IDLE:
					// When out of ammo and regenerating, the idle bar shows reload progress
					// instead.
					if (ammoTracker.getAmmo() <= 0 && ammoTracker.getAmmoPerSecond() > 0f) {
						return ammoTracker.getReloadProgress();
					}
					return 0f;
				case IN:
					if (upTime+activeTime <= 0f) return 0f;
					// IN and ACTIVE fill one bar over upTime plus activeTime: upTime 1 and
					// activeTime 3 give 0.125 at half charge-up and 0.5 one second into ACTIVE.
					return stateTime / (upTime + activeTime);
				case ACTIVE:
					if (upTime+activeTime <= 0f) return 0f;
					return (upTime + stateTime) / (upTime + activeTime);
				case OUT:
					if (cooldownTime+downTime <= 0f) return 0f;
					return (cooldownTime + downTime - stateTime) / (cooldownTime + downTime);
				case COOLDOWN:
					if (cooldownTime+downTime <= 0f) return 0f;
					return getRemainingCooldown() / (cooldownTime + downTime);
			}
		}
		return 0f;
	}

	/**
	 * Until cooldown begins, the whole cooldownTime is reported as still to come.
	 */
	public float getRemainingCooldown() {
		switch (state) {
			case IDLE:
				return 0f;
			case IN:
				return cooldownTime;
			case ACTIVE:
				return cooldownTime;
			case OUT:
				return cooldownTime;
			case COOLDOWN:
				return Math.max(0f, cooldownTime - stateTime);
		}
		return 0f;
	}

	/**
	 * Jumps into COOLDOWN with that much time left and fires no event: cooldownTime 10 and time 4
	 * give stateTime 6; update then finishes the cooldown if time is zero or less.
	 */
	public void setRemainingCooldown(float time) {
		state = ShipSystemAPI.SystemState.COOLDOWN;
		stateTime = cooldownTime - time;
	}

	/**
	 * Sets charge-up progress as a fraction of upTime without changing state or firing events;
	 * update can then move the cycle on.
	 */
	public void setInProgress(float time) {
		stateTime = upTime * time;
	}

	public void setOutProgress(float time) {
		stateTime = downTime * time;
	}

	public ShipSystemAPI.SystemState getState() {
		return state;
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}
	
	public float getFluxRate() {
		return fluxRate;
	}

	public void setFluxRate(float fluxRate) {
		this.fluxRate = fluxRate;
	}

	public float getActivationFlux() {
		return activationFlux;
	}

	public void setActivationFlux(float activationFlux) {
		this.activationFlux = activationFlux;
	}

	/**
	 * Sets the state alone; stateTime is kept and no listener event fires.
	 */
	public void setState(ShipSystemAPI.SystemState state) {
		this.state = state;
	}



	public interface SystemStateListener {
		void systemChargingUp();
		void systemActivated();
		void systemChargingDown();
		void systemDeactivated();
		void systemCooldownFinished();

		void failedToActivateDueToAmmo();
		void failedToActivateDueToFlux();

		/**
		 * Returns false when the flux cannot be taken, which advance treats as a failed activation
		 * or lost sustain.
		 */
		boolean raiseFlux(float flux, boolean hard);
		void restoreFlux(float flux, boolean hard);

		/**
		 * Gates turning the system off and leaving ACTIVE or OUT; cooldown does not check it.
		 */
		boolean canBeDeactivated();
        boolean canBeActivated();
        boolean usesAmmoForActivation();
	}
}
