/*
 * Draws each missile with one glow sprite shared by all missile icons and loaded with the first
 * icon. render resets the sprite's blend, size, colour and alpha on every call, because other
 * icons change them. The location is read live from the missile, so advance has nothing to do.
 */
package com.fs.starfarer.radar.render;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A missile on the radar: a small dot in its side's colour.
 */
public class MissileRadarIcon extends RibbonIcon {

	private static Sprite dot = null;

	private Missile missile;

	public MissileRadarIcon(Missile missile, float size) {
		super(size);
		this.missile = missile;
		if (dot == null) {
			dot = new Sprite("graphics/fx/hit_glow.png");
		}
	}

	public void advance(float amount) {
	}

	public Vector2f getLocation() {
		return missile.getLocation();
	}

	public void render(float x, float y, float scale, float alphaMult) {
		dot.setNormalBlend();
		// Half the icon's size, times the radar scale.
		dot.setSize(size * scale * 0.5f, size * scale * 0.5f);
		dot.setColor(Utils.getOwnerColor(missile.getOwner()));
		dot.setAlphaMult(alphaMult * getBrightness());
		dot.renderAtCenter(x, y);
	}
}
