/*
 * Pairs a planet's type name with an icon colour. Both are set once in the constructor and have no
 * setters.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.PlanetSpecAPI;

import java.awt.Color;

/**
 * A planet's kind as sector.json gives it: the type name ("type", e.g. "terran", "gas giant"; stars "star") and the
 * icon colour (the planet's own colour).
 */
public class PlanetSpec implements PlanetSpecAPI {

	private String name;
	private Color iconColor;

	public PlanetSpec(String name, Color iconColor) {
		this.name = name;
		this.iconColor = iconColor;
	}

	public String getName() {
		return name;
	}

	public Color getIconColor() {
		return iconColor;
	}
}
