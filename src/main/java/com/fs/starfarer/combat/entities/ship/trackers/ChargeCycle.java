package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * Hold-driven state machine: IDLE to CHARGING_UP to ACTIVE to CHARGING_DOWN to IDLE. Each change
 * is reported to the listener.
 */
public class ChargeCycle {

	public interface ChargeListener {
		void onStateChanged(ChargeState prev, ChargeState curr);
	}
	
	private float chargeTime;
	private float releaseTime;

	
	
	private float elapsed = 0;
	/**
	 * Time left over after a phase completes. It is added to the next advance.
	 */
	private float overflow = 0;
	
	/*
	 * true if releasing while charging up goes to charging down rather than straight to idle.
	 */
	private boolean canRelease = true;
	/*
	 * true if this cycle can go from charging down to charging up again.
	 */
	private boolean canRecharge = true;
	
	private ChargeState state = ChargeState.IDLE;
	
	
	private ChargeListener listener;
	
	public ChargeCycle(float chargeDuration, float releaseDuration, boolean canRelease, boolean canRecharge,
					   ChargeListener listener) {
		this.chargeTime = chargeDuration;
		this.releaseTime = releaseDuration;
		this.canRelease = canRelease;
		this.canRecharge = canRecharge;
		this.listener = listener;
	}
	
	
	public ChargeState getState() {
		return state;
	}
	
	/**
	 * Goes through all steps of running a charge.
	 * States can change more than once in one advance.
	 * E.g., a charge can begin releasing and finish releasing.
	 * This would be ignored by external scripts polling getState(), so using a listener is more consistent.
	 */
	public void advance(boolean holdDown, float amount) {
		amount += overflow;
		overflow = 0;
		// Overflow is already cleared here, so leftover time is dropped while idle.
		if (state == ChargeState.IDLE && !holdDown) {
			return;
		}
		
		if (holdDown && (state == ChargeState.IDLE || (state == ChargeState.CHARGING_DOWN && canRecharge))) {
			// charge up
			ChargeState old = state;
			state = ChargeState.CHARGING_UP;
			if (old == ChargeState.CHARGING_DOWN) {
				// Keeps progress continuous. With chargeTime 2 and release progress 0.25, elapsed
				// becomes 1.5, which is charge progress 0.75.
				elapsed = (1f - getReleaseProgress()) * chargeTime;
			} else {
				elapsed = 0f;
			}
			notifyListener(old, ChargeState.CHARGING_UP);
		} else if (!holdDown && state == ChargeState.CHARGING_UP) {
			beginRelease();
		} else if (!holdDown && state == ChargeState.ACTIVE) {
			// immediate release
			state = ChargeState.CHARGING_DOWN;
			elapsed = 0f;
			notifyListener(ChargeState.ACTIVE, ChargeState.CHARGING_DOWN);
		}
			
		if (state != ChargeState.IDLE) {
			if (state == ChargeState.CHARGING_UP) {
				elapsed += amount;
				if (elapsed >= chargeTime) {
					overflow = elapsed - chargeTime;
					state = ChargeState.ACTIVE;
					notifyListener(ChargeState.CHARGING_UP, ChargeState.ACTIVE);
				}
			}
			// This check is not an else, so a release begun above can also finish within the same
			// call.
			if (state == ChargeState.CHARGING_DOWN) {
				elapsed += amount;
				if (elapsed >= releaseTime) {
					overflow = elapsed - releaseTime;
					state = ChargeState.IDLE;
					notifyListener(ChargeState.CHARGING_DOWN, ChargeState.IDLE);
				}
			}
		}
	}
	
	/**
	 * Notifies even if the cycle was already IDLE.
	 */
	public void cancel() {
		ChargeState old = state;
		state = ChargeState.IDLE;
		elapsed = 0;
		overflow = 0;
		notifyListener(old, ChargeState.IDLE);
	}
	
	private void beginRelease() {
		// With release disabled or no charge built up, the cycle drops straight to IDLE.
		if (!canRelease || elapsed <= 0) {
			state = ChargeState.IDLE;
			notifyListener(ChargeState.CHARGING_UP, ChargeState.IDLE);
		} else {
			state = ChargeState.CHARGING_DOWN;
			// Release time mirrors the charge reached. With releaseTime 1 and charge progress
			// 0.75, elapsed becomes 0.25, leaving 0.75 to release.
			elapsed = (1f - getChargeProgress()) * releaseTime;
			notifyListener(ChargeState.CHARGING_UP, ChargeState.CHARGING_DOWN);
		}
	}
	
	public float getChargeProgress() {
		// Zero duration counts as complete and avoids dividing by zero.
		if (chargeTime == 0) return 1f;
		return elapsed / chargeTime;
	}
	
	public float getOverflow() {
		return overflow;
	}
	
	public float getReleaseProgress() {
		if (releaseTime == 0) return 1f;
		return elapsed / releaseTime;
	}
	
	
	public void setElapsed(float elapsed) {
		this.elapsed = elapsed;
	}
	
	public float getReleaseTime() {
		return releaseTime;
	}
	
	public void setReleaseTime(float release) {
		this.releaseTime = release;
	}
	
	public void setChargeTime(float charge) {
		this.chargeTime = charge;
	}
	
	private void notifyListener(ChargeState old, ChargeState curr) {
		if (listener != null) listener.onStateChanged(old, curr);
	}


	/**
	 * Does not notify the listener and does not touch elapsed.
	 */
	public void setState(ChargeState state) {
		this.state = state;
	}
	
	
}
