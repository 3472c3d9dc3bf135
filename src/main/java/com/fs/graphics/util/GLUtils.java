package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Small GL state helpers.
 */
public class GLUtils {

	/**
	 * Sets the current GL colour, alpha included.
	 */
	public static void setColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) color.getAlpha());
	}
}
