/*
 * Callbacks a UI element receives around being shown and hidden.
 */
package com.fs.starfarer.ui;

public interface ShowHideListener extends UIElement {
	void notifyShown();
	void notiftyHidden();
	void beforeShown();
}
