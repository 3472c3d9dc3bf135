/*
 * Collects window settings through setters and applies them all in create, which opens the LWJGL
 * display and sets the GL viewport to the requested size. Setters change nothing once create has
 * run.
 */
package com.fs.graphics;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Opens the LWJGL display window and its GL context with the size and options set beforehand.
 */
public class GameWindow {

	private int width = 1024;
	private int height = 768;
	private boolean fullscreen;
	private boolean vsync;
	private boolean resizable;
	private String title;

	/**
	 * Creates the display. With positioned set, the window's top-left corner goes to (x, y);
	 * otherwise the window is centred.
	 */
	public void create(boolean positioned, int x, int y) {
		try {
			// The windowed mode of the requested size. It is also kept in fullscreen when no
			// available mode matches that size and is fullscreen-capable.
			DisplayMode mode = new DisplayMode(width, height);
			if (fullscreen) {
				// The first match is used, in the order the list comes back.
				for (DisplayMode candidate : Display.getAvailableDisplayModes()) {
					if (candidate.getWidth() == width && candidate.getHeight() == height && candidate.isFullscreenCapable()) {
						mode = candidate;
						break;
					}
				}
			}
			Display.setDisplayMode(mode);
			if (title != null) Display.setTitle(title);
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vsync);
			Display.setResizable(resizable);
			// The location is set before Display.create, so the window opens there.
			if (positioned) Display.setLocation(x, y);
			// alpha and stencil bits: effects mask by the destination alpha and clip to hulls through the stencil
			Display.create(new PixelFormat(8, 8, 8));
		} catch (LWJGLException e) {
			// Any LWJGL failure becomes unchecked and reports the size that was tried.
			throw new RuntimeException("Could not open the " + width + "x" + height + " display", e);
		}
		// Needs the GL context that Display.create has just made. It uses the requested size, not
		// any size the window is resized to later.
		GL11.glViewport(0, 0, width, height);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Takes the window's size from a display mode.
	 */
	public void setDisplayMode(DisplayMode mode) {
		// Only the width and height are taken from the mode.
		width = mode.getWidth();
		height = mode.getHeight();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public void setVsync(boolean vsync) {
		this.vsync = vsync;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}
}
