package com.fs.starfarer.api.campaign.events;

/**
 * What a campaign event is about: a faction, a market or a place.
 */
public class CampaignEventTarget {
}
