/*
 * Checks FocusManager's static focus state using panels that only record the input list they
 * receive. The focus stack is static and shared across tests, so it is cleared before each one.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import com.fs.starfarer.util.input.InputEventList;

import org.junit.Before;
import org.junit.Test;

/**
 * FocusManager hands input to the focus owner alone, and only the owner may release the focus.
 */
public class FocusManagerTest {

	private static class Recorder extends UIPanel {
		InputEventList received;

		@Override
		protected void processInputImpl(InputEventList events) {
			// This keeps the very list passed in, so assertSame can tell which panel received it.
			received = events;
		}
	}

	@Before
	public void clear() {
		FocusManager.clearFocusStack();
	}

	@Test
	public void inputGoesToTheFocusOwner() {
		Recorder screen = new Recorder();
		Recorder dialog = new Recorder();
		FocusManager.requestFocus(screen);
		// dialog is registered after screen has taken the focus, and the dispatched list then
		// reaches dialog only.
		FocusManager.register(dialog);
		InputEventList events = new InputEventList();
		FocusManager.dispatchInput(events);
		assertSame(events, dialog.received);
		assertNull(screen.received);
	}

	@Test
	public void aNonOwnerCannotReleaseTheFocus() {
		Recorder owner = new Recorder();
		FocusManager.requestFocus(owner);
		try {
			// A release by a panel that does not hold the focus must throw a RuntimeException and
			// leave both the owner and the lock as they were.
			FocusManager.releaseFocus(new Recorder());
			fail("a release by a non-owner must be refused");
		} catch (RuntimeException expected) {
		}
		assertSame(owner, FocusManager.getFocusOwner());
		assertTrue(FocusManager.focusLocked);
	}
}
