/*
 * Keeps the display width, height, fullscreen and vsync flags in static fields, so every reader
 * shares one copy. Width and height start at 1024 by 768 and are returned as floats for drawing
 * maths.
 */
package com.fs.starfarer.prototype;

/**
 * The prototype's display settings, set once at launch and read by the window and the combat
 * loop.
 */
public class DisplayConfig {

	private static int width = 1024;
	private static int height = 768;
	private static boolean fullscreen;
	private static boolean vsync;

	public static float getWidth() {
		return width;
	}

	public static void setWidth(int width) {
		DisplayConfig.width = width;
	}

	public static float getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		DisplayConfig.height = height;
	}

	public static boolean isFullscreen() {
		return fullscreen;
	}

	public static void setFullscreen(boolean fullscreen) {
		DisplayConfig.fullscreen = fullscreen;
	}

	public static boolean isVsync() {
		return vsync;
	}

	public static void setVsync(boolean vsync) {
		DisplayConfig.vsync = vsync;
	}
}
