package com.fs.starfarer;

import java.awt.Color;

/**
 * The UI's colors.
 */
public class ColorScheme {
	/** Highlighted parts of text: numbers, names, key words. */
	public static Color HIGHLIGHT_COLOR = new Color(255, 200, 0);
	/** Ordinary text. */
	public static Color TEXT_COLOR = new Color(170, 222, 255);

	// HUD side
	/** Allied ships that are not the player's own. */
	public static Color ALLY_COLOR = new Color(155, 255, 0);
	/** Radar blips. */
	public static Color RADAR_ICON_COLOR = new Color(120, 200, 255);
	/** The rings at the player's fighter waypoint. */
	public static Color waypointColor = new Color(0, 255, 150, 255);
	/** Weapon arcs and aim markers. */
	public static Color weaponArcColor = new Color(0, 200, 255, 200);
	/** Warnings: an aim that would hit a friendly ship. */
	public static Color warningColor = new Color(255, 80, 40, 255);
	/** The flux bar. */
	public static Color FLUX_COLOR = new Color(200, 120, 255);
	/** The hull bar. */
	public static Color HULL_COLOR = new Color(120, 255, 120);

	// fleet-command side
	/** The command map's own lines and labels. */
	public static Color HUD_COLOR = new Color(170, 222, 255);
	/** Neutral objects: planets, unowned objectives. */
	public static Color NEUTRAL_COLOR = new Color(200, 200, 200);
	/** The brackets around selected icons on the command map. */
	public static Color SELECTION_COLOR = new Color(255, 255, 100);
}
