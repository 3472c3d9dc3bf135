/*
 * Lets campaign code post messages either as plain text lines or as intel messages, optionally
 * with a click action.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;

/**
 * The campaign's UI, as far as code outside it posts messages to it.
 */
public interface CampaignUIAPI {
	/** The line-by-line message area. */
	MessageDisplayAPI getMessageDisplay();
	/**
	 * Posts an intel message that has no click action.
	 */
	void addMessage(MessageIntel intel);
	/** The message opens what the click action names when clicked. */
	void addMessage(MessageIntel intel, CommMessageAPI.MessageClickAction clickAction);
}
