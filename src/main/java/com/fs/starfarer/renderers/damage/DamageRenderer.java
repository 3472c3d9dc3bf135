/*
 * Builds stencil masks from a sprite's visible shape or from a rectangle, so that later drawing
 * can be clipped to them, and draws a ring of glowing sprite copies tinted through a
 * destination-alpha mask. Both mask builders leave GL_STENCIL_TEST enabled with an EQUAL test
 * against the given value. The caller then draws the clipped content and ends with endStencilTest
 * or endStencilClip. After maskRect, endStencilWrite must come before the content, because the
 * stencil still uses REPLACE and alpha testing is still on.
 */
package com.fs.starfarer.renderers.damage;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Sprite;
import com.fs.starfarer.renderers.QuadRenderer;

import java.awt.Color;

public class DamageRenderer {
	
	public static void renderSpriteStencil(Sprite sprite, float x, float y, int stencilValue) {
		renderSpriteStencil(sprite, x, y, -1f, stencilValue);
	}
	
	public static void renderSpriteStencil(Sprite sprite, float x, float y, float minSize, int stencilValue) {
		glEnable(GL_STENCIL_TEST);
		
		glEnable(GL_ALPHA_TEST);
		// With GL_NEVER every fragment fails the stencil test, so the square below changes no
		// color and REPLACE resets its stencil area to 0.
		glStencilFunc(GL_NEVER, 0, 1);
		glStencilOp(GL_REPLACE, GL_REPLACE, GL_REPLACE);
		
		// The cleared square has a side of width plus height, raised to at least 2 * minSize; the
		// -1 passed by the short overload never raises it.
		float halfSize = (sprite.getWidth() + sprite.getHeight()) / 2f;
		if (halfSize < minSize) halfSize = minSize;
		QuadRenderer.fillRect(x - halfSize, y - halfSize, halfSize * 2f, halfSize * 2f, Color.white, 1f);
		
		glAlphaFunc(GL_NOTEQUAL, 0);
		
		// After the clear the stencil holds 0, so with a nonzero stencilValue the EQUAL test fails
		// and REPLACE stores stencilValue. Only sprite texels with nonzero alpha get past the
		// alpha test to this stage, so the mask takes the sprite's visible shape and no sprite
		// color is drawn.
		glStencilFunc(GL_EQUAL, stencilValue, stencilValue);
		glStencilOp(GL_REPLACE, GL_REPLACE, GL_REPLACE);
		sprite.renderAtCenter(x, y);
		
		// KEEP stops the clipped content drawn next from overwriting the mask; the stencil test
		// stays on until endStencilTest.
		glStencilOp(GL_KEEP, GL_KEEP, GL_KEEP);
		glDisable(GL_ALPHA_TEST);
	}
	
	public static void endStencilTest() {
		glDisable(GL_STENCIL_TEST);
	}
	
	
	
	/**
	 * Draws an immediate-mode quad using whatever color, texture and blend state is already set.
	 */
	public static void drawRect(float x, float y, float w, float h) {
		glBegin(GL_QUADS);
		glVertex2f(x, y);
		glVertex2f(x, y + h);
		glVertex2f(x + w, y + h);
		glVertex2f(x + w, y);
		glEnd();
	}
	
	public static void maskRect(float x, float y, float w, float h, int stencilValue) {
		glEnable(GL_STENCIL_TEST);
		
		glEnable(GL_ALPHA_TEST);
		glStencilFunc(GL_NEVER, 0, 1);
		glStencilOp(GL_REPLACE, GL_REPLACE, GL_REPLACE);
		
		QuadRenderer.fillRect(x, y, w, h, Color.white, 1f);
		
		glAlphaFunc(GL_NOTEQUAL, 0);
		
		glStencilFunc(GL_EQUAL, stencilValue, stencilValue);
		glStencilOp(GL_REPLACE, GL_REPLACE, GL_REPLACE);
	}
	
	public static void endStencilWrite() {
		glStencilOp(GL_KEEP, GL_KEEP, GL_KEEP);
		glDisable(GL_ALPHA_TEST);
	}
	
	public static void endStencilClip() {
		glDisable(GL_STENCIL_TEST);
	}
	
	
	
	public static void renderGlowRing(Sprite sprite, Color color, boolean guide,
									  float angle, float x, float y,
									  float quadW, float quadH, float alpha) {
		glDisable(GL_ALPHA_TEST);
		glDisable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);
		
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		// In this phase only the alpha channel is written, so the glow copies and the multiply
		// passes build a per-pixel mask rather than visible color.
		glColorMask(false, false, false, true);
		
		QuadRenderer.fillRect(x - quadW,         y - quadH,         quadW * 2f,         quadH * 2f,         QuadRenderer.fillColor,    0f);
		
		sprite.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
		sprite.setAlphaMult(alpha * 0.75f);
		sprite.setColor(Color.white);
		// The angle parameter serves as the ring's radius. With the 30 degree step there are 12
		// copies (0 to 330); with guide there are 4 at full alpha.
		float size = angle;
		
		float increment = 30f;
		float offset = 0f;
		
		if (guide) {
			sprite.setAlphaMult(alpha);
			increment = 90f;
		}
		
		for (float i = offset; i < 360f + offset; i += increment) {
			// Move counter-clockwise
			float tx = (float)(Math.cos(Math.toRadians(i))) * size;
			float ty = (float)(Math.sin(Math.toRadians(i))) * size;
			sprite.renderAtCenter(x + tx, y + ty);
		}
		
		glDisable(GL_TEXTURE_2D);
		
		glEnable(GL_BLEND);
		// This blend function multiplies destination alpha by the source alpha, so the two
		// identical passes apply the factor twice. For example, alpha 0.5 leaves a quarter of the
		// stored alpha inside a rectangle inset by 1 on each side.
		glBlendFunc(GL_ZERO, GL_SRC_ALPHA);
		QuadRenderer.fillRectBlended(x-quadW+1, y-quadH+1, quadW*2f-2f, quadH*2f-2f, Color.white, alpha);
		QuadRenderer.fillRectBlended(x-quadW+1, y-quadH+1, quadW*2f-2f, quadH*2f-2f, Color.white, alpha);
		
		glColorMask(true, true, true, true);
		
		// The color is weighted by the destination alpha built above, so it shows mostly where the
		// glow copies raised alpha.
		glBlendFunc(GL_DST_ALPHA, GL_ONE_MINUS_DST_ALPHA);
		
		QuadRenderer.fillRectBlended(x-quadW+1, y-quadH+1, quadW*2f-2f, quadH*2f-2f, color, alpha);
	}
	
	
}
