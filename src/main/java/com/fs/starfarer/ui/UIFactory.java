/*
 * Creates a Button and links its content back to it, so the content can reach the button it is
 * drawn for.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ui.buttons.ButtonContent;

/**
 * Makes interface parts.
 */
public class UIFactory {

	/**
	 * A button that looks like the given content, which is told its button.
	 */
	public static Button createButton(ButtonContent content, ButtonListener listener) {
		Button button = new Button(content, listener);
		content.button = button;
		return button;
	}
}
