/*
 * Produces a full-screen additive white flash whose brightness varies across the screen according
 * to where impacts land. Five intensity levels are anchored at the four screen corners and the
 * center. applyImpact raises each level by an amount that falls off with that anchor's distance
 * from the impact, and decay lowers all levels linearly over time. render draws a triangle fan
 * with each vertex's alpha taken from its level, and isComplete reports when every level has faded
 * to zero.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.util.VertexWriter;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ArmorQuadRenderer {
	
	public boolean isComplete() {
		if ((topRight.getLevel() + 
				bottomRight.getLevel() + 
				bottomLeft.getLevel() + 
				topLeft.getLevel() + 
				center.getLevel()) == 0) return true;
		return false;
	}
	
	/**
	 * Intensity at one screen anchor; the stored level may exceed 1, but getLevel clamps it to
	 * 0..1.
	 */
	private class ArmorCell {
		private float level;
		private float flashTimer = 0;
		private float decayRate = 0.5f;
		
		/**
		 * Linear fade at 0.5 per unit of elapsed time, so a level of 1 takes 2 units to reach
		 * zero.
		 */
		public void decay(float ch) {
			level -= decayRate * ch;
			if (level < 0) level = 0;
		}
		
		public void addImpact(Vector2f impact, Vector2f softImpact, float alphaMult) {

			float distance = Utils.getDistance(impact, softImpact);
			float maxDistance = 10000;
			if (distance > maxDistance) return;

			// Impacts within 500 units keep full strength; beyond that, strength drops by the
			// extra distance over 10000. E.g. distance 1500 with alphaMult 1 gives 1 - 1000/10000
			// = 0.9, which adds 1.8 to the level.
			float weakenedAmount = alphaMult - (Math.max(0f, distance - 500f) / maxDistance);
			if (weakenedAmount <= 0) return;

			flashTimer = 0.5f;

			level += weakenedAmount * 2f;
			// The cap above 1 holds the flash at full brightness for a while; from 1.15 it takes
			// 0.3 units of decay before getLevel drops below 1.
			if (level > 1.15f) level = 1.15f;
		}
		
		
		public float getLevel() {
			if (level > 1) return 1;
			if (level < 0) return 0;
			return level;
		}
	}
	
	
	
	private ArmorCell topLeft = new ArmorCell();
	private ArmorCell topRight = new ArmorCell();
	private ArmorCell bottomLeft = new ArmorCell();
	private ArmorCell bottomRight = new ArmorCell();
	private ArmorCell center = new ArmorCell();
	
	
	public void render() {
		float a2 = topRight.getLevel();
		float a3 = bottomRight.getLevel();
		float a4 = bottomLeft.getLevel();
		float a1 = topLeft.getLevel();
		float a5 = center.getLevel();
		
		// With every level at zero there is nothing to draw, and the GL state is left untouched.
		if (a2 + a3 + a4 + a1 + a5 == 0) return;
		
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		
		// Each vertex alpha is its level times 254, cast to int.
		float alpha = 254;
		
		GL11.glPushMatrix();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		// The fan is centred on the screen middle and visits the corners in turn, repeating
		// bottom-left to close four triangles; colors blend between the anchors.
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		VertexWriter.setColor(Color.white, (int)(a5 * alpha));
		GL11.glVertex2f(w / 2f, h / 2f);
		
		VertexWriter.setColor(Color.white, (int)(a4 * alpha));
		GL11.glVertex2f(0, 0);
		VertexWriter.setColor(Color.white, (int)(a1 * alpha));
		GL11.glVertex2f(0, h);
		VertexWriter.setColor(Color.white, (int)(a2 * alpha));
		GL11.glVertex2f(w, h);
		VertexWriter.setColor(Color.white, (int)(a3 * alpha));
		GL11.glVertex2f(w, 0);
		VertexWriter.setColor(Color.white, (int)(a4 * alpha));
		GL11.glVertex2f(0, 0);
		GL11.glEnd();
		
		GL11.glPopMatrix();
		
		
	}
	
	public void decay(float ch) {
		bottomLeft.decay(ch);
		bottomRight.decay(ch);
		topLeft.decay(ch);
		topRight.decay(ch);
		center.decay(ch);
	}
	
	/**
	 * Anchors are placed in world coordinates from the viewport's lower-left corner plus the
	 * screen width and height, and each measures its own distance to the impact point.
	 */
	public void applyImpact(Vector2f impact, float alphaMult) {
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		
		CombatViewport vp = CombatEngine.getInstance().getViewport();
		float llx = vp.getLLX();
		float lly = vp.getLLY();
		
		vp.isNearViewport(impact, 500f);
		final boolean offscreen = false;
		
		bottomLeft.addImpact(new Vector2f(llx, lly), offscreen ? new Vector2f(llx, lly) : impact, alphaMult);
		bottomRight.addImpact(new Vector2f(llx + w, lly), offscreen ? new Vector2f(llx + w, lly) : impact, alphaMult);
		topLeft.addImpact(new Vector2f(llx, lly + h), offscreen ? new Vector2f(llx, lly + h) : impact, alphaMult);
		topRight.addImpact(new Vector2f(llx + w, lly + h), offscreen ? new Vector2f(llx + w, lly + h) : impact, alphaMult);
		center.addImpact(new Vector2f(llx + w / 2f, lly + h / 2f), offscreen ? new Vector2f(llx + w / 2f, lly + h / 2f) : impact, alphaMult);
	}
}
