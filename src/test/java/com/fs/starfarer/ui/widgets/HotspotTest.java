package com.fs.starfarer.ui.widgets;

import static org.junit.Assert.*;

import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import org.junit.Test;

/**
 * A hotspot is clicked by a left press inside its panel only, and takes that press out of the list.
 */
public class HotspotTest {

	private static InputEventList press(int x, int y) {
		InputEventList events = new InputEventList();
		events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN, x, y, 0, (char) 0));
		return events;
	}

	@Test
	public void clickedOnlyInsideItsBounds() {
		UIPanel panel = new UIPanel();
		panel.setSize(100, 50).setLocation(10, 10);
		int[] clicks = {0};
		Hotspot hotspot = new Hotspot(panel, (source, p) -> clicks[0]++);

		InputEventList outside = press(200, 30);
		hotspot.processInput(outside);
		assertEquals(0, clicks[0]);
		assertEquals(1, outside.size());

		InputEventList inside = press(50, 30);
		hotspot.processInput(inside);
		assertEquals(1, clicks[0]);
		assertTrue(inside.isEmpty());
	}
}
