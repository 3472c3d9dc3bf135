/*
 * Keeps a list of mutable quad handles and rebuilds one interleaved vertex array from their
 * current fields on every renderAtCenter. Invisible quads are skipped, and everything else is
 * drawn with a single glDrawArrays. Handles are read only while rendering, so their owners can
 * change them freely between frames. The array is sized once from the capacity, and addSprite
 * never lets the list grow past it.
 */
package com.fs.graphics;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GLContext;

/**
 * Many quads of one texture drawn together with one blend function. Each quad added is a handle
 * (BatchSprite) whose place, size, angle, part of the texture and colour its owner changes; the
 * batch writes them all into one vertex array and draws it with one call, through a vertex buffer
 * object unless told not to use one (or the GL has none).
 */
public class SpriteBatch {

	/** Floats per vertex: x, y, s, t, r, g, b, a. */
	private static final int STRIDE = 8;

	/**
	 * One quad of the batch: centred on (x, y), turned counter-clockwise by angle degrees, showing
	 * the part of the texture from (texX, texY) of the given fractions. An alpha of 0 draws nothing.
	 */
	public static class BatchSprite {
		public float x, y;
		public float width, height;
		public float angle;
		public float texX = 0f, texY = 0f, texWidth = 1f, texHeight = 1f;
		/**
		 * Its alpha is multiplied by alpha and by the batch's alphaMult.
		 */
		public Color color = Color.white;
		public float alpha = 1f;
	}

	private Texture texture;
	/**
	 * Caps addSprite, so the vertex array sized from it can always hold every quad.
	 */
	private int capacity;
	private boolean noVbo;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private List<BatchSprite> sprites = new ArrayList<BatchSprite>();
	private FloatBuffer vertices;
	/**
	 * Stays 0 until the first VBO draw creates the buffer; dispose sets it back to 0.
	 */
	private int vboId = 0;

	/**
	 * @param capacity how many quads the batch holds
	 * @param noVbo true to draw from client memory rather than a vertex buffer object
	 */
	public SpriteBatch(Texture texture, int capacity, boolean noVbo) {
		this.texture = texture;
		this.capacity = capacity;
		this.noVbo = noVbo;
		// Four vertices per quad, eight floats each: a capacity of 100 needs 3200 floats.
		vertices = BufferUtils.createFloatBuffer(capacity * 4 * STRIDE);
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	/**
	 * A new quad in the batch, or null when the batch is full.
	 */
	public BatchSprite addSprite() {
		// A full batch returns null rather than growing, because the vertex array cannot grow.
		if (sprites.size() >= capacity) return null;
		BatchSprite s = new BatchSprite();
		sprites.add(s);
		return s;
	}

	/**
	 * Frees the vertex buffer object, if one was made, and forgets the quads.
	 */
	public void dispose() {
		if (vboId != 0) {
			GL15.glDeleteBuffers(vboId);
			vboId = 0;
		}
		sprites.clear();
	}

	/**
	 * Draws every visible quad moved by (x, y), their alpha multiplied by alphaMult.
	 */
	public void renderAtCenter(float x, float y, float alphaMult) {
		vertices.clear();
		int quads = 0;
		for (BatchSprite s : sprites) {
			// Colour alpha 255, sprite alpha 1 and alphaMult 1.5 give 1.5, which is clamped to 1
			// below. Zero or less skips the quad entirely.
			float a = s.color.getAlpha() / 255f * s.alpha * alphaMult;
			if (a <= 0) continue;
			if (a > 1) a = 1;
			float r = s.color.getRed() / 255f, g = s.color.getGreen() / 255f, b = s.color.getBlue() / 255f;
			float cos = (float) Math.cos(Math.toRadians(s.angle));
			float sin = (float) Math.sin(Math.toRadians(s.angle));
			float hw = s.width / 2f, hh = s.height / 2f;
			// Texture coordinates are used as given, without the vertical flip that Sprite
			// applies.
			float[][] corners = {{-hw, -hh, s.texX, s.texY}, {hw, -hh, s.texX + s.texWidth, s.texY},
					{hw, hh, s.texX + s.texWidth, s.texY + s.texHeight}, {-hw, hh, s.texX, s.texY + s.texHeight}};
			for (float[] c : corners) {
				// Rotates each corner about the quad's middle, then moves it into place: at 90
				// degrees the corner (hw, -hh) goes to (hh, hw).
				vertices.put(x + s.x + c[0] * cos - c[1] * sin).put(y + s.y + c[0] * sin + c[1] * cos);
				vertices.put(c[2]).put(c[3]);
				vertices.put(r).put(g).put(b).put(a);
			}
			quads++;
		}
		// With nothing visible, no GL state is touched.
		if (quads == 0) return;
		// Limits the buffer to what was written, so only these quads are uploaded or read.
		vertices.flip();

		if (texture != null) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);

		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
		// Falls back to client arrays when the context lacks OpenGL 1.5.
		boolean useVbo = !noVbo && GLContext.getCapabilities().OpenGL15;
		if (useVbo) {
			if (vboId == 0) vboId = GL15.glGenBuffers();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboId);
			// The whole array is uploaded again each frame; STREAM_DRAW suits data that is drawn
			// once.
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, vertices, GL15.GL_STREAM_DRAW);
			// Offsets are in bytes within each 32-byte vertex: position at 0, texture coordinates
			// at 8, colour at 16.
			GL11.glVertexPointer(2, GL11.GL_FLOAT, STRIDE * 4, 0);
			GL11.glTexCoordPointer(2, GL11.GL_FLOAT, STRIDE * 4, 2 * 4);
			GL11.glColorPointer(4, GL11.GL_FLOAT, STRIDE * 4, 4 * 4);
		} else {
			// The buffer's position sets where each client-array pointer starts. It is moved to
			// each field's first float before the call and returned to 0 afterwards.
			vertices.position(0);
			GL11.glVertexPointer(2, STRIDE * 4, vertices);
			vertices.position(2);
			GL11.glTexCoordPointer(2, STRIDE * 4, vertices);
			vertices.position(4);
			GL11.glColorPointer(4, STRIDE * 4, vertices);
			vertices.position(0);
		}
		GL11.glDrawArrays(GL11.GL_QUADS, 0, quads * 4);
		// Unbinding stops later client-array draws elsewhere from reading this buffer.
		if (useVbo) GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
		GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
	}
}
