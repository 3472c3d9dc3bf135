/*
 * Two-value enum that sorts each input event by its source device.
 */
package com.fs.starfarer.api.input;

/**
 * Where an input event comes from: the mouse or the keyboard.
 */
public enum InputEventClass {
	MOUSE_EVENT, KEYBOARD_EVENT
}
