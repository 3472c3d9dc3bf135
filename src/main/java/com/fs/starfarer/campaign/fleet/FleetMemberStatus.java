/*
 * Tracks hull integrity as a fraction clamped to 0..1; autoresolve damage and repairs both go
 * through setHullFraction, so neither can push it out of range.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;

/**
 * The hull damage a fleet member carries from one battle to the next.
 */
public class FleetMemberStatus implements FleetMemberStatusAPI {

	private float hullFraction = 1f;

	public float getHullFraction() {
		return hullFraction;
	}

	public void setHullFraction(float hullFraction) {
		this.hullFraction = Math.max(0f, Math.min(1f, hullFraction));
	}

	/** Takes the resolved hull damage, scaled by its loss fraction, off the hull. */
	public void updateFromAutoresolveData(AutoresolveData data) {
		// Example: at 0.8 hull, damage 0.5 with loss fraction 0.4 leaves 0.8 - 0.2 = 0.6.
		setHullFraction(hullFraction - data.getHullDamage().get() * data.getLossFraction());
	}

	/** Repairs the hull by a fraction of its full value, up to full. */
	public void repair(float fraction) {
		setHullFraction(hullFraction + fraction);
	}
}
