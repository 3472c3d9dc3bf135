package com.fs.graphics;

import org.lwjgl.opengl.GL11;

/**
 * A texture drawn as a rotated quad of a given size. Without a texture the quad is drawn plain
 * white.
 */
public class Sprite {

	private Texture texture;
	private float width, height;
	private float angle;

	public Sprite(Texture texture) {
		this.texture = texture;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Draws the sprite centred on (x, y), turned counter-clockwise by its angle in degrees.
	 */
	public void renderAtCenter(float x, float y) {
		if (texture != null) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1, 1, 1, 1);

		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(angle, 0, 0, 1);
		float hw = width / 2f;
		float hh = height / 2f;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(-hw, -hh);
		GL11.glTexCoord2f(1, 0);
		GL11.glVertex2f(hw, -hh);
		GL11.glTexCoord2f(1, 1);
		GL11.glVertex2f(hw, hh);
		GL11.glTexCoord2f(0, 1);
		GL11.glVertex2f(-hw, hh);
		GL11.glEnd();
		GL11.glPopMatrix();
	}
}
