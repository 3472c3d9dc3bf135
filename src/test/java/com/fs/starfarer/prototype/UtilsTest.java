package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * The angle rules that steering, shield and beam aiming rest on, across the 0/360 seam.
 */
public class UtilsTest {

	@Test
	public void anglesWrapAroundZero() {
		assertEquals(270f, Utils.getAngle(new Vector2f(0, -1)), 0.001f);
		assertEquals(20f, Utils.getAngleDiff(350, 10), 0.001f);
		assertEquals(-20f, Utils.getAngleDiff(10, 350), 0.001f);
		assertTrue(Utils.isInArc(10, 60, new Vector2f(), new Vector2f(1, -0.3f)));
		assertFalse(Utils.isInArc(10, 60, new Vector2f(), new Vector2f(0, 1)));
	}

	@Test
	public void clampToArcPicksTheNearerEdge() {
		assertEquals(120f, Utils.clampToArc(90, 180, 120), 0.001f);
		assertEquals(0f, Utils.clampToArc(90, 180, 300), 0.001f);
		assertEquals(180f, Utils.clampToArc(90, 180, 200), 0.001f);
		assertEquals(340f, Utils.clampToArc(10, 60, 200), 0.001f);
	}
}
