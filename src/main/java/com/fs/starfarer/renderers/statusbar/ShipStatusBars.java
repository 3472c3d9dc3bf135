/*
 * Keeps one status bar per ship and hides the bars whose ship was not reported since the last
 * update. Callers must call displayForShip or fadeOutForShip for each ship every frame, before
 * advance. advance calls hide on every live bar missing from newBars and then clears that list.
 * Expired bars are removed during advance; renderAll draws the rest and passes the offset vector
 * only to bars that report done.
 */
package com.fs.starfarer.renderers.statusbar;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.hud.ProgressBar;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipStatusBars {
	private CombatViewport viewport;
	private TextLabel fluxLabel;
	private TextLabel hullLabel;
	private ProgressBar fluxBar;
	private ProgressBar hullBar;

	private List<ShipBar> bars = new ArrayList<ShipBar>();
	// bars refreshed since the last advance; the others get hidden
	private List<ShipBar> newBars = new ArrayList<ShipBar>();

	public ShipStatusBars() {
		viewport = CombatEngine.getInstance().getViewport();

		String f = "graphics/fonts/victor10.fnt";

		fluxLabel = new TextLabel("flux", f);
		hullLabel = new TextLabel("hull", f);

		fluxBar = new ProgressBar(null, null, null, 5f, 30f, ProgressBar.Orientation.HORIZONTAL);
		fluxBar.setFillColor(ColorScheme.FLUX_COLOR);
		fluxBar.setBackgroundColor(new Color(0, 0, 0, 127));

		hullBar = new ProgressBar(null, null, null, 5f, 30f, ProgressBar.Orientation.HORIZONTAL);
		hullBar.setFillColor(ColorScheme.HULL_COLOR);
		hullBar.setBackgroundColor(new Color(0, 0, 0, 127));
	}

	public void advance(float amount) {
		Iterator<ShipBar> iter = bars.iterator();
		while (iter.hasNext()) {
			ShipBar bar = iter.next();
			bar.advance(amount);
			if (bar.isExpired()) {
				iter.remove();
			} else {
				// Bars that were refreshed or set fading this frame keep their state, and hide is
				// called on all others.
				if (!newBars.contains(bar)) {
					bar.hide();
				}
			}
		}
		newBars.clear();
	}

	public List<ShipBar> getBars() {
		return bars;
	}

	/**
	 * Returns the first done bar in insertion order, or null when no bar is done.
	 */
	public ShipBar findDoneBar() {
		Iterator<ShipBar> iter = bars.iterator();
		while (iter.hasNext()) {
			ShipBar bar = iter.next();
			if (bar.isDone()) {
				return bar;
			}
		}
		return null;
	}

	public void displayForShip(Ship ship, float level) {
		// Hulls tagged module_no_status_bar never get a bar.
		if (ship.getVariant().getHullSpec().hasTag("module_no_status_bar")) return;

		Iterator<ShipBar> iter = bars.iterator();
		while (iter.hasNext()) {
			ShipBar bar = iter.next();
			if (bar.getShip() == ship) {
				newBars.add(bar);
				bar.setLevel(level);
				// belowFull is true for any level under 1, such as 0.99.
				bar.setBelowFull(level < 1f);
				return;
			}
		}
		ShipBar bar = new ShipBar(ship, level < 1f, level);
		bar.fadeIn();
		newBars.add(bar);
		bars.add(bar);
	}

	public void fadeOutForShip(Ship ship) {
		Iterator<ShipBar> iter = bars.iterator();

		while (iter.hasNext()) {
			ShipBar bar = iter.next();
			if (bar.getShip() == ship) {
				// Marked as reported so the next advance does not call hide on it while it fades
				// out.
				newBars.add(bar);
				bar.fadeOut();
				return;
			}
		}
	}

	public void renderAll(float xoffset, float yoffset, Vector2f offset) {
		for (ShipBar bar : bars) {
			if (bar.isDone()) {
				bar.render(xoffset, yoffset, offset);
			} else {
				bar.render(xoffset, yoffset, null);
			}
		}
	}
}
