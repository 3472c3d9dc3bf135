/*
 * Queues debug points, lines and rotated boxes in static lists and draws them all with OpenGL. The
 * add methods only append entries. render draws whatever is queued but never removes anything, so
 * callers must call clear between frames, or shapes pile up and are redrawn. The lists are shared
 * by every caller in the process.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.util.GLState;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class DebugDraw {
	/**
	 * Entries keep the passed Vector2f by reference, so changing that vector later moves the drawn
	 * shape.
	 */
	public static List<DebugPoint> points = new ArrayList<DebugPoint>();
	public static List<DebugLine> lines = new ArrayList<DebugLine>();
	public static List<DebugBox> boxes = new ArrayList<DebugBox>();
	
	public static void addPoint(Vector2f position, float size, Color color) {
		points.add(new DebugPoint(position, size, color));
	}
	public static void addLine(Vector2f start, Vector2f end, float width, Color color) {
		lines.add(new DebugLine(start, end, width, color));
	}
	public static void addBox(Vector2f position, float width, float height, float centerOfRotation, float thickness, Color color, float facing) {
		boxes.add(new DebugBox(position, width, height, centerOfRotation, thickness, color, facing));
	}
	
	public static void clear() {
		points.clear();
		lines.clear();
		boxes.clear();
	}
	
	/**
	 * Sets untextured alpha blending and point smoothing, and leaves that state enabled when it
	 * returns.
	 */
	public static void render() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_POINT_SMOOTH);
		
		// Each point gets its own glBegin/glEnd pair, because glPointSize cannot be called between
		// glBegin and glEnd.
		for (DebugPoint p : points) {
			GL11.glPointSize(p.size);
			GL11.glBegin(GL11.GL_POINTS);
			GLState.setColor(p.color);
			GL11.glVertex2f(p.position.x, p.position.y);
			GL11.glEnd();
		}
		
		for (DebugLine p: lines) {
			// The leading null and trailing literals are passed unchanged to LineRenderer; their
			// meaning lies in that class.
			LineRenderer.renderLine(null, p.start.x, p.start.y, p.end.x, p.end.y, p.width, p.color, 1, 1, 1, false);
		}
		
		for (DebugBox p : boxes) {
			LineRenderer.drawBox(null, p.position.x, p.position.y, p.width, p.height, p.facing, p.centerOfRotation, p.thickness, p.color, 255, 255, 1, false);
		}
	}
	
	/**
	 * Plain holders for one queued primitive each; the fields are read directly by render.
	 */
	public static class DebugPoint {
		Vector2f position;
		float size;
		Color color;
		public DebugPoint(Vector2f position, float size, Color color) {
			super();
			this.position = position;
			this.size = size;
			this.color = color;
		}
	}
	public static class DebugLine  {
		Vector2f start, end;
		float width;
		Color color;
		public DebugLine(Vector2f start, Vector2f end, float width, Color color) {
			super();
			this.start = start;
			this.end = end;
			this.width = width;
			this.color = color;
		}
	}
	public static class DebugBox {
		Vector2f position;
		float width;
		float height;
		float centerOfRotation;
		float thickness;
		Color color;
		float facing;
		public DebugBox(Vector2f position, float width, float height, float centerOfRotation, float thickness, Color color, float facing) {
			super();
			this.position = position;
			this.width = width;
			this.height = height;
			this.centerOfRotation = centerOfRotation;
			this.thickness = thickness;
			this.color = color;
			this.facing = facing;
		}
	}
}
