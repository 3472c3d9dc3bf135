package com.fs.starfarer.campaign.ui;

/**
 * What holds the campaign's sub-panels (the market screen): it closes them.
 */
public interface CampaignPanelHost {
	/** Closes the screen that shows the sub-panel. */
	void dismissSubPanel();
}
