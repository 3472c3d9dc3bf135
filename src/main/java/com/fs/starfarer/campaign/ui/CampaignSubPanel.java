/*
 * A base panel that keeps its host and the object it was made for. Subclasses can then ask the
 * host to close the screen, and callers can get back the object shown.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.UIPanel;

/**
 * A panel of a campaign screen, made for one object (a market, a commodity) and shown by its host.
 */
public class CampaignSubPanel extends UIPanel {

	protected CampaignPanelHost parent;
	/**
	 * Untyped here, so subclasses such as IndustryListPanel keep their own typed copy.
	 */
	protected Object data;

	public CampaignSubPanel(CampaignPanelHost parent, Object data) {
		this.parent = parent;
		this.data = data;
	}

	public CampaignPanelHost getHost() {
		return parent;
	}

	public Object getData() {
		return data;
	}
}
