/*
 * Keeps display settings for one ship and draws everything in a single render call: the sprite,
 * then an optional border, hull bar and name label, all in the same colour and alpha. Only an icon
 * built from a Ship keeps that ship, which is what lets the bar read live hitpoints.
 */
package com.fs.starfarer.ui.icons;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.QuadRenderer;

import java.awt.Color;

/**
 * A ship shown as an icon: its hull sprite fitted into the icon's square (times the icon scale),
 * turned to a facing and tinted, optionally framed by a border, named by a label under it and with
 * its hull level as a status bar along its bottom (a combat ship's live level; a fleet member's is
 * full). Drawn centred on a point.
 */
public class ShipIcon {

	public static final String LABEL_FONT = "graphics/fonts/victor10.fnt";

	private Sprite sprite;
	private Ship ship;
	private String name;
	private float width, height;
	private float iconScale = 1f;
	private float facing = 0f;
	private Color color = Color.white;
	private boolean showLabel = true;
	private boolean showStatus = true;
	private boolean showBorder = true;
	private TextLabel label;

	public ShipIcon(FleetMember member) {
		sprite = new Sprite(member.getVariant().getHullSpec().getSpriteSpec().getTexture());
		name = member.getShipName();
	}

	public ShipIcon(Ship ship) {
		this.ship = ship;
		sprite = ship.getSprite().clone();
		name = ship.getName();
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	/** The share of the square the hull sprite fills. */
	public void setIconScale(float iconScale) {
		this.iconScale = iconScale;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** The direction the nose points, in degrees (0 is up). */
	public void setFacing(float facing) {
		this.facing = facing;
	}

	/**
	 * Draws the icon centred on (x, y).
	 */
	public void render(float x, float y, float alpha) {
		float iw = sprite.getImageWidth(), ih = sprite.getImageHeight();
		// The fit keeps the image's proportions: a 100 by 50 image in a 40 by 40 square at scale
		// 0.8 gives min(0.4, 0.8) * 0.8 = 0.32, so the sprite is 32 by 16.
		float fit = Math.min(width / iw, height / ih) * iconScale;
		sprite.setSize(iw * fit, ih * fit);
		sprite.setCenter(-1f, -1f);
		sprite.setAngle(facing);
		sprite.setColor(color);
		sprite.setAlphaMult(alpha);
		sprite.setNormalBlend();
		sprite.renderAtCenter(x, y);

		if (showBorder) {
			// The border traces the full square at half the given alpha.
			QuadRenderer.renderOutline(x - width / 2f, y - height / 2f, width, height, 1f, true, true, true, true, color, alpha * 0.5f);
		}
		if (showStatus) {
			// The bar starts at the left edge and is 2 units tall; 300 of 1200 hitpoints draws a
			// quarter-width bar, and negative hitpoints give an empty bar instead of a negative
			// width.
			float level = ship == null ? 1f : Math.max(0f, ship.getHitpoints() / ship.getMaxHitpoints());
			QuadRenderer.drawQuad(x - width / 2f, y - height / 2f, width * level, 2f, color, alpha);
		}
		if (showLabel && name != null) {
			// The label is built once, on first use, from the name taken at construction. Later
			// renders only update its colour, alpha and position, 8 units below the square.
			if (label == null) {
				label = new TextLabel(name, LABEL_FONT);
				label.setCentered(true);
			}
			label.setColor(color);
			label.setAlpha(alpha);
			label.setPosition(x, y - height / 2f - 8f);
			label.render();
		}
	}
}
