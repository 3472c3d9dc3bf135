/*
 * Creates Buttons whose face is a caller-supplied component.
 */
package com.fs.starfarer.ui;

/**
 * Makes buttons.
 */
public class ButtonFactory {

	/**
	 * A button that looks like the given component.
	 */
	public static Button createCustomButton(UIComponent content, ButtonListener listener) {
		return new Button(content, listener);
	}
}
