/*
 * Builds a square particle of the given size on GenericTextureParticle, tinted with the given
 * colour and blended with source alpha onto GL_ONE, so overlapping particles add up and brighten.
 * Every instance shares one texture, which the first constructor call loads.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureLoader;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A round, soft-edged particle of one size, drawn additively in its colour. Unless another
 * texture is set it uses the shared soft particle texture, which the first SmoothParticle loads.
 */
public class SmoothParticle extends GenericTextureParticle {

	private static final String TEXTURE_PATH = "fs.common/graphics/particlealpha32sq.png";

	private static Texture defaultTexture;

	public SmoothParticle(Color color, float size) {
		super(getDefaultTexture(), size, size, 1f);
		setColor(color);
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	/**
	 * The shared soft particle texture, loaded on first use.
	 */
	private static Texture getDefaultTexture() {
		// The shared texture is loaded at most once; later particles reuse the same Texture
		// object.
		if (defaultTexture == null) {
			defaultTexture = TextureLoader.loadTexture(TEXTURE_PATH);
		}
		return defaultTexture;
	}
}
