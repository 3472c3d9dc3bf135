/*
 * A caller makes one bar per ship, advances its fader each frame, and drives it through fadeIn,
 * fadeOut and hide; isDone and isExpired report where that cycle stands. render turns the ship's
 * world position into screen pixels through the combat viewport. It draws the hull bar from the
 * stored level and the flux bar, just below, from the ship's live flux level.
 */
package com.fs.starfarer.renderers.statusbar;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.hud.ProgressBar;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The small hull and flux bars shown on the screen under a ship. It fades in when shown and out
 * when let go; a hidden bar is gone at once. Below full (hull under its maximum) the hull bar is
 * drawn in full; at full hull only the flux bar shows.
 */
public class ShipBar {

	public static final float BAR_LENGTH = 40f;
	public static final float BAR_THICKNESS = 4f;

	private Ship ship;
	private boolean belowFull;
	private float level;
	private boolean hidden = false;
	private boolean letGo = false;
	private Fader fader = new Fader(0f, 0.25f, 0.5f);
	private ProgressBar hullBar;
	private ProgressBar fluxBar;

	/**
	 * @param level the hull level to show, 0 to 1
	 */
	public ShipBar(Ship ship, boolean belowFull, float level) {
		this.ship = ship;
		this.belowFull = belowFull;
		this.level = level;
		hullBar = new ProgressBar(null, null, null, BAR_THICKNESS, BAR_LENGTH, ProgressBar.Orientation.HORIZONTAL);
		hullBar.setFillColor(ColorScheme.HULL_COLOR);
		hullBar.setBackgroundColor(new Color(0, 0, 0, 127));
		fluxBar = new ProgressBar(null, null, null, BAR_THICKNESS, BAR_LENGTH, ProgressBar.Orientation.HORIZONTAL);
		fluxBar.setFillColor(ColorScheme.FLUX_COLOR);
		fluxBar.setBackgroundColor(new Color(0, 0, 0, 127));
	}

	public Ship getShip() {
		return ship;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public float getLevel() {
		return level;
	}

	public void setBelowFull(boolean belowFull) {
		this.belowFull = belowFull;
	}

	public void fadeIn() {
		hidden = false;
		// Clears both flags so a hidden or let-go bar can be shown again.
		letGo = false;
		fader.fadeIn();
	}

	public void fadeOut() {
		letGo = true;
		fader.fadeOut();
	}

	/** Gone at once, without fading. */
	public void hide() {
		// Leaves the fader as it is; a later fadeIn clears the flag.
		hidden = true;
	}

	public void advance(float amount) {
		fader.advance(amount);
	}

	/**
	 * Fully shown: it has faded in and is not fading out.
	 */
	public boolean isDone() {
		return !hidden && !letGo && fader.getBrightness() >= 1f;
	}

	/**
	 * Hidden, or faded out after being let go.
	 */
	public boolean isExpired() {
		return hidden || (letGo && fader.isFadedOut());
	}

	public float getBrightness() {
		return hidden ? 0f : fader.getBrightness();
	}

	/**
	 * Draws the bars in screen pixels, centred under the ship and moved by (xoffset, yoffset), and
	 * further by offset when one is given.
	 */
	public void render(float xoffset, float yoffset, Vector2f offset) {
		float alpha = getBrightness();
		if (alpha <= 0) return;
		CombatViewport vp = CombatEngine.getInstance().getViewport();
		Vector2f loc = ship.getLocation();
		// World to screen: subtract the view's lower-left corner, divide by the view multiplier,
		// then shift left by half the bar to centre it. At view multiplier 2, a ship 400 units
		// right of the corner lands at 200 - 20 = 180 pixels.
		float x = (loc.x - vp.getLLX()) / vp.getViewMult() - BAR_LENGTH / 2f + xoffset;
		// Below the ship's collision circle, then 12 more pixels down.
		float y = (loc.y - vp.getLLY() - ship.getCollisionRadius()) / vp.getViewMult() - 12f + yoffset;
		if (offset != null) {
			x += offset.x;
			y += offset.y;
		}
		if (belowFull) {
			// The level is clamped only for drawing; the stored value stays as set.
			hullBar.render(Math.max(0f, Math.min(1f, level)), x, y, alpha);
		}
		// The flux row always sits 2 pixels under the hull bar's row, whether or not the hull bar
		// is drawn.
		fluxBar.render(Math.max(0f, Math.min(1f, ship.getFluxLevel())), x, y - BAR_THICKNESS - 2f, alpha);
	}
}
