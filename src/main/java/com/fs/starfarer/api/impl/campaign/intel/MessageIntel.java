/*
 * The constructor sets the text, color and highlight arrays for good; only the icon can change
 * afterwards, through setIcon.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;

/**
 * A one-line message for the player: its text and color, the parts of it to highlight with their
 * colors, and an optional icon.
 */
public class MessageIntel {

	private String text;
	private Color color;
	private String[] highlights;
	private Color[] highlightColors;
	/**
	 * Null until setIcon is called.
	 */
	private String icon;

	/**
	 * The arrays are kept as given and the getters return those same objects, so changes the
	 * caller makes show through.
	 */
	public MessageIntel(String text, Color color, String[] highlights, Color[] highlightColors) {
		this.text = text;
		this.color = color;
		this.highlights = highlights;
		this.highlightColors = highlightColors;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public String[] getHighlights() {
		return highlights;
	}

	public Color[] getHighlightColors() {
		return highlightColors;
	}

	public String getIcon() {
		return icon;
	}

	/** The sprite shown beside the message. */
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
