/*
 * Holds one mouse or keyboard event: its class and type, screen position, a value that is the key
 * code, mouse button (0 left, 1 right) or wheel delta, the typed character, modifier flags and a
 * double-click flag. The constructor scales base coordinates to screen coordinates through the
 * shared ScreenScale. Handlers mark an event consumed once they act on it. While the static
 * enforceConsume is on, the checked getters then throw, so later readers cannot act on the event
 * again. Predicates classify the event, and the control queries map action names onto
 * WeaponGroupPolicy.
 */
package com.fs.starfarer.util.input;

import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.settings.ScreenScale;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.controls.WeaponGroupPolicy;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class InputEvent implements Cloneable, InputEventAPI {
	private InputEventClass eventClass;
	
	private InputEventType eventType;
	
	
	private int x, y;
	
	
	private int dx, dy;
	
	
	private int value;
	private char eventChar;
	
	private boolean consumed = false;
	
	private boolean shiftDown = false;
	private boolean ctrlDown = false;
	private boolean altDown = false;
	
	private boolean pending = false;
	
	private boolean doubleClick = false;
	
	private static boolean enforceConsume = true;
	/**
	 * Read once when the class loads, so every event shares one scale.
	 */
	private static ScreenScale settings = StarfarerSettings.getScreenScale();
	private static final Logger log = Logger.getLogger(InputEvent.class);
	
	public static int getMouseX() {
		return (int) settings.baseToScreenWidth(Mouse.getX());
	}
	public static int getMouseY() {
		return (int) settings.baseToScreenHeight(Mouse.getY());
	}
	
	/**
	 * x and y arrive in base units and are stored scaled; setX and setY store their values as
	 * given, without scaling.
	 */
	public InputEvent(InputEventClass eventClass, InputEventType eventType, int x, int y, 
			int value, char eventChar) {
		this.eventClass = eventClass;
		this.eventType = eventType;
		this.x = (int) settings.baseToScreenWidth(x);
		this.y = (int) settings.baseToScreenHeight(y);
		this.value = value;
		this.eventChar = eventChar;
	}
	
	/**
	 * Tab counts for tab groups with or without Shift, but not with Ctrl or Alt; it uses checked
	 * getters, so it throws on a consumed event while enforcement is on.
	 */
	public boolean isTabGroupEvent() {
		if (getEventClass() == InputEventClass.KEYBOARD_EVENT &&
				getEventType() == InputEventType.KEY_DOWN &&
				getEventValue() == Keyboard.KEY_TAB &&
				!isCtrlDown() && !isAltDown()) return true;
		return false;
	}
	
	/**
	 * Left and right Control, Meta, Alt (LMENU/RMENU) and Shift count as modifiers; value is read
	 * directly, so unlike getEventValue this works after consume.
	 */
	public boolean isModifierKey() {
		if (!isKeyboardEvent()) return false;
		switch (value) {
		case Keyboard.KEY_LCONTROL: case Keyboard.KEY_LMETA:
		case Keyboard.KEY_RCONTROL: case Keyboard.KEY_RMETA:
		case Keyboard.KEY_LMENU:
		case Keyboard.KEY_RMENU:
		case Keyboard.KEY_LSHIFT:
		case Keyboard.KEY_RSHIFT:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Throws once the event is consumed while enforceConsume is set; getDX, getEventChar and the
	 * is...Event predicates read fields directly and never throw.
	 */
	public int getEventValue() {
		checkNotConsumed();
		return value;
	}
	public void setEventValue(int eventValue) {
		this.value = eventValue;
	}
	public int getX() {
		checkNotConsumed();
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		checkNotConsumed();
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Unchecked, unlike getX and getY.
	 */
	public int getDX() {
		return dx;
	}
	public void setDX(int dx) {
		this.dx = dx;
	}
	public int getDY() {
		return dy;
	}
	public void setDY(int dy) {
		this.dy = dy;
	}
	public InputEventClass getEventClass() {
		checkNotConsumed();
		return eventClass;
	}
	
	public void logEvent() {
		log.info("type: " + eventClass +
				",x:" + x +
				",y:" + y + 
				",value:" + value + 
				",subType:" + eventType +
				",consumed:" + consumed +
				",char:" + (int) eventChar + "(" + eventChar + ")");
	}
	
	public boolean isConsumed() {
		return consumed;
	}
	
	public void consume() {
		consumed = true;
	}
	
	/**
	 * The action string must match a WeaponGroupPolicy.Action constant name exactly, since
	 * Enum.valueOf throws IllegalArgumentException otherwise.
	 */
	public boolean isControlDownEvent(String action) {
		WeaponGroupPolicy.Action weaponGroupsAction = WeaponGroupPolicy.Action.valueOf(action);
		return WeaponGroupPolicy.isControlEvent(this, WeaponGroupPolicy.ButtonState.BUTTON_DOWN, weaponGroupsAction);
	}
	
	public boolean isControlUpEvent(String action) {
		WeaponGroupPolicy.Action weaponGroupsAction = WeaponGroupPolicy.Action.valueOf(action);
		return WeaponGroupPolicy.isControlEvent(this, WeaponGroupPolicy.ButtonState.BUTTON_UP, weaponGroupsAction);
	}
	
	/**
	 * Ignores this event's own contents and only asks WeaponGroupPolicy whether the action is
	 * active.
	 */
	public boolean isControlActivated(String action) {
		WeaponGroupPolicy.Action weaponGroupsAction = WeaponGroupPolicy.Action.valueOf(action);
		return WeaponGroupPolicy.isActivated(weaponGroupsAction);
	}
	
	public boolean isRepeat() {
		checkNotConsumed();
		if (eventType == InputEventType.KEY_REPEAT) return true;
		return false;
	}
	public InputEventType getEventType() {
		checkNotConsumed();
		return eventType;
	}
	public void setEventType(InputEventType eventType) {
		this.eventType = eventType;
	}
	public boolean isMouseEvent() {
		if (eventClass == InputEventClass.MOUSE_EVENT) return true;
		return false;
	}
	
	public boolean isKeyboardEvent() {
		if (eventClass == InputEventClass.KEYBOARD_EVENT) return true;
		return false;
	}
	
	public boolean isKeyUpEvent() {
		if (!isKeyboardEvent()) return false;
		if (eventType == InputEventType.KEY_UP) return true;
		return false;
	}
	
	public boolean isKeyDownEvent() {
		if (!isKeyboardEvent()) return false;
		if (eventType == InputEventType.KEY_DOWN) return true;
		return false;
	}

	
	public boolean isMouseUpEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_UP) return true;
		return false;
	}

	public boolean isMouseDownEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_DOWN) return true;
		return false;
	}
	
	
	/**
	 * Mouse button value 0 is treated as left and 1 as right throughout these predicates.
	 */
	public boolean isLMBDownEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_DOWN && value == 0) return true;
		return false;
	}
	
	public boolean isLMBEvent() {
		if (isLMBDownEvent() || isLMBUpEvent()) return true;
		return false;
	}
	
	public boolean isRMBEvent() {
		if (isRMBDownEvent() || isRMBUpEvent()) return true;
		return false;
	}
	
	public boolean isLMBUpEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_UP && value == 0) return true;
		return false;
	}
	
	public boolean isRMBDownEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_DOWN && value == 1) return true;
		return false;
	}
	
	public boolean isRMBUpEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_UP && value == 1) return true;
		return false;
	}
	
	public boolean isMouseMoveEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_MOVE) return true;
		return false;
	}
	
	public boolean isMouseScrollEvent() {
		if (!isMouseEvent()) return false;
		if (eventType == InputEventType.MOUSE_SCROLL) return true;
		return false;
	}
	
	public char getEventChar() {
		return eventChar;
	}
	public void setEventChar(char eventChar) {
		this.eventChar = eventChar;
	}

	/**
	 * Guard for the checked getters; the flag is static, so turning it off affects every event at
	 * once.
	 */
	private void checkNotConsumed() {
		if (enforceConsume && isConsumed()) {
			throw new RuntimeException("Attempt to access data of a consumed InputEvent");
		}
	}
	
	public static boolean isEnforceConsume() {
		return enforceConsume;
	}
	public static void setEnforceConsume(boolean enforceConsume) {
		InputEvent.enforceConsume = enforceConsume;
	}
	public boolean isAltDown() {
		return altDown;
	}
	public void setAltDown(boolean altDown) {
		this.altDown = altDown;
	}
	public boolean isCtrlDown() {
		return ctrlDown;
	}
	public void setCtrlDown(boolean ctrlDown) {
		this.ctrlDown = ctrlDown;
	}
	public boolean isShiftDown() {
		return shiftDown;
	}
	public void setShiftDown(boolean shiftDown) {
		this.shiftDown = shiftDown;
	}
	/**
	 * True only when none of Shift, Alt and Ctrl was recorded on this event.
	 */
	public boolean isUnmodified() {
		return !isShiftDown() && !isAltDown() && !isCtrlDown();
	}
	public boolean isDoubleClick() {
		return doubleClick;
	}
	public void setDoubleClick(boolean doubleClick) {
		this.doubleClick = doubleClick;
	}

	/**
	 * Shallow copy, including the consumed flag as it stands; since the class implements
	 * Cloneable, Object.clone does not throw here and the null branch does not run.
	 */
	@Override
	public InputEvent clone() {
		try {
			return (InputEvent) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
