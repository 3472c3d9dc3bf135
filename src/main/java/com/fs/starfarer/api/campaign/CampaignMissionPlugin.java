package com.fs.starfarer.api.campaign;

/**
 * The behaviour of a campaign mission.
 */
public interface CampaignMissionPlugin {
}
