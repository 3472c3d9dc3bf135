/*
 * Emits glowing, colour-graded line segments in immediate mode. preBatch turns texturing off, sets
 * additive blending and opens one GL_QUADS batch; each renderFixed call adds the segment the
 * setters currently describe; postBatch closes the batch. The setters may change between
 * renderFixed calls, so one batch can hold many segments in different colours and widths.
 */
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws glowing line segments: each is a strip of the set width, opaque along its middle and
 * fading to nothing at its edges, shaded from one colour at its start to another at its end.
 * Segments are drawn additively between preBatch and postBatch.
 */
public class TexturedLine {

	private Color colorFrom = Color.white;
	private Color colorTo = Color.white;
	private float width = 1f;
	private float fromX, fromY, toX, toY;

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setFrom(float x, float y) {
		fromX = x;
		fromY = y;
	}

	public void setTo(float x, float y) {
		toX = x;
		toY = y;
	}

	public void preBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_QUADS);
	}

	/**
	 * Emits the current segment as two quads, one on each side of its middle line.
	 */
	public void renderFixed() {
		float dx = toX - fromX;
		float dy = toY - fromY;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// A zero-length segment has no direction to build a normal from, so it draws nothing
		// instead of dividing by zero.
		if (len == 0) return;
		// half-width normal
		float nx = -dy / len * width / 2f;
		float ny = dx / len * width / 2f;
		// side -1 and then +1 build the quads on either side of the middle line.
		for (int side = -1; side <= 1; side += 2) {
			vertex(colorFrom, 0, fromX + side * nx, fromY + side * ny);
			// Middle vertices carry the colour's own alpha and edge vertices alpha 0, so GL
			// interpolates each quad from opaque at the middle to clear at the edge.
			vertex(colorFrom, colorFrom.getAlpha(), fromX, fromY);
			vertex(colorTo, colorTo.getAlpha(), toX, toY);
			vertex(colorTo, 0, toX + side * nx, toY + side * ny);
		}
	}

	private static void vertex(Color c, int alpha, float x, float y) {
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) alpha);
		GL11.glVertex2f(x, y);
	}

	public void postBatch() {
		GL11.glEnd();
	}
}
