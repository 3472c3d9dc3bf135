/*
 * The four mouse kinds come first, then the three keyboard kinds.
 */
package com.fs.starfarer.api.input;

/**
 * What an input event is: a mouse move, wheel scroll, button press or release, or a key press,
 * release or auto-repeat.
 */
public enum InputEventType {
	MOUSE_MOVE, MOUSE_SCROLL, MOUSE_DOWN, MOUSE_UP, KEY_DOWN, KEY_UP, KEY_REPEAT
}
