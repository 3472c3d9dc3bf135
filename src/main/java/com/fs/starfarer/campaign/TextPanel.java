/*
 * Collects dialog text as a list of Paragraph records and lets callers decorate only the newest
 * one. The font size is a panel-wide flag that is copied into each paragraph when it is added, so
 * setFontSmallInsignia and setFontInsignia change later paragraphs only. The highlight methods all
 * act on getLastParagraph and do nothing when the panel is empty.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.ColorScheme;
import com.fs.starfarer.api.campaign.TextPanelAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The text of an interaction dialog: its paragraphs in order, each with its color, whether it is in
 * the small font, and the parts of it highlighted with their colors.
 */
public class TextPanel implements TextPanelAPI {

	private static Logger logger = Logger.getLogger(TextPanel.class);

	/** One paragraph of the dialog's text. */
	public static class Paragraph {
		public String text;
		public Color color;
		public boolean small;
		/**
		 * Highlighted substrings and their colors are paired by index across these two lists.
		 */
		public List<String> highlights = new ArrayList<String>();
		public List<Color> highlightColors = new ArrayList<Color>();

		public Paragraph(String text, Color color, boolean small) {
			this.text = text;
			this.color = color;
			this.small = small;
		}
	}

	private List<Paragraph> paragraphs = new ArrayList<Paragraph>();
	/**
	 * Font flag for paragraphs added from now on; clear leaves it as it is.
	 */
	private boolean small = false;

	public List<Paragraph> getParagraphs() {
		return paragraphs;
	}

	public Paragraph getLastParagraph() {
		return paragraphs.isEmpty() ? null : paragraphs.get(paragraphs.size() - 1);
	}

	public void clear() {
		paragraphs.clear();
	}

	public void addParagraph(String text) {
		addParagraph(text, ColorScheme.TEXT_COLOR);
	}

	public void addParagraph(String text, Color color) {
		paragraphs.add(new Paragraph(text, color, small));
		// Every paragraph's text is also written to the log at info level.
		logger.info(text);
	}

	public void setFontSmallInsignia() {
		small = true;
	}

	public void setFontInsignia() {
		small = false;
	}

	public void highlightLastInLastPara(String text, Color color) {
		Paragraph p = getLastParagraph();
		// Silently ignored when the panel is empty or when the last paragraph does not contain the
		// text.
		if (p == null || !p.text.contains(text)) return;
		p.highlights.add(text);
		p.highlightColors.add(color);
	}

	public void highlightInLastPara(String... highlights) {
		Paragraph p = getLastParagraph();
		if (p == null) return;
		// Appends the highlights after any already there, then pads the color list with the
		// default highlight color until it matches the highlight list, keeping colors already set.
		// Example: one highlight in red, plus two more added here, gives red, default, default.
		p.highlights.addAll(Arrays.asList(highlights));
		while (p.highlightColors.size() < p.highlights.size()) p.highlightColors.add(ColorScheme.HIGHLIGHT_COLOR);
	}

	public void setHighlightColorsInLastPara(Color... colors) {
		Paragraph p = getLastParagraph();
		if (p == null) return;
		// Replaces every color, so the nth color given pairs with the nth highlight, whatever
		// highlightInLastPara filled in.
		p.highlightColors.clear();
		p.highlightColors.addAll(Arrays.asList(colors));
	}
}
