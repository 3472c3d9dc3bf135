/*
 * Opens a 320 × 240 LWJGL window so that ScissorStack runs against a live GL context, then reads
 * the GL scissor state back after each push and pop. Boxes are pushed as x, y, width and height,
 * and the stack reports them as left, bottom, right and top edges.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import java.nio.IntBuffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Nested clips in a real GL context (under Xvfb): each pushed box is cut to the one beneath, the GL
 * scissor box follows the top of the stack, and popping the last turns clipping off.
 */
public class ScissorStackTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		Display.setDisplayMode(new DisplayMode(320, 240));
		Display.create();
		// The viewport matches the window's size.
		ScissorStack.setViewport(320, 240);
	}

	@AfterClass
	public static void closeWindow() {
		Display.destroy();
	}

	private static int[] scissorBox() {
		// LWJGL checks that the buffer passed to glGetInteger has at least 16 elements, although
		// the scissor box fills only the first four.
		IntBuffer box = BufferUtils.createIntBuffer(16);
		GL11.glGetInteger(GL11.GL_SCISSOR_BOX, box);
		return new int[] {box.get(0), box.get(1), box.get(2), box.get(3)};
	}

	@Test
	public void nestedClipsIntersect() {
		ScissorStack.push(10, 10, 100, 100);
		// This box spans 50..150 by 60..160 and is cut to the first box's 10..110, giving edges of
		// 50, 60, 110 and 110 and a GL box 60 wide and 50 high.
		ScissorStack.push(50, 60, 100, 100);
		ScissorStack.ScissorRect top = ScissorStack.getCurrent();
		assertEquals(50, top.left);
		assertEquals(60, top.bottom);
		assertEquals(110, top.right);
		assertEquals(110, top.top);
		assertTrue(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
		assertArrayEquals(new int[] {50, 60, 60, 50}, scissorBox());

		// a box outside the one beneath is cut down to nothing
		ScissorStack.push(200, 200, 50, 50);
		assertEquals(0, ScissorStack.getCurrent().right - ScissorStack.getCurrent().left);
		ScissorStack.pop();

		ScissorStack.pop();
		// Popping restores the GL scissor box of the box beneath.
		assertArrayEquals(new int[] {10, 10, 100, 100}, scissorBox());
		ScissorStack.pop();
		assertFalse(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
	}
}
