package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Sets the colour of the vertices written next.
 */
public class VertexWriter {

	/**
	 * A colour with its alpha replaced by the given one, 0 to 255.
	 */
	public static void setColor(Color color, int alpha) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) alpha);
	}
}
