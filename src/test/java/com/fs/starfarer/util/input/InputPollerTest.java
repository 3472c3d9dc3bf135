/*
 * Opens a real LWJGL window at the screen's origin, uses java.awt.Robot to click the mouse and
 * press a key, then reads frames with InputPoller.poll. pollFor updates the display before each
 * poll and gathers every event except mouse moves, so the test sees only the click and the key.
 * The collected events then show that WeaponGroupPolicy counts the key press as the TARGET control
 * until it is consumed, and that removeConsumed drops it.
 */
package com.fs.starfarer.util.input;

import static org.junit.Assert.*;

import com.fs.starfarer.title.controls.WeaponGroupPolicy;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.Action;
import com.fs.starfarer.title.controls.WeaponGroupPolicy.ButtonState;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The frame's input as InputPoller reads it from a real window (under Xvfb): a click and a key press made
 * by the display's test input arrive as events, the mouse's before the keys', and an event once consumed
 * no longer counts as a control and is pruned from the list.
 */
public class InputPollerTest {

	@BeforeClass
	public static void openWindow() throws Exception {
		Display.setDisplayMode(new DisplayMode(320, 240));
		Display.setLocation(0, 0);
		Display.create();
		// A few frames run, 20 ms apart, before any input is made.
		for (int i = 0; i < 5; i++) {
			Display.update();
			Thread.sleep(20);
		}
	}

	@AfterClass
	public static void closeWindow() {
		Display.destroy();
	}

	/** Polls each frame for up to two seconds, keeping every event but the mouse moves. */
	private static List<InputEvent> pollFor(int wanted) throws Exception {
		List<InputEvent> events = new ArrayList<InputEvent>();
		// This polls at most 100 frames 20 ms apart, about two seconds, and stops early once the
		// wanted number of events has been gathered.
		for (int i = 0; i < 100 && events.size() < wanted; i++) {
			Display.update();
			InputEventList list = InputPoller.poll();
			// Every poll is expected to begin with a mouse-move event, which is then skipped.
			assertTrue(list.get(0).isMouseMoveEvent());
			for (InputEvent e : list) {
				if (!e.isMouseMoveEvent()) events.add(e);
			}
			Thread.sleep(20);
		}
		return events;
	}

	@Test
	public void clickAndKeyArriveInOrderAndConsumedKeyIsSkipped() throws Exception {
		Robot robot = new Robot();
		// the pointer over the window gives it the keyboard (Xvfb has no window manager)
		robot.mouseMove(100, 100);
		robot.delay(100);
		// Asking for 100 events runs the full two seconds and drains anything already queued, so
		// the next polls see only the click and the key.
		pollFor(100).clear();

		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		robot.keyPress(KeyEvent.VK_R);
		robot.keyRelease(KeyEvent.VK_R);
		robot.delay(100);
		// Four events are wanted: button down, button up, key down and key up.
		List<InputEvent> events = pollFor(4);

		assertEquals(4, events.size());
		assertTrue(events.get(0).isLMBDownEvent());
		assertTrue(events.get(1).isLMBUpEvent());
		assertTrue(events.get(2).isKeyDownEvent());
		// Robot's VK_R must arrive as LWJGL's KEY_R.
		assertEquals(Keyboard.KEY_R, events.get(2).getEventValue());
		assertTrue(events.get(3).isKeyUpEvent());

		InputEventList list = new InputEventList();
		list.addAll(events);
		InputEvent key = events.get(2);
		// The R key-down counts as the TARGET control in the button-down state.
		assertTrue(WeaponGroupPolicy.isControlEvent(key, ButtonState.BUTTON_DOWN, Action.TARGET));
		key.consume();
		assertFalse(WeaponGroupPolicy.isControlEvent(key, ButtonState.BUTTON_DOWN, Action.TARGET));
		// removeConsumed drops the consumed key-down and keeps the other three events.
		list.removeConsumed();
		assertEquals(3, list.size());
		assertFalse(list.contains(key));
	}
}
