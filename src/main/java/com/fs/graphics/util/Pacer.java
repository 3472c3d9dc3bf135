/*
 * update is called once per frame. It sleeps off any time short of the minimum frame length and
 * stores the frame's length in a 100-slot ring buffer. draw plots that buffer from the oldest
 * frame to the newest as vertical lines, one pixel wide, above a grey reference line at 16 ms.
 */
package com.fs.graphics.util;

import org.lwjgl.opengl.GL11;

/**
 * Measures frame times, holding each frame to a minimum length when asked, and draws the recent
 * ones as a bar graph (one pixel per millisecond, a grey line at 16 ms).
 */
public class Pacer {

	private static final int FRAMES = 100;

	private long[] frameMillis = new long[FRAMES];
	private int next;
	/**
	 * -1 means no frame has been seen, so the first call only records the time.
	 */
	private long last = -1;

	/**
	 * Called once a frame. A frame shorter than minFrameMillis is stretched by sleeping.
	 */
	public void update(int minFrameMillis) {
		long now = Screen.getTime();
		if (last >= 0 && now - last < minFrameMillis) {
			try {
				// Example: with a 16 ms minimum and 10 ms elapsed, it sleeps 6 ms. The time is
				// then read again, because sleep may run long.
				Thread.sleep(minFrameMillis - (now - last));
			} catch (InterruptedException e) {
				// The interrupt flag is set again so that code further up still sees it.
				Thread.currentThread().interrupt();
			}
			now = Screen.getTime();
		}
		if (last >= 0) {
			// The stored length includes any sleep, so it is the real frame time.
			frameMillis[next] = now - last;
			// next wraps around, so it always points at the oldest entry, which is overwritten
			// next.
			next = (next + 1) % FRAMES;
		}
		last = now;
	}

	public void draw(int x, int y) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_LINES);
		GL11.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
		GL11.glVertex2f(x, y + 16);
		GL11.glVertex2f(x + FRAMES, y + 16);
		GL11.glColor4f(0.3f, 1f, 0.3f, 0.8f);
		for (int i = 0; i < FRAMES; i++) {
			// Starting at next draws the oldest frame at the left; slots not yet filled draw as
			// zero-height lines.
			long ms = frameMillis[(next + i) % FRAMES];
			GL11.glVertex2f(x + i, y);
			GL11.glVertex2f(x + i, y + ms);
		}
		GL11.glEnd();
	}
}
