package com.fs.graphics;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11;

/**
 * An RGBA image that becomes a GL texture on its first bind, so it can be loaded before a GL
 * context exists.
 */
public class Texture {

	private ByteBuffer pixels;
	private int width, height;
	private int textureId;

	public Texture(ByteBuffer pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public void bind() {
		if (textureId == 0) {
			textureId = GL11.glGenTextures();
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
					GL11.GL_UNSIGNED_BYTE, pixels);
			pixels = null;
		}
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}
}
