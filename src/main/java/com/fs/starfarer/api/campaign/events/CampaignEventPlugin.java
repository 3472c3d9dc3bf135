/*
 * Event behaviour initialised with its event type and the target it concerns.
 */
package com.fs.starfarer.api.campaign.events;

/**
 * The behaviour of a campaign event, made from the class its event spec names.
 */
public interface CampaignEventPlugin {
	void init(String eventType, CampaignEventTarget eventTarget);
}
