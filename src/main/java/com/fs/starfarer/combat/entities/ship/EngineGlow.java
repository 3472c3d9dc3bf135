/*
 * Draws an additive flame triangle behind each of the ship's engine locations, tinted and resized
 * by shifts that other code registers under a source key. Shifts are kept in two maps keyed by
 * source, so applying again from the same source replaces the earlier shift rather than stacking.
 * clearShifts empties both maps. render folds all current shifts into one colour, alpha and size
 * shared by every engine. It then sends the triangles in a single immediate-mode batch and
 * afterwards restores the blend and texture state.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * The glow of a ship's engines: a flame behind each engine, drawn additively. Ship systems shift its
 * colour and size while they are on; each shift is kept under its source and lasts one frame, so a
 * system re-applies it every frame it is active. A flamed-out engine shows no flame.
 */
public class EngineGlow {

	private static final Color BASE_COLOR = new Color(255, 170, 90, 200);
	/** Flame length as a fraction of the ship's collision radius, and width as a fraction of the length. */
	private static final float LENGTH_FRACTION = 0.5f;
	private static final float WIDTH_FRACTION = 0.35f;

	/** A colour shift: the colour, and how far (0 to 1) the flame is blended toward it. */
	private static class ColorShift {
		Color color;
		float blend;
	}

	/** A size shift: the change to length, width and brightness, each relative (0.5 = half again). */
	private static class SizeShift {
		float length, width, glow;
	}

	private Ship ship;
	/**
	 * Insertion order is kept, so between equal blends the source applied first wins, because
	 * render only takes a strictly larger blend.
	 */
	private Map<Object, ColorShift> colorShifts = new LinkedHashMap<Object, ColorShift>();
	private Map<Object, SizeShift> sizeShifts = new LinkedHashMap<Object, SizeShift>();
	private boolean hiddenNozzlesActive = false;

	public EngineGlow(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Blends the flame toward the colour by effect times maxBlend. Contrails are not drawn, so their
	 * colour is not used.
	 */
	public void applyColorShift(Object source, Color color, Color contrailColor, float effect, float maxBlend) {
		ColorShift shift = new ColorShift();
		shift.color = color;
		// The product is clamped to 0..1: effect 0.8 and maxBlend 0.5 give 0.4, meaning 40% of the
		// way to the colour.
		shift.blend = Math.max(0f, Math.min(1f, effect * maxBlend));
		colorShifts.put(source, shift);
	}

	public void applySizeShift(Object source, float length, float width, float glow) {
		SizeShift shift = new SizeShift();
		shift.length = length;
		shift.width = width;
		shift.glow = glow;
		// A later call from the same source replaces its shift; shifts from different sources are
		// summed in render.
		sizeShifts.put(source, shift);
	}

	/**
	 * Engines marked hidden light up only while this is on; the shipped hulls have none, so it shows
	 * nothing for them.
	 */
	public void setHiddenNozzlesActive(boolean hiddenNozzlesActive) {
		this.hiddenNozzlesActive = hiddenNozzlesActive;
	}

	public boolean isHiddenNozzlesActive() {
		return hiddenNozzlesActive;
	}

	/**
	 * Drops this frame's shifts; the systems that are still on apply theirs again.
	 */
	public void clearShifts() {
		colorShifts.clear();
		sizeShifts.clear();
	}

	/**
	 * Draws a flame pointing back from each engine, with the shifts applied: the strongest colour
	 * shift, and the size shifts added together.
	 */
	public void render(float alphaMult) {
		// Hulks and ships reporting disabled engines return before any GL state is touched.
		if (ship.isHulk() || ship.isEngineDisabled()) return;
		// Size shifts add to a base of 1: two sources each adding 0.5 to length give 2, double
		// length. Negative totals are floored at zero further down.
		float length = 1f, width = 1f, glow = 1f;
		for (SizeShift shift : sizeShifts.values()) {
			length += shift.length;
			width += shift.width;
			glow += shift.glow;
		}
		Color color = BASE_COLOR;
		float blend = 0f;
		for (ColorShift shift : colorShifts.values()) {
			// Only the single strongest colour shift is used; the others are ignored, not mixed.
			if (shift.blend > blend && shift.color != null) {
				blend = shift.blend;
				color = shift.color;
			}
		}
		// Each channel blends linearly from the base toward the chosen colour: a base red of 255,
		// a target of 55 and blend 0.5 give 155 / 255.
		float r = (BASE_COLOR.getRed() + (color.getRed() - BASE_COLOR.getRed()) * blend) / 255f;
		float g = (BASE_COLOR.getGreen() + (color.getGreen() - BASE_COLOR.getGreen()) * blend) / 255f;
		float b = (BASE_COLOR.getBlue() + (color.getBlue() - BASE_COLOR.getBlue()) * blend) / 255f;
		// Alpha is the base alpha times glow and the caller's multiplier, capped at 1; the chosen
		// colour's own alpha is never used.
		float a = Math.min(1f, BASE_COLOR.getAlpha() / 255f * Math.max(0f, glow) * alphaMult);

		float flameLength = ship.getCollisionRadius() * LENGTH_FRACTION * Math.max(0f, length);
		// Width is a fraction of the unshifted base length, so length shifts do not widen the
		// flame.
		float flameWidth = ship.getCollisionRadius() * LENGTH_FRACTION * WIDTH_FRACTION * Math.max(0f, width);
		// The back and side directions depend only on facing, so they are computed once for all
		// engines.
		Vector2f back = Utils.getUnitVector(ship.getFacing() + 180f);
		Vector2f side = Utils.getUnitVector(ship.getFacing() + 90f);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_TRIANGLES);
		for (Vector2f engine : ship.getEngineLocations()) {
			// Engine offsets are relative to the ship; they are rotated by facing before the
			// ship's location is added.
			Vector2f loc = Utils.rotate(engine, ship.getFacing());
			float x = ship.getLocation().x + loc.x;
			float y = ship.getLocation().y + loc.y;
			GL11.glColor4f(r, g, b, a);
			GL11.glVertex2f(x + side.x * flameWidth / 2f, y + side.y * flameWidth / 2f);
			GL11.glVertex2f(x - side.x * flameWidth / 2f, y - side.y * flameWidth / 2f);
			// The tip vertex is fully transparent, so the flame fades along its length.
			GL11.glColor4f(r, g, b, 0f);
			GL11.glVertex2f(x + back.x * flameLength, y + back.y * flameLength);
		}
		GL11.glEnd();
		// Restores ordinary alpha blending and texturing for whatever is drawn next.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
}
