/*
 * Opens one 320 by 240 display for the whole class, draws a progress bar's label at half progress
 * onto a black frame, then reads the frame back and passes only if more than 20 pixels have a
 * bright red channel.
 */
package com.fs.starfarer.hud;

import static org.junit.Assert.*;

import com.fs.graphics.util.Screen;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * A bar built with a font draws its percentage in a real GL context (under Xvfb).
 */
public class ProgressBarTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		// The mode is set before the display is created so the frame matches the 320 by 240
		// read-back.
		Display.setDisplayMode(new DisplayMode(320, 240));
		Display.create();
		Screen.setScreenProjection(320, 240, 1);
	}

	@AfterClass
	public static void closeWindow() {
		Display.destroy();
	}

	@Test
	public void renderLabelDrawsThePercentage() {
		ProgressBar bar = new ProgressBar(null, "graphics/fonts/orbitron20aabold.fnt", Color.white, 6f, 100f,
				ProgressBar.Orientation.HORIZONTAL);
		GL11.glClearColor(0f, 0f, 0f, 1f);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		bar.renderLabel(0.5f, 20f, 20f, 1f);
		// Waits until drawing has finished before the pixels are read.
		GL11.glFinish();

		ByteBuffer pixels = BufferUtils.createByteBuffer(320 * 240 * 4);
		GL11.glReadPixels(0, 0, 320, 240, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		int lit = 0;
		for (int i = 0; i < 320 * 240; i++) {
			// Only the red byte of each RGBA pixel is checked: white text sets it high, while the
			// cleared background leaves it at zero.
			if ((pixels.get(i * 4) & 0xff) > 128) lit++;
		}
		assertTrue(lit > 20);
	}
}
