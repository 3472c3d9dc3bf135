package com.fs.starfarer.api.campaign;

import java.awt.Color;

/**
 * The text area of an interaction dialog.
 */
public interface TextPanelAPI {
	public void addParagraph(String text, Color color);
}
