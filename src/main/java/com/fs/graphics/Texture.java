/*
 * Holds RGBA pixels with their dimensions and computes the average colours once in the
 * constructor, while the pixels are still present. It uploads to GL lazily in bind and then drops
 * the pixel buffer. A texture can be made before a GL context exists, as long as bind or
 * getTextureId is only called once one does.
 */
package com.fs.graphics;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

/**
 * An RGBA image that becomes a GL texture on its first bind, so it can be loaded before a GL
 * context exists.
 */
public class Texture {

	/**
	 * Four bytes per pixel in R, G, B, A order. It is read with absolute indices, so the buffer's
	 * position does not matter, and it is null after upload.
	 */
	private ByteBuffer pixels;
	private int width, height;
	/**
	 * 0 means the texture has not been uploaded yet.
	 */
	private int textureId;
	private Color averageColor, averageBrightColor;

	public Texture(ByteBuffer pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		computeAverageColors();
	}

	/**
	 * The average colour of the visible pixels (weighted by alpha), and the average of those at least as bright
	 * as that.
	 */
	private void computeAverageColors() {
		int n = width * height;
		float[] sum = new float[4];
		float[] bright = new float[4];
		for (int pass = 0; pass < 2; pass++) {
			// 0 on the first pass. On the second pass it is the alpha-weighted mean of (r + g + b)
			// / 3 from the first.
			float meanBrightness = sum[3] == 0 ? 0 : (sum[0] + sum[1] + sum[2]) / (3f * sum[3]);
			for (int i = 0; i < n; i++) {
				float r = (pixels.get(i * 4) & 0xff), g = (pixels.get(i * 4 + 1) & 0xff), b = (pixels.get(i * 4 + 2) & 0xff);
				float a = (pixels.get(i * 4 + 3) & 0xff) / 255f;
				float[] target = pass == 0 ? sum : bright;
				// The comparison is unweighted, so a faint pixel brighter than the mean still
				// counts, weighted by its small alpha.
				if (pass == 1 && (r + g + b) / 3f < meanBrightness) continue;
				target[0] += r * a;
				target[1] += g * a;
				target[2] += b * a;
				// A red of 200 at alpha 1 and a red of 100 at alpha 0.5 sum to 250 over a weight
				// of 1.5, giving a red of 166.
				target[3] += a;
			}
		}
		averageColor = toColor(sum);
		averageBrightColor = toColor(bright);
	}

	private static Color toColor(float[] sum) {
		// A fully transparent image, or one with no pixels, gives black instead of dividing by
		// zero.
		if (sum[3] == 0) return new Color(0, 0, 0);
		// The resulting colour is always opaque.
		return new Color(Math.min(255, (int) (sum[0] / sum[3])), Math.min(255, (int) (sum[1] / sum[3])), Math.min(255, (int) (sum[2] / sum[3])));
	}

	public int getTextureWidth() {
		return width;
	}

	public int getTextureHeight() {
		return height;
	}

	public Color getAverageColor() {
		return averageColor;
	}

	public Color getAverageBrightColor() {
		return averageBrightColor;
	}

	/**
	 * The GL texture, made on first use.
	 */
	public int getTextureId() {
		// As a side effect, this binds the texture to GL_TEXTURE_2D.
		if (textureId == 0) bind();
		return textureId;
	}

	public void bind() {
		if (textureId == 0) {
			textureId = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			// Linear filtering on level 0 only, with no mipmaps.
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
					GL11.GL_UNSIGNED_BYTE, pixels);
			// Dropped after upload so the memory can be freed; the averages were already taken in
			// the constructor.
			pixels = null;
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}
}
