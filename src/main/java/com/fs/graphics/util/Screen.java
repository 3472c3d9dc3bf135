/*
 * Static GL11 helpers: clearing colour and depth, loading an orthographic projection with an
 * identity modelview, resetting both matrices, and reading the time in milliseconds.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/**
 * Clears the screen, sets orthographic projections and reads the clock in milliseconds.
 */
public class Screen {

	public static void clear() {
		// Stencil is not cleared here, unlike GLUtils.clearScreen.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Maps left..right and bottom..top to the window, with depth -depth..depth.
	 */
	public static void setProjection(float left, float right, float bottom, float top, float depth) {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(left, right, bottom, top, -depth, depth);
		// Leaves the modelview matrix current and set to identity, so any earlier transforms are
		// dropped.
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
	}

	/**
	 * One unit per pixel, origin at the bottom left.
	 */
	public static void setScreenProjection(float width, float height, float depth) {
		setProjection(0, width, 0, height, depth);
	}

	/**
	 * With both matrices set to identity, coordinates map straight to GL's -1..1 clip space.
	 */
	public static void resetTransform() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
	}

	public static long getTime() {
		// Reads the same clock as Clock.getTimeMillis.
		return System.nanoTime() / 1000000L;
	}
}
