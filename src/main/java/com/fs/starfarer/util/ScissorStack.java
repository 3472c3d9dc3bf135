/*
 * Keeps a static stack of OpenGL scissor rectangles so nested clipping regions combine. push
 * converts screen coordinates to base coordinates, intersects the new rectangle with the one on
 * top, then pushes and applies it. pop reapplies the previous rectangle. Once the stack is empty,
 * pop resets the box to the viewport given to setViewport and disables scissoring. Pushes and pops
 * must pair, and all state is shared by every caller.
 */
package com.fs.starfarer.util;

import com.fs.graphics.util.GraphicsUtils;
import com.fs.starfarer.settings.ScreenScale;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Stack;

import org.lwjgl.opengl.GL11;

public class ScissorStack {
	/**
	 * -1 means no viewport was set, so disableScissor then skips resetting the box.
	 */
	private static int viewportWidth = -1;
	private static int viewportHeight = -1;
	
	public static void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}
	
	private static Stack<ScissorRect> stack = new Stack<ScissorRect>();
	
	public static ScissorRect getCurrent() {
		// java.util.Stack.peek throws EmptyStackException when nothing has been pushed.
		return stack.peek();
	}
	
	public static void disableScissor() {
		if (viewportHeight != -1 && viewportWidth != -1) {
			GL11.glScissor(0, 0, viewportWidth, viewportHeight);
		}
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	public static void applyCurrent() {
		if (!stack.isEmpty()) {
			stack.peek().apply();
		} else {
			disableScissor();
		}
	}
	
	public static void push(int x, int y, int width, int height) {
		ScreenScale scale = StarfarerSettings.getScreenScale();
		
		x = Math.round(scale.screenToBaseWidth(x));
		width = Math.round(scale.screenToBaseWidth(width));
		
		y = Math.round(scale.screenToBaseHeight(y));
		height = Math.round(scale.screenToBaseHeight(height));
		
		ScissorRect next = new ScissorRect(x, y, width, height);
		// A nested region can only shrink what its parent allows: a parent spanning 0 to 100 and a
		// child spanning 50 to 150 clip to 50 to 100.
		if (!stack.empty()) {
			ScissorRect prev = stack.peek();
			next.intersect(prev);
		}
		stack.push(next);
		next.apply();
	}
	
	public static void pop() {
		// Popping more times than pushing throws EmptyStackException.
		stack.pop();
		if (!stack.isEmpty()) {
			stack.peek().apply();
		} else {
			disableScissor();
		}
	}
	
	public static class ScissorRect {
		public int left;
		public int bottom;
		public int right;
		public int top;
		
		public ScissorRect(int left, int bottom, int width, int height) {
			this.left = left;
			this.bottom = bottom;
			this.right = left + width;
			this.top = bottom + height;
			
			
			// overflow
			if (right < left) right = left;
			if (top < bottom) top = bottom;
		}
		
		public void intersect(ScissorRect other) {
			this.left = Math.max(this.left, other.left);
			this.bottom = Math.max(this.bottom, other.bottom);
			
			this.right = Math.min(this.right, other.right);
			this.top = Math.min(this.top, other.top);
			
			// Disjoint rectangles collapse to zero size rather than going negative: left 120
			// against right 100 sets left to 100, giving width 0.
			if (left > right) left = right;
			if (bottom > top) bottom = top;
		}
		
		public void apply() {
			int width = right - left;
			int height = top - bottom;
			
			GraphicsUtils.setScissor(left, bottom, width, height);
		}
	}
}
