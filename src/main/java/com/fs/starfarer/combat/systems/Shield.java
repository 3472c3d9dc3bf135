/*
 * Keeps a shield's raise state and facing, and moves both in advance. unfold eases toward 1 while
 * on and toward 0 while off, over UNFOLD_TIME. The facing is kept relative to the ship and turns
 * toward the target set by setTarget at TURN_RATE degrees a second. isWithinArc and render both
 * use the unfolded arc, so a half-raised shield covers and shows half its arc. applyShieldEffects
 * lasts one render only, and innerColor and ringColor must be set before the first render.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's energy shield: an arc around the ship that unfolds when raised, turns toward where it is aimed (a
 * front shield stays on the ship's nose) and turns the damage it stops into flux.
 */
public class Shield {

	private static final float UNFOLD_TIME = 0.5f;
	private static final float TURN_RATE = 180f;

	private ShieldSpec spec;
	private float arc;
	private float radius;
	private float upkeep;
	private float fluxPerDamage;
	private ShieldType type;
	private Ship ship;
	private Color innerColor, ringColor;
	private float centerX, centerY;

	private boolean on = false;
	private float unfold = 0f;
	/** Facing relative to the ship. */
	private float relativeFacing = 0f;
	/**
	 * The wanted facing, also relative to the ship; advance turns relativeFacing toward it.
	 */
	private float targetFacing = 0f;
	/**
	 * Ranges from 0 to 1; hits raise it and advance fades it.
	 */
	private float hitGlow = 0f;
	private Color effectInner, effectRing;
	/**
	 * render resets this to 0 after using it, so effect colours last a single frame.
	 */
	private float effectLevel;

	public Shield(ShieldSpec spec, float arc, float radius, float upkeep, float fluxPerDamage, ShieldType type, Ship ship) {
		this.spec = spec;
		this.arc = arc;
		this.radius = radius;
		this.upkeep = upkeep;
		this.fluxPerDamage = fluxPerDamage;
		this.type = type;
		this.ship = ship;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public void setRingColor(Color ringColor) {
		this.ringColor = ringColor;
	}

	/**
	 * Shifts the shield's colours toward a system's for this frame, by the system's effect level.
	 */
	public void applyShieldEffects(Color inner, Color ring, float thicknessDelta, float fluctuationDelta, float level) {
		effectInner = inner;
		effectRing = ring;
		effectLevel = level;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public boolean isOn() {
		return on;
	}

	public boolean isOff() {
		return !on;
	}

	public boolean isFront() {
		return type == ShieldType.FRONT;
	}

	public void toggleOn() {
		on = true;
	}

	public void toggleOff() {
		on = false;
	}

	/** The full arc: the spec's arc with the ship's shield arc bonus. */
	public float getArc() {
		// Recomputed on every call, so a change to the ship's shield arc bonus takes effect at
		// once.
		return ship.getMutableStats().getShieldArcBonus().computeEffective(arc);
	}

	/**
	 * The arc covered now: it grows to the full arc while the shield unfolds.
	 */
	public float getActiveArc() {
		return getArc() * unfold;
	}

	public float getFacing() {
		return ship.getFacing() + relativeFacing;
	}

	public float getRadius() {
		return radius;
	}

	/** Flux per second while the shield is up. */
	public float getUpkeep() {
		return upkeep;
	}

	public float getFluxPerDamage() {
		return fluxPerDamage;
	}

	/**
	 * Aims an omni shield at a point; a front shield keeps to the nose.
	 */
	public void setTarget(Vector2f point) {
		if (isFront()) {
			targetFacing = 0f;
		} else {
			// The world angle to the point minus the ship's facing. A point at 90 degrees from a
			// ship facing 30 degrees gives 60.
			targetFacing = Utils.getAngle(Vector2f.sub(point, ship.getLocation(), new Vector2f())) - ship.getFacing();
		}
	}

	/**
	 * Whether a point, seen from the ship's centre, lies inside the raised arc.
	 */
	public boolean isWithinArc(Vector2f point) {
		// A shield that is off or fully folded covers nothing.
		if (!on || unfold <= 0) return false;
		float angle = Utils.getAngle(Vector2f.sub(point, ship.getLocation(), new Vector2f()));
		// Covers half the active arc on each side of the facing. A 120-degree arc that is half
		// unfolded covers 30 degrees either way.
		return Math.abs(Utils.getAngleDiff(getFacing(), angle)) <= getActiveArc() / 2f;
	}

	/**
	 * Lights the shield where it was hit.
	 */
	public void shieldHit(Vector2f point, float strength, boolean dps, float amount) {
		// Strength 25 adds 0.5 to the glow, which is capped at 1. advance fades it at 2 per
		// second, so a full glow lasts half a second.
		hitGlow = Math.min(1f, hitGlow + strength / 50f);
	}

	public void advance(float amount) {
		if (on) {
			// Takes 0.5 s from down to fully up, so a 0.1 s frame adds 0.2.
			unfold = Math.min(1f, unfold + amount / UNFOLD_TIME);
		} else {
			unfold = Math.max(0f, unfold - amount / UNFOLD_TIME);
		}
		// Turns the short way by the signed angle difference, by at most TURN_RATE * amount per
		// frame. With 90 degrees to go and a 0.1 s frame it moves 18; once within one step it
		// lands exactly on the target.
		float diff = Utils.getAngleDiff(relativeFacing, targetFacing);
		float step = TURN_RATE * amount;
		relativeFacing += Math.abs(diff) <= step ? diff : Math.signum(diff) * step;
		hitGlow = Math.max(0f, hitGlow - amount * 2f);
	}

	/**
	 * Draws the arc as a translucent fan with a bright rim.
	 */
	public void render(float alphaMult) {
		if (unfold <= 0) return;
		Vector2f c = new Vector2f(centerX, centerY);
		// The centre offset is rotated by the ship's facing before it is added to the ship's
		// location.
		Vector2f loc = Utils.rotate(c, ship.getFacing());
		float x = ship.getLocation().x + loc.x;
		float y = ship.getLocation().y + loc.y;
		float start = getFacing() - getActiveArc() / 2f;
		// Uses about one segment per 5 degrees, with a floor of 4: a 120-degree arc uses 24.
		int segments = Math.max(4, (int) (getActiveArc() / 5f));
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		Color inner = blend(innerColor, effectInner, effectLevel);
		Color ring = blend(ringColor, effectRing, effectLevel);
		// The effect is used up here, so applyShieldEffects must be called again before the next
		// render for it to stay.
		effectLevel = 0f;
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// Hit glow raises the fill's alpha by up to double, and glColor caps the result at 1.
		glColor(inner, alphaMult * (1f + hitGlow));
		GL11.glVertex2f(x, y);
		for (int i = 0; i <= segments; i++) {
			Vector2f v = Utils.getUnitVector(start + getActiveArc() * i / segments);
			GL11.glVertex2f(x + v.x * radius, y + v.y * radius);
		}
		GL11.glEnd();
		GL11.glLineWidth(2f);
		// The rim retraces the fan's edge vertices as a line.
		GL11.glBegin(GL11.GL_LINE_STRIP);
		glColor(ring, alphaMult);
		for (int i = 0; i <= segments; i++) {
			Vector2f v = Utils.getUnitVector(start + getActiveArc() * i / segments);
			GL11.glVertex2f(x + v.x * radius, y + v.y * radius);
		}
		GL11.glEnd();
	}

	private static Color blend(Color from, Color to, float level) {
		// With no effect colour or level, the base colour is returned unchanged. A level above 1
		// is clamped, giving the effect colour itself.
		if (to == null || level <= 0) return from;
		float f = Math.min(1f, level);
		// Mixes each channel linearly: level 0.25 from red 200 toward 100 gives 175.
		return new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * f), (int) (from.getGreen() + (to.getGreen() - from.getGreen()) * f),
				(int) (from.getBlue() + (to.getBlue() - from.getBlue()) * f), (int) (from.getAlpha() + (to.getAlpha() - from.getAlpha()) * f));
	}

	private static void glColor(Color c, float alphaMult) {
		GL11.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, Math.min(1f, c.getAlpha() / 255f * alphaMult));
	}

	public float getUnfoldFraction() {
		return unfold;
	}

	/** An omni shield can be turned to any side; a front shield stays around the ship's nose. */
	public boolean isOmni() {
		return type == ShieldType.OMNI;
	}

	/** Seconds the shield takes to unfold fully. */
	public float getUnfoldTime() {
		return UNFOLD_TIME;
	}

	/** The shield's centre in the world. */
	public Vector2f getLocation() {
		Vector2f loc = Utils.rotate(new Vector2f(centerX, centerY), ship.getFacing());
		return Vector2f.add(loc, ship.getLocation(), loc);
	}
}
