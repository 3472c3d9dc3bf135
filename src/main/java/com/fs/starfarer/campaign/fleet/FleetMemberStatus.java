package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;

/**
 * The hull damage a fleet member carries from one battle to the next.
 */
public class FleetMemberStatus implements FleetMemberStatusAPI {

	private float hullFraction = 1f;

	public float getHullFraction() {
		return hullFraction;
	}

	public void setHullFraction(float hullFraction) {
		this.hullFraction = hullFraction;
	}
}
