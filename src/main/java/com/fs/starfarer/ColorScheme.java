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

	/** The command map's own lines and labels. */
	public static Color HUD_COLOR = new Color(170, 222, 255);
	/** Neutral objects: planets, unowned objectives. */
	public static Color NEUTRAL_COLOR = new Color(200, 200, 200);
	/** The brackets around selected icons on the command map. */
	public static Color SELECTION_COLOR = new Color(255, 255, 100);

	// market screen
	/** The text of buttons drawn as labels. */
	public static Color buttonTextColor = new Color(170, 222, 255);
	/** The small caption over a value. */
	public static Color labelColor = new Color(120, 170, 200);
	/** A value under its caption. */
	public static Color valueColor = new Color(255, 200, 0);

	// tooltips
	/** Ordinary tooltip text. */
	public static Color TEXT = TEXT_COLOR;
	/** Tooltip titles and grid rows. */
	public static Color HEADER = new Color(170, 222, 255);
	/** Secondary headings. */
	public static Color SUBHEADER = new Color(120, 170, 200);
	/** Highlighted figures. */
	public static Color HIGHLIGHT = HIGHLIGHT_COLOR;
	/** Highlighted figures (the market screen's tooltips). */
	public static Color highlightColor = HIGHLIGHT_COLOR;

	/** The lines of the fleet screen's grid. */
	public static Color gridColor = new Color(70, 120, 150, 200);

	/** The colour of plain separators (ColorBar). */
	public static Color DEFAULT_COLOR = new Color(170, 222, 255, 255);
}
