/*
 * Holds a list of particles that advance ages, moves and prunes, and that render draws in order.
 * render opens a GL_QUADS batch and lets each particle emit its own vertices into it. It closes
 * and reopens the batch only when a particle's texture or blend pair differs from the previous
 * one, so ordering particles by texture keeps the number of batches low.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * A changing set of particles. advance ages and moves them and drops those past their maximum
 * age; render draws the rest as quads in one GL_QUADS batch, broken only where the texture or the
 * blend function changes from one particle to the next. Particles that are never advanced never
 * expire.
 */
public class DynamicParticleGroup {

	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle) {
		particles.add(particle);
	}

	/**
	 * The live list: removing from it removes the particles from the group.
	 */
	public List<BaseParticle> getParticles() {
		return particles;
	}

	public void advance(float amount) {
		Iterator<BaseParticle> iter = particles.iterator();
		while (iter.hasNext()) {
			BaseParticle particle = iter.next();
			particle.advance(amount);
			if (particle.isExpired()) {
				iter.remove();
			}
		}
	}

	/**
	 * Draws every particle moved by (x, y). Blending stays on afterwards, with the last particle's
	 * blend function.
	 */
	public void render(float x, float y) {
		// The early return guarantees that a glBegin is always open when the final glEnd runs.
		if (particles.isEmpty()) return;

		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glEnable(GL11.GL_BLEND);

		boolean open = false;
		Texture texture = null;
		// Placeholder values; open being false forces the first particle to start a batch whatever
		// they hold.
		int src = -1;
		int dest = -1;
		for (BaseParticle particle : particles) {
			Texture t = particle.getTexture();
			int s = particle.getBlendSrc();
			int d = particle.getBlendDest();
			// Textures are compared by identity, so two Texture objects made from the same image
			// still break the batch.
			if (!open || t != texture || s != src || d != dest) {
				// Binding and glBlendFunc are not allowed between glBegin and glEnd, so the open
				// batch is closed first.
				if (open) GL11.glEnd();
				if (t != null) {
					GL11.glEnable(GL11.GL_TEXTURE_2D);
					t.bind();
				} else {
					GL11.glDisable(GL11.GL_TEXTURE_2D);
				}
				GL11.glBlendFunc(s, d);
				texture = t;
				src = s;
				dest = d;
				GL11.glBegin(GL11.GL_QUADS);
				open = true;
			}
			// Each particle supplies its own colour and coordinates; the translation set above
			// moves all of them.
			particle.renderVertices();
		}
		GL11.glEnd();

		GL11.glPopMatrix();
	}
}
