/*
 * Hands the end size to SmoothParticle and keeps the start size as a fraction of it.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.particle.SmoothParticle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A puff of smoke: a soft particle drawn with ordinary alpha blending (so it darkens rather than
 * glows) that swells from its start size to its end size over its life while it spins and fades.
 */
public class DetailedSmokeParticle extends SmoothParticle {

	public DetailedSmokeParticle(Color color, float size, float endSize) {
		super(color, endSize);
		// The start size as a ratio of the end size: size 10 and end size 40 give 0.25; an end
		// size of 0 falls back to 1.
		startSizeMult = endSize != 0 ? size / endSize : 1f;
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
