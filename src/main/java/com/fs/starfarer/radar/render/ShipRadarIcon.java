/*
 * Keeps a radar icon in step with one ship: the constructor builds a GlowRenderer over a clone of
 * the hull sprite, advance copies the ship's facing and owner colour into it, and render draws it
 * at the radar position it is given, scaled and faded by the icon's brightness.
 */
package com.fs.starfarer.radar.render;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship on the radar: its hull sprite as a glowing blip in its side's colour, turned as the ship
 * faces; the player's target glows.
 */
public class ShipRadarIcon extends RibbonIcon {

	private Ship ship;
	private GlowRenderer glow;

	public ShipRadarIcon(Ship ship, float size) {
		super(size);
		this.ship = ship;
		// the blip turns about its middle, not about the hull's centre point
		Sprite sprite = ship.getSprite().clone();
		sprite.setCenter(-1f, -1f);
		glow = new GlowRenderer(sprite);
		glow.fitSize(size, size);
		// Run once here so the angle and colours are set before the first render, even if advance
		// is never called.
		advance(0f);
	}

	public Ship getShip() {
		return ship;
	}

	public void advance(float amount) {
		glow.setAngle(ship.getFacing() - 90f);
		glow.setColor(Utils.getOwnerColor(ship.getOwner()));
		glow.setGlowColor(Utils.getOwnerColor(ship.getOwner()));
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public void render(float x, float y, float scale, float alphaMult) {
		glow.setScale(scale);
		float alpha = alphaMult * getBrightness();
		glow.render(x, y, alpha);
		Ship player = CombatEngine.getInstance().getPlayerShip();
		// An identity check, so only this ship object counts; with no player ship, no target glow
		// is drawn.
		if (player != null && player.getShipTarget() == ship) {
			glow.renderGlow(x, y, alpha, 1f);
		}
	}
}
