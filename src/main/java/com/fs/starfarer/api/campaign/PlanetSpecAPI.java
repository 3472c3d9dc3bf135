/*
 * Per-kind planet data: the type name and the icon colour shown for it.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

/**
 * The kind of a planet or star: its type name and the colour of its icon.
 */
public interface PlanetSpecAPI {
	String getName();
	Color getIconColor();
}
