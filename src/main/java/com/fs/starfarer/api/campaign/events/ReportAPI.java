package com.fs.starfarer.api.campaign.events;

/**
 * A news report that a campaign event can raise on a channel.
 */
public interface ReportAPI {
}
