/*
 * Message contract whose click actions say what a posted message opens.
 */
package com.fs.starfarer.api.campaign.comm;

/**
 * A message posted to the player.
 */
public interface CommMessageAPI {

	/** What clicking the message opens. */
	public enum MessageClickAction {
		CHARACTER_TAB
	}
}
