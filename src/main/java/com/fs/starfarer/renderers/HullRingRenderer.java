/*
 * Draws a textured, scrolling band that follows a ship's hull outline rather than a fixed circle.
 * advance accumulates time, and renderRing subtracts it from the texture's v coordinate, so the
 * texture scrolls across the band as frames pass. renderRing samples the hull's targeting radius
 * at evenly spaced angles. It builds a quad strip whose alpha peaks at that hull edge and drops to
 * zero inside and outside it.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class HullRingRenderer {
	private Texture radialSprite = StarfarerSettings.getTexture("misc", "fx_radial");
	private float time = 0f;

	/**
	 * Uses the hull style's radial texture when one is named; otherwise the default radial sprite
	 * stays.
	 */
	public HullRingRenderer(Ship ship) {
		String tex = ship.getHullStyle().getRadialTexture();
		if (tex != null) {
			radialSprite = TextureLoader.getTexture(tex);
		}
	}

	public void advance(float amount) {
		time += 1f * amount;
	}

	/**
	 * start sets how deep the inner fade reaches, and length sets the outer extent; the band's
	 * width is length minus start, measured outward from the hull edge at each angle.
	 */
	public void renderRing(Ship ship, float xo, float yo, float start, float length, Color color, float alpha) {

		float circum = (float) (Math.PI * 2.0 * length);

		// One segment for every 50 units of circumference of a circle of radius length; for
		// example, length 100 gives 628.3 / 50 = 12.57, which rounds to 13 segments.
		float seg = Math.round(circum / 50f);
		float arcStart = (float) Math.toRadians(0.0);
		float arcEnd = (float) Math.toRadians(360.0);
		float af = Utils.normalizeArc(arcEnd - arcStart);
		float da = af / seg;

		boolean drawAsPoly = false;

		GL11.glPushMatrix();
		{
			GL11.glTranslatef(xo, yo, 0);
			// Rotating by facing lines up the local angle arcStart with the world direction facing
			// + arcStart that is used below to probe the hull.
			GL11.glRotatef(ship.getFacing(), 0, 0, 1);

			GL11.glEnable(GL11.GL_TEXTURE_2D);
			radialSprite.bind();

			if (drawAsPoly) {
				GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
				GL11.glDisable(GL11.GL_TEXTURE_2D);
			}

			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

			float width = length - start;
			float blendPer = start;
			float curr = 0;

			radialSprite.getTextureWidth();
			float texHeight = radialSprite.getTextureHeight();
			// Texture u advances by d / seg per segment, and length / circum is always 1 / 2π;
			// with 13 segments, d = round(2.07) = 2, so u steps by 2/13 and never by less than
			// 1/seg.
			float d = Math.max(1, Math.round(length / circum * seg));
			float offset = d / seg;
			radialSprite.getTextureWidth();
			float height = radialSprite.getTextureHeight();

			float halfBlend = blendPer * 0.5f;
			// A negative v places the inner fade before the texture's start, scaled by the band
			// width.
			float texInner = -1f * halfBlend / width;
			float texStart = 0f;
			float texEnd = 1f;
			float scroll = time * 1f;

			GL11.glBegin(GL11.GL_QUAD_STRIP);
			for (float a = 0f; a < seg; a++) {
				arcStart = da * a;

				// point far out along this angle, used to find the hull edge in that direction
				Vector2f loc = Utils.getUnitVector(arcStart * Utils.RAD_TO_DEG + ship.getFacing());
				loc.scale(100000f);
				Vector2f.add(loc, ship.getLocation(), loc);

				float smallEdge = ShipTargeting.getTargetingRadius(loc, ship, false);
				// Capping blend at half the hull radius keeps the inner radius at least smallEdge
				// / 2; for example, start 40 and smallEdge 30 give blend 15 and an inner radius of
				// 15.
				float blend = Math.min(blendPer * 0.5f, smallEdge * 0.5f);

				float cos = (float) Math.cos(arcStart);
				float sin = (float) Math.sin(arcStart);
				// Three radii per angle: the faded inner edge, the full-alpha hull edge and the
				// faded outer edge.
				float p1x = cos * (smallEdge - blend);
				float p1y = sin * (smallEdge - blend);
				float p2x = cos * (smallEdge);
				float p2y = sin * (smallEdge);
				float p3x = cos * (smallEdge + width);
				float p3y = sin * (smallEdge + width);

				arcEnd = da * (a + 1f);

				cos = (float) Math.cos(arcEnd);
				sin = (float) Math.sin(arcEnd);
				float p1x2 = cos * (smallEdge - blend);
				float p1y2 = sin * (smallEdge - blend);
				float p2x2 = cos * (smallEdge);
				float p2y2 = sin * (smallEdge);
				float p3x2 = cos * (smallEdge + width);
				float p3y2 = sin * (smallEdge + width);

				// inner and outer edges are fully transparent, the hull edge carries the full alpha
				GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0f));
				GL11.glTexCoord2f(curr, texInner - scroll);
				GL11.glVertex2f(p1x, p1y);
				GL11.glTexCoord2f(curr + offset, texInner - scroll);
				GL11.glVertex2f(p1x2, p1y2);

				GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));
				GL11.glTexCoord2f(curr, texStart - scroll);
				GL11.glVertex2f(p2x, p2y);
				GL11.glTexCoord2f(curr + offset, texStart - scroll);
				GL11.glVertex2f(p2x2, p2y2);

				GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * 0f));
				GL11.glTexCoord2f(curr, texEnd - scroll);
				GL11.glVertex2f(p3x, p3y);
				GL11.glTexCoord2f(curr + offset, texEnd - scroll);
				GL11.glVertex2f(p3x2, p3y2);

				curr += offset;
			}
			GL11.glEnd();
		}
		GL11.glPopMatrix();

		if (drawAsPoly) {
			GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
		}
	}
}
