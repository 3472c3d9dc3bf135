/*
 * Tracks focus as one static stack shared by all UI components. The last entry owns focus and is
 * the only component dispatchInput passes events to. requestFocus replaces the whole stack and
 * sets focusLocked, while register pushes without notifying anyone. The release and remove calls
 * clear the lock and send focusLost.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

public class FocusManager {
	private static List<UIComponent> focusStack = new ArrayList<>();
	public static boolean focusLocked = false;

	public static void dispatchInput(InputEventList events) {
		UIComponent component = getFocusOwner();
		if (component != null) {
			component.processInput(events);
		}
	}

	public static void requestFocus(UIComponent component) {
		// Every component on the stack gets focusLost, not just the top one, before the stack is
		// reduced to the new owner alone.
		focusLocked = true;
		for (UIComponent old : focusStack) {
			old.focusLost();
		}
		focusStack.clear();
		focusStack.add(component);
	}

	public static void releaseFocus(UIComponent component) {
		UIComponent focusOwner = getFocusOwner();
		// Throws only when another component holds focus, and the lock stays as it was.
		if ((component != focusOwner) && (focusOwner != null)) {
			throw new RuntimeException("Attempt to release focus by non-owner");
		}
		focusLocked = false;
		if (focusOwner != null)
			focusOwner.focusLost();
		focusStack.remove(focusOwner);
	}

	/**
	 * Unlike releaseFocus, a call from a non-owner is ignored. With an empty stack, a null
	 * argument matches the null owner and only clears the lock.
	 */
	public static void releaseIfOwner(UIComponent component) {
		UIComponent focusOwner = getFocusOwner();
		if (focusOwner == component) {
			focusLocked = false;
			if (focusOwner != null)
				focusOwner.focusLost();
			focusStack.remove(focusOwner);
		}
	}

	public static void register(UIComponent component) {
		// Pushes to the top without sending focusLost to the previous owner and without touching
		// focusLocked.
		focusStack.add(component);
	}

	public static void yieldFocus(UIComponent component) {
		releaseFocus(component);
	}

	public static void forceRemove(UIComponent component) {
		if (component != null)
			component.focusLost();
		// unlock when the removed component owned focus or the stack is about to be empty
		if ((component != null && component == getFocusOwner()) || (focusStack.size() <= 1)) {
			focusLocked = false;
		}
		focusStack.remove(component);
	}

	public static void dropIfOwner(UIComponent component) {
		releaseIfOwner(component);
	}

	public static void clearFocusStack() {
		focusLocked = false;
		for (UIComponent component : focusStack) {
			component.focusLost();
		}
		focusStack.clear();
	}

	public static UIComponent getFocusOwner() {
		if (focusStack.isEmpty())
			return null;
		return focusStack.get(focusStack.size() - 1);
	}
}
