/*
 * Base of the radar icons: subclasses supply the location, following and drawing, while this class
 * owns the shared size and a fade that starts on construction. Subclasses multiply their alpha by
 * getBrightness, so an icon appears gradually as update runs the fader.
 */
package com.fs.starfarer.radar.render;

import com.fs.graphics.util.Fader;

import org.lwjgl.util.vector.Vector2f;

/**
 * The radar's picture of one object in the battle. advance follows the object while it is in play
 * (where it is, which way it faces, whose it is); update runs the icon's own animation: it fades in
 * when the object first shows up.
 */
public abstract class RibbonIcon {

	protected float size;
	private Fader fader = new Fader(0f, 0.5f);

	public RibbonIcon(float size) {
		this.size = size;
		// Starts the fade at once, so every icon fades in from the moment it is created.
		fader.fadeIn();
	}

	public float getSize() {
		return size;
	}

	/** How far the icon has faded in. */
	public float getBrightness() {
		return fader.getBrightness();
	}

	/**
	 * Follows the object, while it is in play.
	 */
	public abstract void advance(float amount);

	/**
	 * Runs the icon's fade.
	 */
	public void update(float amount) {
		fader.advance(amount);
	}

	/** Where the object is in the battle. */
	public abstract Vector2f getLocation();

	/**
	 * Draws the icon centred on (x, y), its size multiplied by scale.
	 */
	public abstract void render(float x, float y, float scale, float alphaMult);
}
