/*
 * Turns on GL scissor clipping to a box; the test stays on for all later drawing until something
 * disables it.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/**
 * GL state helpers for clipping.
 */
public class GraphicsUtils {

	/**
	 * Turns the scissor test on with the box: its lower-left corner at (x, y) in window pixels.
	 */
	public static void setScissor(int x, int y, int width, int height) {
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(x, y, width, height);
	}
}
