/*
 * Wraps GL11 calls for setting the current colour, clearing the screen, setting the pixel
 * projection and ending a frame. The projection and the clock are passed on to Screen and Clock.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Small GL state helpers.
 */
public class GLUtils {

	/**
	 * Sets the current GL colour, alpha included.
	 */
	public static void setColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) color.getAlpha());
	}

	/**
	 * Sets the current GL colour, its alpha multiplied by alphaMult (0 to 1).
	 */
	public static void setColor(Color color, float alphaMult) {
		// Example: alpha 200 with alphaMult 0.5 gives 100; a mult above 1 stops at 255 and a
		// negative one at 0.
		int a = Math.max(0, Math.min(255, (int) (color.getAlpha() * alphaMult)));
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) a);
	}

	/**
	 * Clears the colour and stencil buffers to black.
	 */
	public static void clearScreen() {
		GL11.glClearColor(0, 0, 0, 1);
		// The depth buffer is left alone, unlike Screen.clear, which clears colour and depth.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
	}

	/**
	 * One unit per pixel, origin at the bottom left, depth -depth..depth.
	 */
	public static void setOrtho(int width, int height, float depth) {
		Screen.setScreenProjection(width, height, depth);
	}

	public static void finishFrame() {
		// glFlush hands queued commands to GL without waiting for them to finish.
		GL11.glFlush();
	}

	public static long getTimeMillis() {
		return Clock.getTimeMillis();
	}
}
