/*
 * Maps each Action to one integer binding code and answers two questions about it. isControlEvent
 * asks whether a queued input event presses or releases it, and isActivated asks whether it is
 * held at this moment, by polling LWJGL. Both decode the code the same way: wheel codes first,
 * then mouse codes at or above 2000, and anything lower is a keyboard key.
 */
package com.fs.starfarer.title.controls;

import com.fs.starfarer.util.input.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The game's controls: each Action has a binding, and this tells whether an input event presses or
 * releases it, or whether it is held right now. Bindings use the codes of title.input.KeyNames: a
 * Keyboard key code, 2000 plus a mouse button index, or 3000 and 3001 for the wheel up and down.
 */
public class WeaponGroupPolicy {
	
	/**
	 * A mouse binding is this base plus the button index. For example, FIRE is 2000 and so means
	 * button 0, and TOGGLE_SHIELD is 2001 and so means button 1.
	 */
	private static final int MOUSE_BUTTON_BASE = 2000;
	private static final int MOUSEWHEEL_UP = 3000;
	private static final int MOUSEWHEEL_DOWN = 3001;
	
	public static enum ButtonState {
		BUTTON_DOWN, BUTTON_UP
	}
	
	/**
	 * The bindable actions, each with its default binding.
	 */
	public static enum Action {
		ZOOM_IN(MOUSEWHEEL_UP),
		ZOOM_OUT(MOUSEWHEEL_DOWN),
		TURN_LEFT(Keyboard.KEY_A),
		TURN_RIGHT(Keyboard.KEY_D),
		ACCELERATE(Keyboard.KEY_W),
		ACCELERATE_BACKWARDS(Keyboard.KEY_S),
		STRAFE_LEFT(Keyboard.KEY_Q),
		STRAFE_RIGHT(Keyboard.KEY_E),
		FIRE(MOUSE_BUTTON_BASE + 0),
		TOGGLE_SHIELD(MOUSE_BUTTON_BASE + 1),
		USE_SYSTEM(Keyboard.KEY_F),
		SELECT_GROUP_1(Keyboard.KEY_1),
		SELECT_GROUP_2(Keyboard.KEY_2),
		SELECT_GROUP_3(Keyboard.KEY_3),
		SELECT_GROUP_4(Keyboard.KEY_4),
		SELECT_GROUP_5(Keyboard.KEY_5),
		SELECT_GROUP_6(Keyboard.KEY_6),
		SELECT_GROUP_7(Keyboard.KEY_7),
		/** Target the enemy ship under the cursor. */
		TARGET(Keyboard.KEY_R),
		/** Show or hide the selected group's weapon arcs. */
		TOGGLE_WEAPON_ARCS(Keyboard.KEY_X);
		
		/**
		 * Set once from the enum constant, so bindings can't be changed at run time through this
		 * class.
		 */
		private final int binding;
		
		private Action(int binding) {
			this.binding = binding;
		}
	}
	
	/**
	 * True when the event presses (BUTTON_DOWN) or releases (BUTTON_UP) the action's key or mouse
	 * button. For a wheel binding, a scroll event that way counts as a press; the wheel is never
	 * released. Key repeats and consumed events don't count. Modifier keys are not looked at.
	 */
	public static boolean isControlEvent(InputEvent event, ButtonState state, Action action) {
		if (event.isConsumed()) return false;
		int code = action.binding;
		boolean down = state == ButtonState.BUTTON_DOWN;
		// The wheel codes must be tested before the mouse branch, because 3000 and 3001 are also
		// at least MOUSE_BUTTON_BASE and would otherwise be read as mouse buttons 1000 and 1001.
		if (code == MOUSEWHEEL_UP || code == MOUSEWHEEL_DOWN) {
			if (!down || !event.isMouseScrollEvent()) return false;
			// The scroll amount's sign picks the direction. A value of 120 matches ZOOM_IN, and
			// -120 matches ZOOM_OUT. A zero scroll matches neither.
			if (code == MOUSEWHEEL_UP) return event.getEventValue() > 0;
			return event.getEventValue() < 0;
		}
		if (code >= MOUSE_BUTTON_BASE) {
			boolean matches = down ? event.isMouseDownEvent() : event.isMouseUpEvent();
			// The button index comes back from the code. For FIRE (2000), a mouse-down event whose
			// value is 0 matches.
			return matches && event.getEventValue() == code - MOUSE_BUTTON_BASE;
		}
		boolean matches = down ? event.isKeyDownEvent() : event.isKeyUpEvent();
		// For a key binding, the event value is compared with the Keyboard key code itself.
		return matches && event.getEventValue() == code;
	}
	
	/**
	 * True while the action's key or mouse button is held. A wheel binding is never held.
	 */
	public static boolean isActivated(Action action) {
		int code = action.binding;
		if (code == MOUSEWHEEL_UP || code == MOUSEWHEEL_DOWN) return false;
		if (code >= MOUSE_BUTTON_BASE) {
			return Mouse.isButtonDown(code - MOUSE_BUTTON_BASE);
		}
		return Keyboard.isKeyDown(code);
	}
}
