/*
 * Draws a star background as textured particles spread over a spawn area that tracks the viewport.
 * updateBounds compares the new viewport with the current spawn area. It fills strips along each
 * edge that the viewport has reached, grows the spawn area to cover them, and then clampSpawnArea
 * drops stars and spawn area beyond the viewport plus MARGIN. Stars are split across four particle
 * groups, one per texture, and render2 draws each group. Star density is about one per 10000
 * square units, scaled by density.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.Texture;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StarField {
	/**
	 * Width of the band kept around the viewport; stars beyond it are removed.
	 */
	private static final float MARGIN = 20f;
	/**
	 * An edge gap is treated as zero only when the viewport lies more than 19 units inside the
	 * spawn area. After a clamp the gap is -20, which gives zero.
	 */
	private static final float SLACK = MARGIN - 1f;
	/**
	 * One group per star texture, indexed by star type 0 to 3.
	 */
	private DynamicParticleGroup[] groups = new DynamicParticleGroup[4];
	private float density = 1f;
	private Bounds viewport;
	private Bounds spawnArea;
	private Texture[] starTextures = new Texture[4];
	
	public StarField(float x, float y, float w, float h, float density) {
		this.density = density;
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
		starTextures[0] = StarfarerSettings.getTexture("backgrounds", "star0");
		starTextures[1] = StarfarerSettings.getTexture("backgrounds", "star1");
		starTextures[2] = StarfarerSettings.getTexture("backgrounds", "star2");
		starTextures[3] = StarfarerSettings.getTexture("backgrounds", "star3");
		
		viewport = new Bounds(x, y, w, h);
		spawnArea = new Bounds(x, y, w, h);
		spawnParticles(x, y, w, h, randomCount(w * h));
	}
	
	/**
	 * Returns a particle count proportional to the area, with the fractional
	 * part rounded up at random.
	 */
	private int randomCount(float area) {
		// Example: area 25000 with density 1 gives 2.5, so 2 or 3 stars, each with a 50% chance.
		if (area == 0) return 0;
		float baseCount = (area / 10000f) * density;
		
		float r = 0f;
		if (Math.random() <= baseCount - (int) baseCount) {
			r = 1f;
		}
		return (int) baseCount + (int) r;
	}
	
	/**
	 * Modifies particles groups outer bounds and spawning area to reflect
	 * current viewport.
	 * 
	 * If the viewport is bigger than the spawn area, more particles are
	 * created.
	 * 
	 * Only the viewport is updated if no side of it extends past the spawn area.
	 */
	public void updateBounds(float x, float y, float w, float h) {
		viewport.x = x;
		viewport.y = y;
		viewport.width = w;
		viewport.height = h;
		
		float left = spawnArea.x - x;
		// Example: after a clamp, left is -20, and -20 + 19 < 0, so it gives 0. If the viewport
		// moves 2 units left, left is -18, and -18 + 19 >= 0, so a 20-wide strip is spawned.
		left = (left + SLACK < 0) ? 0 : Math.max(left, MARGIN);
		
		float right = (x + w) - (spawnArea.x + spawnArea.width);
		right = (right + SLACK < 0) ? 0 : Math.max(right, MARGIN);
		
		float bottom = spawnArea.y - y;
		bottom = (bottom + SLACK < 0) ? 0 : Math.max(bottom, MARGIN);
		
		// margins should never be > viewport size, or too many particles get added
		float top = (y + h) - (spawnArea.y + spawnArea.height);
		top = (top + SLACK < 0) ? 0 : Math.max(top, MARGIN);

		if (top == 0 && bottom == 0 && left == 0 && right == 0)
			return;
		
		float px, py, pw, ph;
		
		// Side strips span only the old spawn height. The top and bottom strips below are widened
		// by left + right to fill the corners.
		if (left > 0) {
			if (left > viewport.width) {
				left = viewport.width; // never make margins wider than viewport
			}
			px = spawnArea.x - left;
			py = spawnArea.y;
			pw = left;
			ph = spawnArea.height;
			spawnParticles(px, py, pw, ph, randomCount(pw * ph));
		}
		
		if (right > 0) {
			if (right > viewport.width) {
				right = viewport.width; // never make margins wider than viewport
			}
			px = spawnArea.x + spawnArea.width;
			py = spawnArea.y;
			pw = right;
			ph = spawnArea.height;
			spawnParticles(px, py, pw, ph, randomCount(pw * ph));
		}
		
		if (top > 0) {
			if (top > viewport.height) {
				top = viewport.height; // never make margins wider than viewport
			}
			px = (spawnArea.x - left);
			py = (spawnArea.y + spawnArea.height);
			pw = (spawnArea.width + left + right);
			ph = top;
			spawnParticles(px, py, pw, ph, randomCount(pw * ph));
		}
		
		if (bottom > 0) {
			if (bottom > viewport.height) {
				bottom = viewport.height; // never make margins wider than viewport
			}
			px = (spawnArea.x - left);
			py = spawnArea.y - bottom;
			pw = (spawnArea.width + left + right);
			ph = bottom;
			spawnParticles(px, py, pw, ph, randomCount(pw * ph));
		}
		
		// Grows the spawn area to include every strip just filled, before trimming it back to the
		// margin.
		spawnArea.x -= left;
		spawnArea.y -= bottom;
		spawnArea.width += left + right;
		spawnArea.height += top + bottom;
		
		clampSpawnArea();
	}
		
	/**
	 * Removes particles outside the viewport grown by MARGIN and clamps
	 * the spawn area to those same bounds.
	 */
	private void clampSpawnArea() {
		float minX = viewport.x - MARGIN;
		float minY = viewport.y - MARGIN;
		float maxX = viewport.x + viewport.width + MARGIN;
		float maxY = viewport.y + viewport.height + MARGIN;
		
		removeOutside(groups[0]);
		removeOutside(groups[1]);
		removeOutside(groups[2]);
		removeOutside(groups[3]);
		
		// The old edges are saved because x and y are overwritten before width and height are
		// computed. Example: x -100, width 400, minX -20, maxX 220 gives x -20 and width 240.
		float oLeft = spawnArea.x;
		float oBottom = spawnArea.y;
		
		spawnArea.x = Math.max(minX, spawnArea.x);
		spawnArea.y = Math.max(minY, spawnArea.y);
		spawnArea.width = Math.min(maxX, oLeft + spawnArea.width) - spawnArea.x;
		spawnArea.height = Math.min(maxY, oBottom + spawnArea.height) - spawnArea.y;
	}
		
	private void removeOutside(DynamicParticleGroup group) {
		float left = viewport.x - MARGIN;
		float bottom = viewport.y - MARGIN;
		float right = viewport.x + viewport.width + MARGIN;
		float top = viewport.y + viewport.height + MARGIN;
		
		// Collects first and removes in one removeAll, because removing inside the for-each loop
		// would throw ConcurrentModificationException.
		List outside = new ArrayList();
		List particles = group.getParticles();
		for (BaseParticle particle : (List<BaseParticle>) particles) {
			float x = particle.getX();
			float y = particle.getY();
			if (x < left || x > right || y < bottom || y > top) {
				outside.add(particle);
			}
		}
		
		particles.removeAll(outside);
	}
	
	private void spawnParticles(float x, float y, float w, float h, int count) {
		Color c = null;
		Color[] baseColors = {
			new Color(255, 255, 255),
		};
		for (int i = 0; i < count; i++) {
			// A product of two uniform values skews sizes toward the 6.5 minimum; the maximum is
			// just under 11.
			float size = (float) Math.random() * (float) Math.random() * 4.5f + 6.5f;
			
			// Positions are truncated to whole units.
			float px = (int) (Math.random() * w + x);
			float py = (int) (Math.random() * h + y);
			
			// With one base color, the index is always 0.
			c = baseColors[(int) (Math.random() * baseColors.length)];
			
			float toDarken = (float) Math.random();
			// Math.random() is below 1, so every star ends at factor 0.75: 255 * 0.75 truncates to
			// 191 per channel, with alpha 200.
			if (toDarken < 1f) toDarken = 1f;
			toDarken *= 0.75f;
			c = new Color((int) (c.getRed() * toDarken), (int) (c.getGreen() * toDarken), (int) (c.getBlue() * toDarken), 200);

			
			float starTypeRand = (float) Math.random();
			int starType = 0;
			
			// Four equal quarters pick the texture and the group together.
			if (starTypeRand < 0.25f) {
				starType = 0;
			} else if (starTypeRand < 0.5f) {
				starType = 1;
			} else if (starTypeRand < 0.75f) {
				starType = 2;
			} else {
				starType = 3;
			}
			
			SmoothParticle particle = new SmoothParticle(c, size);
			particle.setTexture(starTextures[starType]);
			particle.setMaxAge(1f);
			particle.setPos(px, py);
			particle.setRampUpPeriod(0f);
			groups[starType].add(particle);
		}
	}
	

	
	/**
	 * Draws the groups in order 0 to 3, so group 3 stars land on top.
	 */
	public void render2(float x, float y) {
		groups[0].render(x, y);
		groups[1].render(x, y);
		groups[2].render(x, y);
		groups[3].render(x, y);
	}
	
	/**
	 * y is the bottom edge, since the code treats y + height as the top.
	 */
	private class Bounds {
		public float x, y, width, height;
		public Bounds(float x, float y, float width, float height) {
			super();
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
