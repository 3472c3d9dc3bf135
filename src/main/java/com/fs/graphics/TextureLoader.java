/*
 * Reads image files with ImageIO through ConfigManager's streams, converts each to a bottom-up
 * RGBA byte buffer and wraps it in a Texture. Each texture is kept in a static map under a
 * caller-chosen id. The path-only loadTexture uses the path as the id, so it reads a file only
 * once. unloadTexture drops only the map entry.
 */
package com.fs.graphics;

import com.fs.util.ConfigManager;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;

/**
 * Loads PNG images as textures and keeps them by id. A path is looked up through ConfigManager: in
 * its added folders, then on the classpath.
 */
public class TextureLoader {

	private static final Logger log = Logger.getLogger(TextureLoader.class);

	/**
	 * Shared by all callers; each id maps to one texture.
	 */
	private static Map<String, Texture> textures = new HashMap<String, Texture>();

	public static Texture loadTexture(String id, String path) throws IOException {
		InputStream in = ConfigManager.getInstance().openStream(path);

		BufferedImage image;
		try {
			image = ImageIO.read(in);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
		// ImageIO.read returns null when no installed reader recognises the data.
		if (image == null) throw new IOException("Not a readable image: " + path);

		// GL's first row is the bottom one, so the rows are copied bottom-up.
		int w = image.getWidth();
		int h = image.getHeight();
		ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
		for (int y = h - 1; y >= 0; y--) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				// getRGB returns packed ARGB; shifting out each byte reorders it to R, G, B, A as
				// Texture expects.
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
			}
		}
		// Rewinds the buffer so GL reads from the first pixel.
		pixels.flip();

		Texture texture = new Texture(pixels, w, h);
		// Replaces any texture kept under the same id; sprites holding the old one keep it.
		textures.put(id, texture);
		log.info("Loaded texture [" + id + "] from " + path);
		return texture;
	}

	/**
	 * Returns the texture kept under this path, loading it under the path as its id the first time.
	 * A texture that can't be read throws RuntimeException.
	 */
	public static Texture loadTexture(String path) {
		Texture texture = getTexture(path);
		if (texture != null) return texture;
		try {
			return loadTexture(path, path);
		} catch (IOException e) {
			// Wraps the IOException so that callers such as the Sprite constructor need not handle
			// a checked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Forgets the texture kept under the id, so the next load reads its file again; sprites made
	 * before keep the one they have.
	 */
	public static void unloadTexture(String id) {
		textures.remove(id);
	}

	/**
	 * Returns null when nothing was loaded under the id.
	 */
	public static Texture getTexture(String id) {
		return textures.get(id);
	}
}
