/*
 * Keeps what the campaign posts to its UI: the message area and the list of intel messages, each
 * paired with its click action. Posting an intel message does two things. It stores the pair, and
 * it writes the message's text into the message area, with the message's first highlight and first
 * highlight colour when it has both.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign's UI as the rest of the campaign posts to it: the message area, and the intel
 * messages in the order they came, each with what clicking it opens (null for nothing). Each intel
 * message also shows as a line of the message area, its first highlight in its color.
 */
public class CampaignUI implements CampaignUIAPI {

	/** An intel message and what clicking it opens. */
	public static class PostedMessage {
		public MessageIntel intel;
		public CommMessageAPI.MessageClickAction clickAction;

		public PostedMessage(MessageIntel intel, CommMessageAPI.MessageClickAction clickAction) {
			this.intel = intel;
			this.clickAction = clickAction;
		}
	}

	private MessageDisplay messageDisplay = new MessageDisplay();
	private List<PostedMessage> messages = new ArrayList<PostedMessage>();

	public MessageDisplay getMessageDisplay() {
		return messageDisplay;
	}

	public void addMessage(MessageIntel intel) {
		addMessage(intel, null);
	}

	public void addMessage(MessageIntel intel, CommMessageAPI.MessageClickAction clickAction) {
		messages.add(new PostedMessage(intel, clickAction));
		// Both arrays must be non-null and non-empty before the first entries are used. With
		// highlights but no colours, the line shows with no highlight at all.
		boolean highlighted = intel.getHighlights() != null && intel.getHighlights().length > 0 && intel.getHighlightColors() != null
				&& intel.getHighlightColors().length > 0;
		messageDisplay.addMessage(intel.getText(), highlighted ? intel.getHighlights()[0] : null,
				highlighted ? intel.getHighlightColors()[0] : null);
	}

	public List<PostedMessage> getMessages() {
		return messages;
	}
}
