/*
 * Static helpers for immediate-mode drawing: setting the vertex colour with an explicit alpha,
 * flushing, and putting back untextured alpha-blended state after a run of drawing.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Sets the colour of the vertices written next, and closes runs of drawing.
 */
public class VertexWriter {

	/**
	 * A colour with its alpha replaced by the given one, 0 to 255.
	 */
	public static void setColor(Color color, int alpha) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) alpha);
	}

	/**
	 * Makes sure what was written so far has been handed to the GL, before a state change that must
	 * come after it.
	 */
	public static void flush() {
		// glFlush starts the queued commands without waiting for them to complete.
		GL11.glFlush();
	}

	/**
	 * Ends a run of drawing: leaves texturing off and the usual alpha blending on.
	 */
	public static void endDraw() {
		// Texturing stays off, so the next textured drawing must enable it again.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
