/*
 * Draws a panel background in two passes. renderImpl fills the bounds with a translucent backdrop
 * and four corner marks; renderNoise must be called separately by the owner to add the static.
 * Both scale their alpha by one Fader, which the constructor starts fading in. advanceImpl steps
 * that fader each frame, together with the flicker countdown. The static texture is a single grey
 * tile, built on first use and shared by all instances.
 */
package com.fs.starfarer.ui.newui;

import com.fs.graphics.Texture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.QuadRenderer;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Bounds;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Random;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * A dark backdrop with corner marks (the doodads) that fades in when made, and a layer of moving grey static drawn
 * over it by renderNoise. flickerNoise makes the static flare for a moment; fadeOut fades both away.
 */
public class NoiseBackground extends BaseUIComponent {

	/**
	 * The side of the noise tile in pixels, and also the divisor in renderNoise that makes one
	 * texel cover one unit of screen.
	 */
	private static final int NOISE_SIZE = 128;
	private static final Color BACKDROP = new Color(5, 10, 20, 160);
	private static final Color DOODAD = new Color(90, 150, 190, 200);
	/**
	 * Static, so every instance draws from the same tile.
	 */
	private static Texture noise;

	private Random random = new Random();
	private Fader fader = new Fader(0f, 0.25f, 0.5f);
	private boolean doodads = true;
	/**
	 * The static's alpha before flicker and fading; protected, so a subclass can set its own.
	 */
	protected float noiseAlpha = 0.08f;
	private float flickerAmount = 0f;
	private float flickerTime = 0f;

	public NoiseBackground() {
		fader.fadeIn();
	}

	/**
	 * Grey static with a random brightness per pixel, made once.
	 */
	private static Texture getNoise() {
		if (noise == null) {
			// A fixed seed, so the tile's pattern is the same on every run.
			Random r = new Random(1);
			ByteBuffer pixels = BufferUtils.createByteBuffer(NOISE_SIZE * NOISE_SIZE * 4);
			for (int i = 0; i < NOISE_SIZE * NOISE_SIZE; i++) {
				byte v = (byte) r.nextInt(256);
				// The same value goes into red, green and blue, so each pixel is grey. Alpha is
				// fully opaque, and the visible transparency comes from glColor4f in renderNoise.
				pixels.put(v).put(v).put(v).put((byte) 255);
			}
			// Flipping sets the limit to the bytes written and rewinds to the start, so the
			// texture reads the whole tile.
			pixels.flip();
			noise = new Texture(pixels, NOISE_SIZE, NOISE_SIZE);
		}
		return noise;
	}

	public void hideDoodads() {
		doodads = false;
	}

	public void fadeOut() {
		fader.fadeOut();
	}

	/**
	 * For duration seconds the static flares by up to amount (of full brightness), a new amount each frame.
	 */
	public void flickerNoise(float amount, float duration) {
		flickerAmount = amount;
		flickerTime = duration;
	}

	@Override
	protected void advanceImpl(float amount) {
		fader.advance(amount);
		// The countdown may go below zero; renderNoise treats any value not above zero as no
		// flicker.
		if (flickerTime > 0) flickerTime -= amount;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		float alpha = alphaMult * fader.getBrightness();
		Bounds b = getPosition();
		QuadRenderer.drawQuad(b.getX(), b.getY(), b.getWidth(), b.getHeight(), BACKDROP, alpha);
		if (doodads) {
			// Each mark's length is a quarter of the shorter side, capped at 40; for example, 100
			// by 300 bounds give marks 25 long. The marks sit 10 units inside the edges.
			float len = Math.min(40f, Math.min(b.getWidth(), b.getHeight()) / 4f);
			float x0 = b.getX() + 10, y0 = b.getY() + 10;
			float x1 = b.getX() + b.getWidth() - 10, y1 = b.getY() + b.getHeight() - 10;
			QuadRenderer.renderOutline(x0, y0, len, len, 2f, false, true, true, false, DOODAD, alpha);
			QuadRenderer.renderOutline(x1 - len, y0, len, len, 2f, false, true, false, true, DOODAD, alpha);
			QuadRenderer.renderOutline(x0, y1 - len, len, len, 2f, true, false, true, false, DOODAD, alpha);
			QuadRenderer.renderOutline(x1 - len, y1 - len, len, len, 2f, true, false, false, true, DOODAD, alpha);
		}
	}

	/**
	 * Draws the static over the bounds, added to what is below, at a new random offset each call so that it moves.
	 */
	public void renderNoise(float alphaMult) {
		// A new random flare in [0, flickerAmount) is drawn on every call while the countdown
		// runs, which makes the static flicker.
		float flicker = flickerTime > 0 ? random.nextFloat() * flickerAmount : 0f;
		// For example, base 0.08, a flare of 0.3, full brightness and alphaMult 1 give 0.38; the
		// result is capped at 1.
		float alpha = Math.min(1f, (noiseAlpha + flicker) * fader.getBrightness() * alphaMult);
		// Nothing is drawn once the fader or the caller's alpha has reached zero.
		if (alpha <= 0) return;
		Bounds b = getPosition();
		float s0 = random.nextFloat();
		float t0 = random.nextFloat();
		// For example, a 256-wide area spans s0 to s0 + 2 in texture coordinates. The random s0
		// and t0 shift the pattern every call.
		float s1 = s0 + b.getWidth() / NOISE_SIZE;
		float t1 = t0 + b.getHeight() / NOISE_SIZE;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		getNoise().bind();
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending: the static only brightens what is below it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glColor4f(1f, 1f, 1f, alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(s0, t0);
		GL11.glVertex2f(b.getX(), b.getY());
		GL11.glTexCoord2f(s1, t0);
		GL11.glVertex2f(b.getX() + b.getWidth(), b.getY());
		GL11.glTexCoord2f(s1, t1);
		GL11.glVertex2f(b.getX() + b.getWidth(), b.getY() + b.getHeight());
		GL11.glTexCoord2f(s0, t1);
		GL11.glVertex2f(b.getX(), b.getY() + b.getHeight());
		GL11.glEnd();
		// Restores the usual alpha blending for whatever is drawn next.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
	}
}
