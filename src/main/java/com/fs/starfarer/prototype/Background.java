/*
 * Draws a repeating star field as plain GL points. init scatters the stars over one screen-sized
 * tile and must run before render, because it sets the tile size that render steps by. render
 * repeats that tile across the view, so the stars scroll with the world.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.opengl.GL11;

/**
 * A field of stars behind the ships. The stars fill one screen-sized tile that repeats across the
 * world, so they move with the world as the view follows the player.
 */
public class Background {

	private static final int STARS = 300;

	private float tileWidth, tileHeight;
	/**
	 * Three floats per star: x and y within the tile, then a brightness from 0.2 to 0.8.
	 */
	private float[] stars = new float[STARS * 3];

	/**
	 * Scatters the stars over a tile the size of the screen, each with its own brightness.
	 */
	public void init() {
		tileWidth = DisplayConfig.getWidth();
		tileHeight = DisplayConfig.getHeight();
		for (int i = 0; i < STARS; i++) {
			stars[i * 3] = (float) Math.random() * tileWidth;
			stars[i * 3 + 1] = (float) Math.random() * tileHeight;
			stars[i * 3 + 2] = 0.2f + (float) Math.random() * 0.6f;
		}
	}

	/**
	 * Draws the tiles that cover a screen whose bottom-left corner is at the view origin.
	 */
	public void render(float viewOriginX, float viewOriginY) {
		// Snaps to the tile corner at or below the view origin; with width 1024 and origin x 1500,
		// tiles start at 1024 and 2048 and cover 1500 to 2524.
		float startX = (float) Math.floor(viewOriginX / tileWidth) * tileWidth;
		float startY = (float) Math.floor(viewOriginY / tileHeight) * tileHeight;
		// Texturing is off, so each point is drawn as a plain grey square two pixels wide.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPointSize(2f);
		GL11.glBegin(GL11.GL_POINTS);
		for (float tx = startX; tx < viewOriginX + tileWidth; tx += tileWidth) {
			for (float ty = startY; ty < viewOriginY + tileHeight; ty += tileHeight) {
				for (int i = 0; i < STARS; i++) {
					float b = stars[i * 3 + 2];
					GL11.glColor4f(b, b, b, 1f);
					GL11.glVertex2f(tx + stars[i * 3], ty + stars[i * 3 + 1]);
				}
			}
		}
		GL11.glEnd();
	}
}
