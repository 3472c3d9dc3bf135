/*
 * Redirects GL drawing into a new RGBA texture through an EXT framebuffer object. begin creates
 * the texture, the framebuffer and an optional stencil renderbuffer, then pushes the viewport, the
 * stencil state and both matrices. end unbinds and deletes the framebuffer and renderbuffer but
 * keeps the texture, and restore pops what begin pushed. Every begin needs a matching restore, or
 * the attribute and matrix stacks are left one level deeper.
 */
package com.fs.graphics;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.EXTPackedDepthStencil;
import org.lwjgl.opengl.GL11;

/**
 * Draws into a texture instead of the screen. begin makes a new texture of the given size and
 * points drawing at it, with the projection showing the given rectangle of the current units;
 * end points drawing back at the screen, restore brings back the viewport, projection and state
 * that begin changed, and getSprite shows what was drawn. The texture is the caller's to delete.
 */
public class Framebuffer {

	/** Whether renderers draw through framebuffers where they have such a path. */
	public static boolean enabled = false;

	/**
	 * Name of the framebuffer object that end deletes.
	 */
	private int framebufferId;
	/**
	 * Renderbuffer name, or 0 when no stencil was asked for; end checks it to know whether there
	 * is one to delete.
	 */
	private int stencilId;
	private Sprite sprite;

	/**
	 * @param x left edge of the area drawn into the texture
	 * @param y bottom edge of that area
	 * @param width width of the area and of the texture, in pixels
	 * @param height height of the area and of the texture, in pixels
	 * @param stencil whether a stencil buffer is attached, for stencil clipping while drawing
	 */
	public void begin(int x, int y, int width, int height, boolean stencil) {
		// A blank (transparent) texture to draw into.
		Texture texture = new Texture(BufferUtils.createByteBuffer(width * height * 4), width, height);
		sprite = new Sprite(texture);
		// What is drawn blended onto the transparent texture has its colour already weighted by
		// its alpha, so the sprite is not weighted again.
		sprite.setBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

		framebufferId = EXTFramebufferObject.glGenFramebuffersEXT();
		EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, framebufferId);
		// getTextureId uploads the blank pixels on first use, so the texture object exists at full
		// size before it is attached as the colour target. It also leaves that texture bound.
		EXTFramebufferObject.glFramebufferTexture2DEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT,
				EXTFramebufferObject.GL_COLOR_ATTACHMENT0_EXT, GL11.GL_TEXTURE_2D, texture.getTextureId(), 0);
		if (stencil) {
			stencilId = EXTFramebufferObject.glGenRenderbuffersEXT();
			EXTFramebufferObject.glBindRenderbufferEXT(EXTFramebufferObject.GL_RENDERBUFFER_EXT, stencilId);
			// The storage uses the packed depth-stencil format, but only its stencil part is
			// attached below.
			EXTFramebufferObject.glRenderbufferStorageEXT(EXTFramebufferObject.GL_RENDERBUFFER_EXT,
					EXTPackedDepthStencil.GL_DEPTH24_STENCIL8_EXT, width, height);
			EXTFramebufferObject.glFramebufferRenderbufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT,
					EXTFramebufferObject.GL_STENCIL_ATTACHMENT_EXT, EXTFramebufferObject.GL_RENDERBUFFER_EXT, stencilId);
		}
		// Checked after all attachments are made, so an unusable combination fails here instead of
		// later draws silently producing nothing.
		int status = EXTFramebufferObject.glCheckFramebufferStatusEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT);
		if (status != EXTFramebufferObject.GL_FRAMEBUFFER_COMPLETE_EXT) {
			throw new RuntimeException("Framebuffer incomplete, status 0x" + Integer.toHexString(status));
		}

		// Saved here so that restore's glPopAttrib brings back the screen's viewport and stencil
		// clear value.
		GL11.glPushAttrib(GL11.GL_VIEWPORT_BIT | GL11.GL_STENCIL_BUFFER_BIT);
		GL11.glViewport(0, 0, width, height);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// Maps the area onto the texture at one unit per pixel. With begin(100, 50, 256, 128), the
		// point (100, 50) lands on texel (0, 0) and (356, 178) lands on the far corner.
		GL11.glOrtho(x, x + width, y, y + height, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		if (stencil) {
			// Starts the stencil empty, so any clipping shape drawn during the pass builds up from
			// nothing.
			GL11.glClearStencil(0);
			GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		}
	}

	/**
	 * Drawing goes to the screen again; the texture keeps what was drawn.
	 */
	public void end() {
		// Binding 0 sends later drawing back to the window's default framebuffer before this one
		// is deleted.
		EXTFramebufferObject.glBindFramebufferEXT(EXTFramebufferObject.GL_FRAMEBUFFER_EXT, 0);
		EXTFramebufferObject.glDeleteFramebuffersEXT(framebufferId);
		if (stencilId != 0) {
			EXTFramebufferObject.glDeleteRenderbuffersEXT(stencilId);
			stencilId = 0;
		}
	}

	/**
	 * Brings back the viewport, the projection and modelview matrices and the stencil state from
	 * before begin.
	 */
	public void restore() {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		// Pops the attributes pushed in begin. The matrix mode is left on modelview.
		GL11.glPopAttrib();
	}

	/**
	 * A sprite of the texture, at its size, blended for colours already weighted by alpha.
	 */
	public Sprite getSprite() {
		// Null until the first begin. Each begin replaces it with a sprite of a new texture.
		return sprite;
	}
}
