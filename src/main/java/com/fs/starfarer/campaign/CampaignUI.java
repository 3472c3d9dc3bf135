package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The campaign's UI as the rest of the campaign posts to it: the message area, and the intel
 * messages in the order they came, each with what clicking it opens (null for nothing).
 */
public class CampaignUI implements CampaignUIAPI {

	private static Logger logger = Logger.getLogger(CampaignUI.class);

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
		logger.info(intel.getText());
	}

	public List<PostedMessage> getMessages() {
		return messages;
	}
}
