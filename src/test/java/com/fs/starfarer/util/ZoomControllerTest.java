/*
 * Feeds ZoomController lists of mouse-scroll events through update and eases its value with
 * animate in steps of 0.05 s. update empties the list it is given, and the target is held between
 * the bounds of 0.5 and 2 passed to the constructor.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import org.junit.Test;

/**
 * The view's zoom: wheel events move its target a step each within its bounds (and are used up), and the
 * value eases toward the target without passing it.
 */
public class ZoomControllerTest {

	private static InputEventList scroll(int... deltas) {
		InputEventList events = new InputEventList();
		for (int d : deltas) {
			// Each event is a MOUSE_SCROLL that carries d as its wheel delta.
			events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_SCROLL, 0, 0, d, (char) 0));
		}
		return events;
	}

	@Test
	public void wheelMovesTargetWithinBoundsAndValueEasesTowardIt() {
		ZoomController zoom = new ZoomController(0.5f, 2f);
		InputEventList events = scroll(-120, -120);
		zoom.update(events);
		assertTrue(events.isEmpty());
		// The two negative deltas raise the target to 1.5, and isScrolledDown reports the downward
		// scroll.
		assertEquals(1.5f, zoom.getTarget(), 0.001f);
		assertTrue(zoom.isScrolledDown());

		float last = zoom.getValue();
		for (int i = 0; i < 5; i++) {
			zoom.animate(0.05f);
			// Each of these five steps moves the value up toward 1.5 without reaching or passing
			// it.
			assertTrue(zoom.getValue() > last && zoom.getValue() < 1.5f);
			last = zoom.getValue();
		}
		// 100 more steps, five seconds in all, bring the value to the target within 0.0001.
		for (int i = 0; i < 100; i++) zoom.animate(0.05f);
		assertEquals(1.5f, zoom.getValue(), 0.0001f);

		zoom.update(scroll(-120, -120, -120, -120));
		// More downward scrolling stops the target at the upper bound of 2, and upward scrolling
		// stops it at the lower bound of 0.5.
		assertEquals(2f, zoom.getTarget(), 0.0001f);
		zoom.update(scroll(120, 120, 120, 120, 120, 120, 120, 120));
		assertEquals(0.5f, zoom.getTarget(), 0.0001f);
		for (int i = 0; i < 100; i++) zoom.animate(0.05f);
		assertEquals(0.5f, zoom.getValue(), 0.0001f);
	}
}
