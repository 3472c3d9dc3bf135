/*
 * Builds spark-spray animations for impact points. The factory copies the point and hands it to an
 * ImpactEmitter. On each advance, the emitter works out how many particles its progress calls for
 * and releases only the ones not yet emitted, so the spray spreads over the duration however the
 * frames fall. Every emitter draws from one shared static Random.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;

import java.awt.Color;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

/**
 * Makes short animations that emit particles, such as the spray of sparks where something is hit.
 */
public class EmitterFactory {

	private static Random random = new Random();

	/**
	 * Sprays count small, bright particles out from the point into the group, spread over a tenth
	 * of a second. The returned animation is done once the last one is out.
	 */
	public static BaseAnimation createImpactEmitter(Vector2f point, DynamicParticleGroup group, int count) {
		// The point is copied, so later changes to the caller's vector do not move the spray.
		return new ImpactEmitter(new Vector2f(point), group, count);
	}

	/**
	 * Emits its particles in step with its progress.
	 */
	private static class ImpactEmitter extends BaseAnimation {
		private Vector2f point;
		private DynamicParticleGroup group;
		private int count;
		private int emitted = 0;

		ImpactEmitter(Vector2f point, DynamicParticleGroup group, int count) {
			this.point = point;
			this.group = group;
			this.count = count;
			setDuration(0.1f);
		}

		@Override
		public void advance(float amount) {
			super.advance(amount);
			// With count 10 at progress 0.35, due is 4 (3.5 rounds up); emitted only grows, so no
			// particle is sent twice and a long frame catches up at once.
			int due = Math.round(count * getProgress());
			for (; emitted < due; emitted++) {
				SmoothParticle p = new SmoothParticle(new Color(255, 230, 180, 255), 4f + random.nextFloat() * 6f);
				p.setMaxAge(0.25f + random.nextFloat() * 0.25f);
				double angle = random.nextDouble() * Math.PI * 2;
				float speed = 50f + random.nextFloat() * 100f;
				p.setPos(point.x, point.y);
				p.setVel((float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed);
				group.add(p);
			}
		}
	}
}
