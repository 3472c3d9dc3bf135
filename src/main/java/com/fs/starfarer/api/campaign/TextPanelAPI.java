/*
 * Dialog text contract where paragraphs are appended one by one and the highlight calls only touch
 * the last paragraph, so they must follow the addParagraph they style.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

/**
 * The text area of an interaction dialog.
 */
public interface TextPanelAPI {
	/**
	 * Adds a paragraph in the given colour, in whichever font was last selected.
	 */
	public void addParagraph(String text, Color color);
	/** Paragraphs added from now on use the small font. */
	public void setFontSmallInsignia();
	/** Paragraphs added from now on use the normal font. */
	public void setFontInsignia();
	/** Shows the last occurrence of text in the last paragraph in the color. */
	public void highlightLastInLastPara(String text, Color color);
	/** Marks these parts of the last paragraph as highlights. */
	public void highlightInLastPara(String ... highlights);
	/** The colors of the last paragraph's highlights, in their order. */
	public void setHighlightColorsInLastPara(Color ... colors);
}
