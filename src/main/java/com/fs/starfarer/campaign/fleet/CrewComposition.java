/*
 * Holds crew and marine counts as unbounded floats behind plain accessors; CargoData keeps one and
 * clamps removals at zero itself.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.CrewCompositionAPI;

/**
 * A number of crew and of marines. A save writes it as the compact string "crew|marines".
 */
public class CrewComposition implements CrewCompositionAPI {

	private float crew;
	private float marines;

	public float getCrew() {
		return crew;
	}

	public void setCrew(float crew) {
		this.crew = crew;
	}

	public float getMarines() {
		return marines;
	}

	public void setMarines(float marines) {
		this.marines = marines;
	}
}
