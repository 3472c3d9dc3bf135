/*
 * Declares a campaign sub-panel that holds the state for viewing one commodity on one market. Its
 * constructor only passes the host and data to the superclass, so every field keeps its default
 * until other code sets it.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.ui.CampaignPanelHost;
import com.fs.starfarer.campaign.ui.CampaignSubPanel;

public class CommodityMarketPanel extends CampaignSubPanel {

	/**
	 * Static, so one value is shared by every instance; the per-instance showExtra field is
	 * separate from it.
	 */
	public static boolean SHOW_EXTRA = false;
	
	private PanelState state;
	private CommodityOnMarketAPI commodity;
	private MarketAPI market;
	private CommoditySelection selection;
	private boolean showExtra;
	private int index;
	private boolean initialized = false;
	
	public CommodityMarketPanel(CampaignPanelHost parent, Object data) {
		super(parent, data);
	}
}
