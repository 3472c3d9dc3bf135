/*
 * Stores the campaign message lines in arrival order and also writes each line's text to the log.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.MessageDisplayAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The campaign's line-by-line message area: keeps the lines in the order they came, each with its
 * highlighted part and that part's color.
 */
public class MessageDisplay implements MessageDisplayAPI {

	private static Logger logger = Logger.getLogger(MessageDisplay.class);

	/** One line of the message area. */
	public static class Message {
		public String text;
		/**
		 * May be null, meaning no part of the line is highlighted; the colour is then null too
		 * when the line comes from CampaignUI.
		 */
		public String highlight;
		public Color highlightColor;

		public Message(String text, String highlight, Color highlightColor) {
			this.text = text;
			this.highlight = highlight;
			this.highlightColor = highlightColor;
		}
	}

	private List<Message> messages = new ArrayList<Message>();

	public void addMessage(String text, String highlight, Color highlightColor) {
		messages.add(new Message(text, highlight, highlightColor));
		// Only the text is logged, not the highlight.
		logger.info(text);
	}

	public List<Message> getMessages() {
		return messages;
	}
}
