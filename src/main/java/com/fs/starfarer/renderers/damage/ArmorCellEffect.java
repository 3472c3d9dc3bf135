/*
 * The two quads belong to sprite batches held elsewhere; this class places them once in its
 * constructor and sets their alpha in render. Damage raises a glow level that advance cools over
 * time, and render turns the glow level and the armor fraction into the two alphas. The alphas the
 * last render set stay on the quads until the next render.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.SpriteBatch;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The damage decal of one armor cell: a mark of the hull's damage texture (cracks, holes or burns,
 * each a third of the texture, side by side) that shows more as the cell's armor wears away, and a
 * glow over it that flares when the cell is hit and cools off. Both are quads of the renderer's
 * sprite batches, placed in hull coordinates (nose up), at a random turn.
 */
public class ArmorCellEffect {

	/** The kinds of mark; each picks its third of the damage texture. */
	public static enum DamagePattern {
		CRACKS, HOLES, BURNS
	}

	/** How much of the glow is lost each second. */
	private static final float GLOW_DECAY = 0.75f;

	private SpriteBatch.BatchSprite decal;
	private SpriteBatch.BatchSprite glow;
	private DamagePattern pattern;
	private int cellX, cellY;
	private float armorFraction = 1f;
	private float damage = 0f;
	private float glowLevel = 0f;

	/**
	 * @param decal the batch quad of the mark (may be null when its batch is full)
	 * @param glow the batch quad of the glow (may be null)
	 * @param scale how many cells wide the mark is
	 * @param x the cell's centre across the hull
	 * @param y the cell's centre along the hull
	 */
	public ArmorCellEffect(SpriteBatch.BatchSprite decal, SpriteBatch.BatchSprite glow, DamagePattern pattern,
			float scale, float x, float y, int cellX, int cellY, float cellSize) {
		this.decal = decal;
		this.glow = glow;
		this.pattern = pattern;
		this.cellX = cellX;
		this.cellY = cellY;
		float size = cellSize * scale;
		// One random angle shared by both quads keeps the glow lined up with its mark.
		float angle = DamageRandom.random.nextFloat() * 360f;
		for (SpriteBatch.BatchSprite s : new SpriteBatch.BatchSprite[] {decal, glow}) {
			if (s == null) continue;
			s.x = x;
			s.y = y;
			s.width = size;
			s.height = size;
			s.angle = angle;
			// The ordinal picks the third: CRACKS starts at u = 0, HOLES at 1/3, BURNS at 2/3.
			s.texX = pattern.ordinal() / 3f;
			s.texWidth = 1f / 3f;
			// Hidden until the first render sets real alphas.
			s.alpha = 0f;
		}
		if (glow != null) glow.color = new Color(255, 160, 60);
	}

	public DamagePattern getPattern() {
		return pattern;
	}

	public int getCellX() {
		return cellX;
	}

	public int getCellY() {
		return cellY;
	}

	/**
	 * Damage to the cell, on a scale where 255 is the cell's whole armor: the glow flares with it.
	 */
	public void addDamage(float amount) {
		damage += amount;
		// 64 damage adds about 0.5 to the glow, which is capped at 1.
		glowLevel = Math.min(1f, glowLevel + amount / 255f * 2f);
	}

	public float getDamage() {
		return damage;
	}

	public void setArmorFraction(float armorFraction) {
		this.armorFraction = Math.max(0f, Math.min(1f, armorFraction));
	}

	public float getArmorFraction() {
		return armorFraction;
	}

	public float getGlowLevel() {
		return glowLevel;
	}

	/**
	 * Cools the glow. The worse the hull (hullFraction near 0), the longer a hot glow lingers.
	 */
	public void advance(float amount, float hullFraction, Vector2f shipLocation) {
		// Decay runs from 0.375 per second at hull 0 to 0.75 at full hull, so a full glow fades in
		// about 2.7 or 1.3 seconds.
		float decay = GLOW_DECAY * (0.5f + 0.5f * hullFraction);
		glowLevel = Math.max(0f, glowLevel - decay * amount);
	}

	/**
	 * Sets how strongly the quads show this frame; the batches draw them.
	 */
	public void render(float alphaMult) {
		// The mark is hidden at full armor and fully shown once 80% of the armor is gone: armor
		// fraction 0.2 gives 0.8 * 1.25 = 1.
		if (decal != null) decal.alpha = Math.min(1f, (1f - armorFraction) * 1.25f) * alphaMult;
		if (glow != null) glow.alpha = glowLevel * alphaMult;
	}
}
