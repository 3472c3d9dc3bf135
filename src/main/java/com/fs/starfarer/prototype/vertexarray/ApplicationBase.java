/*
 * Runs a fixed loop: it creates the display at the subclass's width and height, then calls
 * setupProjection once the GL context exists. Each frame it passes the time to processInput,
 * renders, swaps buffers and caps the rate at 60 frames a second. The display is destroyed when
 * the window closes.
 */
package com.fs.starfarer.prototype.vertexarray;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * A windowed GL demo: opens a width by height display, lets the subclass set up its projection,
 * then handles input and renders each frame until the window is closed.
 */
public abstract class ApplicationBase {

	/**
	 * Subclasses may change these before start; they are read only when the display opens.
	 */
	protected int width = 640;
	protected int height = 480;

	public void start() {
		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.setTitle(getClass().getSimpleName());
			Display.create();
		} catch (LWJGLException e) {
			throw new RuntimeException("Could not open the display", e);
		}
		setupProjection();
		while (!Display.isCloseRequested()) {
			// Timer ticks times 1000, divided by ticks per second, give milliseconds.
			processInput(Sys.getTime() * 1000 / Sys.getTimerResolution());
			render();
			Display.update();
			Display.sync(60);
		}
		Display.destroy();
	}

	protected abstract void setupProjection();

	protected abstract void render();

	/**
	 * now is the time in milliseconds.
	 */
	protected abstract void processInput(long now);
}
