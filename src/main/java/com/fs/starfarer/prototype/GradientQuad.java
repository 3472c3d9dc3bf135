/*
 * Draws a quad whose four corners can have different colors, rotated about its own center. When
 * the static immediateMode flag is set, draw emits the vertices on every call. Otherwise it
 * replays a display list compiled for a unit square and scaled to the requested size. The corner
 * setters mark the list dirty only when a color changes and then try to recompile. Rotation and
 * size are applied per draw and never cause a recompile.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.util.GLUtils;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.GL11;

public class GradientQuad {

	private Color color = new Color(255, 255, 255);
	private float rotation = 0;

	private Color topLeftColor = new Color(255, 255, 255);
	private Color topRightColor = new Color(255, 255, 255);
	private Color bottomLeftColor = new Color(255, 255, 255);
	private Color bottomRightColor = new Color(255, 255, 255);
	
	/**
	 * The flag is static, so changing it affects every instance; if it becomes false after
	 * construction, dirty is still true and the first draw compiles the list.
	 */
	public static boolean immediateMode = true;
	
	private static final Logger log = Logger.getLogger(GradientQuad.class);

	private int displayList = -1;
	private boolean dirty = true;
	
	public GradientQuad() {
		compileDisplayList();
	}
	
	/**
	 * Treats (x, y) as the center by shifting to the top-left corner before calling draw.
	 */
	public void drawCentered(float x, float y, float width, float height) {
		draw(x - width / 2, y - height / 2, width, height);
	}
	
	public void draw(float x, float y, float width, float height) {
		
		// The three translations pivot the rotation on the quad's center; for x=10, y=20, width 40
		// and height 10, the pivot is (30, 25).
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);

		GL11.glTranslatef(width / 2, height / 2, 0);
		GL11.glRotatef(rotation, 0, 0, -1f);
		GL11.glTranslatef(-width / 2, -height / 2, 0);
		
		if (!immediateMode) {
			if (dirty) {
				compileDisplayList();
			}	
			// The list holds a unit square, so scaling maps its (1, 1) vertex to (width, height).
			GL11.glScalef(width, height, 1);
			GL11.glCallList(displayList);

		} else {
			// Both paths leave GL_TEXTURE_2D disabled when draw returns.
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glBegin(GL11.GL_QUADS);
			
			GLUtils.setColor(topLeftColor);
			GL11.glVertex2f(0, 0);
			
			GLUtils.setColor(bottomLeftColor);
			GL11.glVertex2f(0, height);
			
			GLUtils.setColor(bottomRightColor);
			GL11.glVertex2f(width, height);
		
			GLUtils.setColor(topRightColor);
			GL11.glVertex2f(width, 0);
	
			GL11.glEnd();
		}
		GL11.glPopMatrix();
	}
	
	/**
	 * Uses only the single color field, not the corner colors, and re-enables GL_TEXTURE_2D before
	 * returning.
	 */
	public void drawWithVertexArray(float x, float y, float width, float height) {
		GL11.glPushMatrix();
		GLUtils.setColor(color);
		GL11.glTranslatef(x, y, 0);

		GL11.glTranslated(width / 2, height / 2, 0);
		GL11.glRotatef(rotation, 0, 0, -1f);
		GL11.glTranslated(-width / 2, -height / 2, 0);
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		
		// Each call allocates a new direct buffer; 32 bytes holds 4 vertices of 2 floats at 4
		// bytes each.
		FloatBuffer buffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); //allocate space for 4 verticies of xy coords
		buffer.put(0).put(0);
		buffer.put(0).put(height);
		buffer.put(width).put(height);
		buffer.put(width).put(0);
		buffer.rewind();
		
		GL11.glVertexPointer(2, 0, buffer);
		// GL_LINES pairs the four vertices into two segments: the left edge from (0, 0) to (0,
		// height) and the right edge from (width, height) to (width, 0).
		GL11.glDrawArrays(GL11.GL_LINES, 0, 4);
		
		GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		
		GL11.glPopMatrix();
	}
	
	private void compileDisplayList() {
		// Returns early in immediate mode or when no color has changed since the last compile, so
		// the setters can call it unconditionally.
		if (immediateMode || !dirty) return;
		
		log.info("compiling quad");
		GL11.glDeleteLists(displayList, 1);
		displayList = GL11.glGenLists(1);
		GL11.glNewList(displayList, GL11.GL_COMPILE);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		
		GLUtils.setColor(topLeftColor);
		GL11.glVertex2f(0, 0);
		
		GLUtils.setColor(bottomLeftColor);
		GL11.glVertex2f(0, 1f);
		
		GLUtils.setColor(bottomRightColor);
		GL11.glVertex2f(1f, 1f);
	
		GLUtils.setColor(topRightColor);
		GL11.glVertex2f(1f, 0);

		GL11.glEnd();
		GL11.glEndList();
		dirty = false;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		// Marks dirty if the new color differs from the current one or any corner differs from it;
		// after setTopLeftColor(red) with color white, setColor(white) still recompiles because
		// the corners are reset to white.
		if (!this.color.equals(color) || 
			!this.color.equals(bottomLeftColor) ||
			!this.color.equals(bottomRightColor) ||
			!this.color.equals(topLeftColor) ||
			!this.color.equals(topRightColor)) dirty = true; 
		this.color = color;
		bottomLeftColor = this.color;
		bottomRightColor = this.color;
		topLeftColor = this.color;
		topRightColor = this.color;
		compileDisplayList();
	}

	public float getRotation() {
		return rotation;
	}

	/**
	 * Rotation is applied in draw, not in the list, so changing it needs no recompile.
	 */
	public void setRotation(float value) {
		rotation = value;
	}

	public Color getBottomLeftColor() {
		return bottomLeftColor;
	}

	public void setBottomLeftColor(Color bottomLeftColor) {
		// Equality, not identity, decides dirtiness, so passing an equal Color instance skips the
		// recompile.
		if (!this.bottomLeftColor.equals(bottomLeftColor)) dirty = true;
		this.bottomLeftColor = bottomLeftColor;
		compileDisplayList();
	}

	public Color getBottomRightColor() {
		return bottomRightColor;
	}

	public void setBottomRightColor(Color bottomRightColor) {
		if (!this.bottomRightColor.equals(bottomRightColor)) dirty = true;
		this.bottomRightColor = bottomRightColor;
		compileDisplayList();
	}

	public Color getTopLeftColor() {
		return topLeftColor;
	}

	public void setTopLeftColor(Color topLeftColor) {
		if (!this.topLeftColor.equals(topLeftColor)) dirty = true;
		this.topLeftColor = topLeftColor;
		compileDisplayList();
	}

	public Color getTopRightColor() {
		return topRightColor;
	}

	public void setTopRightColor(Color topRightColor) {
		if (!this.topRightColor.equals(topRightColor)) dirty = true;
		this.topRightColor = topRightColor;
		compileDisplayList();
	}
}
