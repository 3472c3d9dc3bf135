/*
 * Extends the base particle with a spinning, growing, tinted quad. advance adds rotation to the
 * base motion. renderVertices takes brightness and age fraction from the base class to set alpha
 * and size, rotates the corners itself and emits them renderCount times. It emits vertices only,
 * so it must be called inside the GL_QUADS batch that DynamicParticleGroup opens.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A particle drawn as a textured quad, turned by its angle (degrees) and spinning at its rotation
 * speed (degrees per second). Its size grows linearly from startSizeMult times the full size at
 * birth to the full size at its maximum age. The colour's alpha is scaled by the brightness, and
 * the quad can be drawn several times over to make an additive particle brighter.
 */
public class GenericTextureParticle extends BaseParticle {

	private Texture texture;
	private float width, height;
	protected float startSizeMult;
	private float angle = 0f;
	private float rotationSpeed = 0f;
	private Color color = Color.white;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private int renderCount = 1;

	public GenericTextureParticle(Texture texture, float width, float height, float startSizeMult) {
		this.texture = texture;
		this.width = width;
		this.height = height;
		this.startSizeMult = startSizeMult;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// 90 degrees per second over 0.5 seconds adds 45 degrees; the angle is never wrapped.
		angle += rotationSpeed * amount;
	}

	@Override
	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	@Override
	public int getBlendSrc() {
		return blendSrc;
	}

	@Override
	public int getBlendDest() {
		return blendDest;
	}

	/**
	 * How many times the quad is drawn over itself.
	 */
	public void setRenderCount(int renderCount) {
		this.renderCount = renderCount;
	}

	@Override
	public void renderVertices() {
		float brightness = getBrightness();
		// A particle with no brightness, whether dead or not yet ramped up, emits no vertices,
		// which keeps the open GL_QUADS batch consistent.
		if (brightness <= 0) return;

		// A startSizeMult of 0.5 at half its life gives 0.75 of the full size.
		float sizeMult = startSizeMult + (1f - startSizeMult) * getAgeFraction();
		float hw = width * sizeMult / 2f;
		float hh = height * sizeMult / 2f;
		float rad = (float) Math.toRadians(angle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		// The quad's half-axes after turning by the angle.
		float ax = cos * hw, ay = sin * hw;
		float bx = -sin * hh, by = cos * hh;

		// Set once before the vertices, and the current colour applies to every vertex that
		// follows. Alpha 255 at brightness 0.5 becomes 127.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (int) (color.getAlpha() * brightness));
		// With additive blending each copy adds again, so a count of 3 roughly triples the
		// particle's contribution; a count of 0 draws nothing.
		for (int i = 0; i < renderCount; i++) {
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(x - ax - bx, y - ay - by);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(x + ax - bx, y + ay - by);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(x + ax + bx, y + ay + by);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(x - ax + bx, y - ay + by);
		}
	}
}
