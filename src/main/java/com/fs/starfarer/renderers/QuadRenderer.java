/*
 * Every fill ends in fillRectBlended, which turns texturing off, scales and clamps the colour's
 * alpha and emits one GL quad. The other methods only set blending first (drawQuad turns on normal
 * alpha blending, fillRect turns blending off), or, in renderOutline, split the edges into several
 * drawQuad calls. GL state is left as set, so later drawing inherits it.
 */
package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws plain (untextured) rectangles in a colour, alpha-blended unless said otherwise.
 */
public class QuadRenderer {

	/** The colour fills use where a caller has none of its own: transparent black. */
	public static Color fillColor = new Color(0, 0, 0, 0);

	/**
	 * Fills the rectangle with its lower-left corner at (x, y); the colour's alpha is multiplied
	 * by alphaMult.
	 */
	public static void renderQuad(int x, int y, int width, int height, Color color, int alphaMult) {
		// The int multiplier widens to a float: 1 keeps the colour's alpha and 0 makes the quad
		// invisible.
		drawQuad(x, y, width, height, color, alphaMult);
	}

	/**
	 * Fills the rectangle with its lower-left corner at (x, y); the colour's alpha is multiplied by alphaMult (0 to
	 * 1).
	 */
	public static void drawQuad(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		fillRectBlended(x, y, width, height, color, alphaMult);
	}

	/**
	 * Fills the rectangle with its lower-left corner at (x, y), replacing what is there: blending is
	 * off, so the colour and its alpha (multiplied by alphaMult, 0 to 1) are written as they are.
	 * Blending is left off.
	 */
	public static void fillRect(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_BLEND);
		fillRectBlended(x, y, width, height, color, alphaMult);
	}

	/**
	 * Fills the rectangle with its lower-left corner at (x, y) through the blend state the caller set.
	 */
	public static void fillRectBlended(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Clamped before the byte cast so a large product saturates instead of wrapping: alpha 200
		// times 1.5 is 300, written as 255.
		int alpha = Math.max(0, Math.min(255, (int) (color.getAlpha() * alphaMult)));
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
	}

	/**
	 * Draws the chosen edges of the rectangle as bands of the given thickness inside it.
	 */
	public static void renderOutline(float x, float y, float width, float height, float thickness,
			boolean top, boolean bottom, boolean left, boolean right, Color color, float alphaMult) {
		if (top) drawQuad(x, y + height - thickness, width, thickness, color, alphaMult);
		if (bottom) drawQuad(x, y, width, thickness, color, alphaMult);
		// The side bands fill only the height left between the drawn top and bottom bands, so
		// corners are not drawn twice: with height 20, thickness 2 and both bands on, the sides
		// are 16 tall and start 2 up.
		float inner = height - (top ? thickness : 0) - (bottom ? thickness : 0);
		float innerY = y + (bottom ? thickness : 0);
		if (left) drawQuad(x, innerY, thickness, inner, color, alphaMult);
		if (right) drawQuad(x + width - thickness, innerY, thickness, inner, color, alphaMult);
	}
}
