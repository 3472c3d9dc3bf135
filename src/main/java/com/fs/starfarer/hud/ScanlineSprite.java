/*
 * Draws one textured quad whose corner colours blend across it. Its texture coordinates make a
 * scanline image tile at a fixed size or stretch, and can scroll with time. The setters decide how
 * later renderScanline calls behave. Each call binds the texture, sets blending if asked, and
 * sends four vertices in immediate mode. GL_TEXTURE_2D is left enabled and the texture left bound
 * afterwards.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.Texture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws a scanline texture over a rectangle, shaded by a colour at each corner (the colours blend across it). Tiled,
 * the texture repeats every tile width and height (the image's own size where these are 0); otherwise it is
 * stretched over the rectangle. Animated, the lines scroll slowly upward; with blending left to the caller, it draws
 * with whatever blend state is set.
 */
public class ScanlineSprite {

	private Texture texture;
	private float tileWidth;
	private float tileHeight;
	private boolean tiled = true;
	private boolean animated = false;
	private boolean blendEnabled = true;

	public ScanlineSprite(Texture texture, float tileWidth, float tileHeight) {
		this.texture = texture;
		// A tile size of 0 or less falls back to the texture's own size, so 0 passed for a
		// 128-wide image gives tileWidth 128.
		this.tileWidth = tileWidth > 0 ? tileWidth : texture.getTextureWidth();
		this.tileHeight = tileHeight > 0 ? tileHeight : texture.getTextureHeight();
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	/** Whether the lines scroll (by a quarter of a tile a second). */
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/** Whether drawing turns on the usual alpha blending itself; off, the caller's blend state is used. */
	public void setBlendEnabled(boolean blendEnabled) {
		this.blendEnabled = blendEnabled;
	}

	/**
	 * Draws the rectangle with its lower-left corner at (x, y); the corner colours are given top-left, top-right,
	 * bottom-left, bottom-right, their alpha multiplied by alpha.
	 */
	public void renderScanline(Color topLeft, Color topRight, Color bottomLeft, Color bottomRight, float alpha,
			float x, float y, float width, float height) {
		// Tiled, the coordinates run from 0 to the number of tiles that fit: width 256 over
		// tileWidth 64 gives s = 4. Untiled, 0 to 1 maps the image once.
		float s = tiled ? width / tileWidth : 1f;
		float t = tiled ? height / tileHeight : 1f;
		// Seconds times 0.25, kept to the fraction and negated: at 2 s the offset is -0.5, nearing
		// -1 at 4 s before going back to 0, a shift of one whole tile.
		float t0 = animated ? -(System.nanoTime() / 1e9f * 0.25f % 1f) : 0f;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		if (blendEnabled) {
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		GL11.glBegin(GL11.GL_QUADS);
		color(bottomLeft, alpha);
		GL11.glTexCoord2f(0, t0);
		GL11.glVertex2f(x, y);
		color(bottomRight, alpha);
		GL11.glTexCoord2f(s, t0);
		GL11.glVertex2f(x + width, y);
		color(topRight, alpha);
		GL11.glTexCoord2f(s, t0 + t);
		GL11.glVertex2f(x + width, y + height);
		color(topLeft, alpha);
		GL11.glTexCoord2f(0, t0 + t);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
	}

	private static void color(Color c, float alpha) {
		// The scaled alpha is clamped to 0..255 before the byte cast: alpha 200 times 1.5 gives
		// 300, sent as 255.
		int a = Math.max(0, Math.min(255, (int) (c.getAlpha() * alpha)));
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) a);
	}
}
