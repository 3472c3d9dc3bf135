/*
 * Renders a sprite as a radar marker, either once at a point or, after setOffsets, as a cluster of
 * copies placed at offset pairs around the point, with a GridRenderer drawn over each copy.
 * renderGlow adds additive rings at the same kind of positions. fitSize sets the base size from
 * the sprite's aspect ratio and setScale multiplies it, resizing both the sprite and the grid
 * renderer, so fitSize needs to run before drawing.
 */
package com.fs.starfarer.radar.render;

import com.fs.graphics.Sprite;
import com.fs.profiler.Profiler;
import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.GridRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class GlowRenderer {

	private Sprite sprite;
	
	private boolean clustered = false;
	private int activeCount;
	private float offsetScale;
	/**
	 * Flat x,y pairs: copy i sits at offsets[2i], offsets[2i+1] times the spacing, and length/2
	 * copies are drawn.
	 */
	private float [] offsets;
	
	
	private float aspectRatio;
	private float width, height, scale = 1f;
	private GridRenderer extraRenderer;
	private Color color = ColorScheme.RADAR_ICON_COLOR, glowColor = ColorScheme.RADAR_ICON_COLOR;
	private float ringBaseScale = 1.1f, scaleStep = 0.1f;
	
	public GlowRenderer(Sprite sprite) {
		this.sprite = sprite.clone();
		extraRenderer = new GridRenderer();
		aspectRatio = sprite.getWidth()/sprite.getHeight();
	}
	
	public void render(float x, float y, float alphaMult) {
		renderInternal(x, y, alphaMult, null, null);
	}
	
	private void renderInternal(float x, float y, float alphaMult, Ship ship, CombatUnit unit) {
		sprite.setColor(color);
		if (clustered) {
			float spacing = offsetScale * scale;
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			for (int i = 0; i < offsets.length/2; i++) {
				// The first activeCount copies draw at 0.4 alpha with a full-strength panel; the
				// rest draw at 0.2 with the panel alpha halved.
				boolean active = i < activeCount;
				
				float panelAlpha = 1f;
				
				if (active) {
					sprite.setAlphaMult(0.4f * alphaMult);
				} else {
					sprite.setAlphaMult(0.2f * alphaMult);
					panelAlpha = 0.5f;
				}
				
				sprite.renderAtCenter(x + offsets[i*2] * spacing, y + offsets[i*2+1] * spacing);
				Profiler.begin("ISR");
				extraRenderer.render(sprite, x + offsets[i*2] * spacing, y + offsets[i*2+1] * spacing, alphaMult * panelAlpha, active);
				Profiler.end();
			}
		} else {
			sprite.setAlphaMult(0.4f * alphaMult);
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			sprite.renderAtCenter(x, y);
			Profiler.begin("ISR");
			extraRenderer.render(sprite, x, y, alphaMult, true);
			Profiler.end();
		}
	}
	
	public void renderGlow(float x, float y, float alphaMult, float glowAlpha) {
		sprite.setColor(glowColor);
		if (clustered) {
			float spacing = height/2f * scale;
			if (alphaMult > 0f) {
				for (int i = 0; i < offsets.length/2; i++) {
					drawRings(x + offsets[i*2] * spacing, y + offsets[i*2+1] * spacing, alphaMult, glowAlpha);
				}
			}
		} else {
			if (alphaMult > 0f) {
				drawRings(x, y, alphaMult, glowAlpha);
			}
		}
	}

	private void drawRings(float x, float y, float alphaMult, float glowAlphaMult) {
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		float w = sprite.getWidth();
		float h = sprite.getHeight();
		// Five rings grow from ringBaseScale by scaleStep each, 1.1 up to 1.5 with defaults, while
		// alpha falls by 0.05 per ring: 0.20, 0.15, 0.10, 0.05, 0 times alphaMult.
		for (float i = 0; i < 5; i++) {
			float alpha = (0.25f - 0.05f * (i + 1)) * alphaMult;
			float curr = ringBaseScale + i * scaleStep;
			sprite.setAlphaMult(alpha * glowAlphaMult);
			sprite.setSize(w * curr, h * curr);
			sprite.renderAtCenter(x, y);
		}
		// Restores the base size, because the loop leaves the sprite at the last ring's scale and
		// render draws with the same sprite.
		sprite.setSize(w, h);
	}

	public void fitSize(float width, float height) {
		// Fits inside the box and keeps the aspect ratio: with aspect 2 and a 100 by 80 box, 160
		// exceeds 100, so height becomes 50 and width stays 100.
		float widthFromAspect = aspectRatio * height;
		if (widthFromAspect > width) {
			height = width/aspectRatio;
		} else {
			width = widthFromAspect;
		}
		this.width = width;
		this.height = height;
		// Reapplies the current scale to the new base size.
		setScale(scale);
	}
	
	public void setScale(float scale) {
		this.scale = scale;
		sprite.setSize(width * scale, height * scale);
		extraRenderer.sizeTo(sprite, scale);
	}
	
	public void setOffsets(float [] offsets, float offsetScale) {
		this.offsets = offsets;
		this.offsetScale = offsetScale;
		
		// Once set, clustered mode stays on; nothing here turns it off.
		clustered = true;
	}
	
	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public void setRingParams(float baseScale, float step) {
		this.ringBaseScale = baseScale;
		this.scaleStep = step;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}
	
	public void setAngle(float angle) {
		sprite.setAngle(angle);
	}
}
