/*
 * Sends a Color's four 0..255 channels to glColor4ub. The byte casts keep the unsigned bit
 * pattern, so 200 reaches GL as 200 even though Java reads the byte as -56.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Sets pieces of the current GL drawing state.
 */
public class GLState {

	/**
	 * Sets the current GL colour from a Color, alpha included. It may be called between glBegin
	 * and glEnd.
	 */
	public static void setColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) color.getAlpha());
	}
}
