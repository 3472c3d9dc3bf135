/*
 * Models a ship's directional shield: an arc of arc degrees that the ship turns on, aims through
 * facing and queries with covers, which tests a point against the arc from the ship's location.
 * render draws it as 25 stacked, jittered translucent fans, and Ship drains regenRate energy per
 * unit of time while the shield is active.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Shield {

	private float regenRate = 10f;

	private boolean active;
	private float facing;
	private float arc = 120f;

	private Ship ship;

	public Shield(Ship ship) {
		this.ship = ship;
	}

	public boolean covers(Vector2f loc) {
		return Utils.isInArc(facing, arc, ship.getLocation(), loc);
	}

	public void render() {
		float shieldRadius = ship.getShieldRadius();

		float ox = ship.getLocation().x;
		float oy = ship.getLocation().y;

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending makes overlapping fans brighten instead of hiding each other.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glPushMatrix();
		GL11.glTranslatef(ox, oy, 0);
		// Starting half an arc back centres the fan on facing, since the fan is drawn from angle 0
		// to arc.
		GL11.glRotatef(facing - arc / 2, 0, 0, 1);
		for (int i=0; i<25; i++) {
			float x1 = (float)Math.random() - .5f;
			float y1 = (float)Math.random() - .5f;

			float offsetAmount = 3.0f;
			float ax = x1 * offsetAmount;
			float ay = y1 * offsetAmount;

			GL11.glTranslatef(ax, ay, 0);

			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GLUtils.setColor(new Color(100, 100, 255, 0));
			GL11.glVertex2f(0, 0);
			GLUtils.setColor(new Color(100, 100, 255, 25));

			// One segment per 5 degrees: an arc of 120 gives 24 segments and 25 rim vertices.
			float segments = arc / 5f;
			float angleDelta = (float) Math.toRadians(arc) / segments;

			for (float segment = 0; segment < segments + 1; segment += 1) {
				float angle = segment * angleDelta;
				GL11.glVertex2f(shieldRadius * (float) Math.cos(angle),
							shieldRadius * (float) Math.sin(angle));
			}

			GL11.glEnd();

			// Undoes this layer's jitter so the offsets don't accumulate.
			GL11.glTranslatef(-ax, -ay, 0);
		}
		GL11.glPopMatrix();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public float getRegenRate() {
		return regenRate;
	}

	public void setRegenRate(float regenRate) {
		this.regenRate = regenRate;
	}

	public float getArc() {
		return arc;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}
}
