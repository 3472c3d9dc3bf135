/*
 * Sets the per-frame contract every interface part follows: advance by elapsed time, render with
 * an alpha multiplier, take the shared event list, and react to losing focus. Panels pass these
 * calls on to their children.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

/**
 * A part of the user interface that is advanced, drawn and given input each frame, at the position its bounds give.
 */
public interface UIComponent {

	/**
	 * The owner a panel is opened for; the holo dialogs (ui.impl.SoundPlayer) tell theirs when they are dismissed,
	 * where it is a DialogPanel.Listener.
	 */
	public static interface Parent {
	}

	Bounds getPosition();

	void advance(float amount);

	void render(float alphaMult);

	/**
	 * Handles the events it wants and consumes them.
	 */
	void processInput(InputEventList events);

	/**
	 * Called when the component stops being the focus owner (see FocusManager).
	 */
	void focusLost();
}
