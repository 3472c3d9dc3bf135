package com.fs.starfarer.api.campaign;

import java.awt.Color;

/**
 * The campaign's line-by-line message area.
 */
public interface MessageDisplayAPI {
	/** Adds a line of text, with the part that matches highlight shown in highlightColor. */
	void addMessage(String text, String highlight, Color highlightColor);
}
