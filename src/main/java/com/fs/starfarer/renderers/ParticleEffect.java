/*
 * Which constructor ran fixes the kind: text is null only for a streak. Each frame, advance adds
 * to elapsed, raises text, and for a tied effect rebuilds location from the entity's place plus
 * the offset. render draws by kind, making its TextLabel or HitGlow on first use. Expiry and
 * brightness both compare elapsed with time, and setTime restarts that clock so a live effect can
 * be kept on.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * One short-lived mark over the battle, in world units: a damage streak (a hit glow whose size
 * grows with the damage merged into it) or a line of floating text that rises as it fades. Tied to an
 * entity, it moves along with it. It lasts its time, fading over the last half of it.
 */
public class ParticleEffect {

	/** Font of floating text. */
	public static final String FONT = "graphics/fonts/victor14.fnt";
	/** How fast floating text rises, in units per second. */
	private static final float TEXT_RISE_SPEED = 30f;

	private Vector2f location;
	/** Where the effect sits relative to its entity, while it has one. */
	private Vector2f offset = null;
	private float width;
	private String text;
	private TextLabel label;
	private HitGlow glow;
	/**
	 * The width the cached glow was built for; render compares it with width to rebuild the glow
	 * after addWidth.
	 */
	private float glowWidth = -1f;
	private Color color;
	/**
	 * Streaks last one second unless setTime changes it, since their constructor sets no time.
	 */
	private float time = 1f;
	private float elapsed = 0f;
	private CombatEntity relativeEntity;
	private CombatEntity source;

	/**
	 * A damage streak at a point, of the given width.
	 */
	public ParticleEffect(float x, float y, float width, Color color) {
		this.location = new Vector2f(x, y);
		this.width = width;
		this.color = color;
	}

	/**
	 * A line of floating text centred on a point, lasting time seconds.
	 */
	public ParticleEffect(float x, float y, String text, Color color, float time) {
		this.location = new Vector2f(x, y);
		this.text = text;
		this.color = color;
		this.time = time;
	}

	public boolean isStreak() {
		return text == null;
	}

	public boolean isExpired() {
		return elapsed >= time;
	}

	/**
	 * Restarts the effect, to last the given seconds from now.
	 */
	public void setTime(float time) {
		this.time = time;
		this.elapsed = 0f;
	}

	/**
	 * Widens a streak: more damage merged into it.
	 */
	public void addWidth(float width) {
		this.width += width;
	}

	public float getWidth() {
		return width;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public Vector2f getLocation() {
		return location;
	}

	public CombatEntity getRelativeEntity() {
		return relativeEntity;
	}

	/**
	 * Ties the effect to an entity (or frees it, with null): it keeps its place relative to it.
	 */
	public void setRelativeEntity(CombatEntity entity) {
		this.relativeEntity = entity;
		// The offset is taken from the current location, so tying an effect keeps it where it is:
		// an effect at (10, 5) and an entity at (4, 1) give offset (6, 4).
		offset = entity == null ? null : Vector2f.sub(location, entity.getLocation(), new Vector2f());
	}

	/** What caused the effect: the ship whose weapon hit. */
	public CombatEntity getSource() {
		return source;
	}

	public void setSource(CombatEntity source) {
		this.source = source;
	}

	public void advance(float amount) {
		elapsed += amount;
		// When tied, the rise must go into the offset, because location is overwritten from it
		// below.
		if (text != null && offset != null) offset.y += TEXT_RISE_SPEED * amount;
		else if (text != null) location.y += TEXT_RISE_SPEED * amount;
		// After setRelativeEntity(null) clears the offset, location stays where it was last put
		// and text rises from there.
		if (relativeEntity != null && offset != null) {
			Vector2f.add(relativeEntity.getLocation(), offset, location);
		}
	}

	/**
	 * Full strength for the first half of its time, then fading out.
	 */
	public float getBrightness() {
		// Zero or negative time counts as already faded, which also avoids dividing by zero.
		if (time <= 0) return 0f;
		// With time 2 and elapsed 1.5, f is 0.75 and brightness is 1 - 0.25 * 2 = 0.5; it reaches
		// 0 at elapsed 2.
		float f = elapsed / time;
		if (f < 0.5f) return 1f;
		return Math.max(0f, 1f - (f - 0.5f) * 2f);
	}

	/**
	 * Draws the effect in world units, its alpha multiplied by alphaMult; text keeps its size on
	 * screen whatever the zoom.
	 */
	public void render(float alphaMult) {
		float alpha = getBrightness() * alphaMult;
		if (alpha <= 0) return;
		if (text != null) {
			if (label == null) {
				label = new TextLabel(text, FONT);
				label.setCentered(true);
				label.setShadowed(true);
			}
			float scale = 1f;
			CombatEngine engine = CombatEngine.getInstance();
			if (engine != null) scale = engine.getViewport().getViewMult();
			label.setColor(color);
			label.setAlpha(alpha);
			// Smoothing is on only while the text is actually scaled.
			label.setSmooth(scale != 1f);
			// Push and pop keep the translate and scale local to this label, so the caller's
			// matrix is unchanged afterwards.
			GL11.glPushMatrix();
			GL11.glTranslatef(location.x, location.y, 0);
			GL11.glScalef(scale, scale, 1f);
			label.setPosition(0, 0);
			label.render();
			GL11.glPopMatrix();
		} else {
			if (glow == null || glowWidth != width) {
				// The radius is 8 plus the width, capped at 60: width 20 gives 28, and width 70
				// gives 60.
				float radius = Math.min(60f, 8f + width);
				glow = new HitGlow(radius, radius * 0.5f, color);
				glowWidth = width;
			}
			// The last argument is true only for widths above 20.
			glow.render(location.x, location.y, alpha, width > 20f);
		}
	}
}
