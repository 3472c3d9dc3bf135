/*
 * A mutable holder of one Color. apply writes it with glColor4ub, so it tints only vertices sent
 * after the call.
 */
package com.fs.starfarer.renderers.statusbar;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A colour to tint what is drawn next with: apply sets it as the GL colour, at an alpha.
 */
public class ColorTint {

	private Color color;

	public ColorTint(Color color) {
		this.color = color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** Sets the tint as the current GL colour, its alpha scaled by alphaMult. */
	public void apply(float alphaMult) {
		// alphaMult is expected to be 0..1, because the product is cast to a byte with no clamp.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
	}
}
