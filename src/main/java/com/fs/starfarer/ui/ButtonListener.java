/*
 * The callback that a button calls when it is clicked.
 */
package com.fs.starfarer.ui;

/**
 * Told when a button is clicked: data is the button's custom data, source the button.
 */
public interface ButtonListener {
	void actionPerformed(Object data, Object source);
}
