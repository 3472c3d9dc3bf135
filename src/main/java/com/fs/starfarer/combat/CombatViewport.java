/*
 * Keeps the on-screen rectangle of the battle in world units and maps screen pixels into it.
 * Width, height and corner are recomputed only in setCenter, so after setViewMult changes the
 * zoom, the visible area, the near test and the conversions still use the old size and corner
 * until setCenter is called again.
 */
package com.fs.starfarer.combat;

import org.lwjgl.util.vector.Vector2f;

/**
 * The part of the battle on screen: its lower-left corner and size in world units, and how many world units a
 * screen pixel spans.
 */
public class CombatViewport {

	private float llx, lly;
	private float visibleWidth, visibleHeight;
	private float viewMult = 1f;

	/**
	 * Centres the view on a point, showing a screen of the given size at the current zoom.
	 */
	public void setCenter(float x, float y, float screenWidth, float screenHeight) {
		// Example: a 1000×800 screen at viewMult 2 shows 2000×1600 world units, so centring on
		// (0,0) puts the lower-left corner at (-1000,-800).
		visibleWidth = screenWidth * viewMult;
		visibleHeight = screenHeight * viewMult;
		llx = x - visibleWidth / 2f;
		lly = y - visibleHeight / 2f;
	}

	public float getLLX() {
		return llx;
	}

	public float getLLY() {
		return lly;
	}

	public float getVisibleWidth() {
		return visibleWidth;
	}

	public float getVisibleHeight() {
		return visibleHeight;
	}

	public float getViewMult() {
		return viewMult;
	}

	public void setViewMult(float viewMult) {
		this.viewMult = viewMult;
	}

	/**
	 * Whether a circle overlaps the visible area.
	 */
	public boolean isNearViewport(Vector2f point, float radius) {
		// Edges are inclusive and the circle is tested as its bounding square, so a circle just
		// off a corner also counts as near.
		return point.x + radius >= llx && point.x - radius <= llx + visibleWidth
				&& point.y + radius >= lly && point.y - radius <= lly + visibleHeight;
	}

	public float convertScreenXToWorldX(float x) {
		// Screen x 0 is the left edge; at viewMult 2, pixel 100 lies 200 world units right of it.
		return llx + x * viewMult;
	}

	public float convertScreenYToWorldY(float y) {
		return lly + y * viewMult;
	}
}
