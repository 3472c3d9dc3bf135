/*
 * Opens a 1024x768 window and, until it is closed or Escape is pressed, draws one white quad each
 * frame from client-side vertex and color arrays under a pixel-space orthographic projection.
 * setDisplayMode picks the screen mode before the display is created, main runs the loop, and
 * drawQuadArrays builds the arrays and issues the draw.
 */
package com.fs.starfarer.prototype.vertexarray;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

/**
 * Draws a quad using OpenGL vertex arrays.
 */
public class VertexArrayLoop {
	public static void main(String[] args) throws LWJGLException {

		// The returned flag is ignored, so a failed mode change only prints a stack trace and the
		// display is still created in the current mode.
		setDisplayMode();

		Display.setTitle("Vertex Array Test");
		Display.setFullscreen(false);
		Display.setVSyncEnabled(false);
		Display.create(new PixelFormat(32, 0, 24, 8, 0));

		Mouse.setGrabbed(false);

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_LIGHTING);

		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();

		// Both matrix stacks are pushed before drawing and popped after, so the identity
		// projection loaded above is restored each frame and neither stack grows.
		while (true) {
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

			GL11.glMatrixMode(GL11.GL_MODELVIEW); // set up model view stuff
			GL11.glLoadIdentity();

			GL11.glMatrixMode(GL11.GL_PROJECTION); // set up projection matrix
			GL11.glPushMatrix();
			GL11.glLoadIdentity();
			GL11.glOrtho(0.0, 1024, 0.0, 768, -1.0, 1.0);

			GL11.glMatrixMode(GL11.GL_MODELVIEW); // set up model view stuff
			GL11.glPushMatrix();
			GL11.glLoadIdentity();
			GL11.glTranslatef(0.01f, 0.01f, 0);

			drawQuadArrays();

			GL11.glMatrixMode(GL11.GL_PROJECTION); // set up projection matrix
			GL11.glPopMatrix();

			GL11.glMatrixMode(GL11.GL_MODELVIEW); // set up model view stuff
			GL11.glPopMatrix();

			if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
				break;
			}

			Display.update();

			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private static void drawQuadArrays() {

		// Fresh buffers are filled each call, then flip sets the limit to the data length and
		// rewinds, so GL reads from the start; two floats per vertex and four RGBA floats per
		// color give 8 and 16 floats for four corners.
		FloatBuffer vertAry = BufferUtils.createFloatBuffer(8);
		FloatBuffer colorAry = BufferUtils.createFloatBuffer(16);

		float verts[] = { 10, 10, 10, 200, 200, 200, 200, 10 };

		float colors[] = { 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f };

		vertAry.put(verts);
		colorAry.put(colors);

		int count = 4;

		vertAry.flip();
		colorAry.flip();

		GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);

		GL11.glColorPointer(4, 0, colorAry);
		GL11.glVertexPointer(2, 0, vertAry);

		GL11.glDrawArrays(GL11.GL_QUADS, 0, count);

		GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
	}

	private static boolean setDisplayMode() {
		try {
			// Asks for 1024x768 modes at exactly 60 Hz with other criteria open; the options also
			// pin bits per pixel to the current mode's depth, and any exception yields false.
			DisplayMode[] modes = org.lwjgl.util.Display.getAvailableDisplayModes(1024, 768, -1, -1, -1, -1, 60, 60);

			String options[] = { "width=1024", "height=768", "freq=60", "bpp=" + Display.getDisplayMode().getBitsPerPixel() };

			org.lwjgl.util.Display.setDisplayMode(modes, options);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
