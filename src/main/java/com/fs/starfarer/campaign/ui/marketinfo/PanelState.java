package com.fs.starfarer.campaign.ui.marketinfo;

/**
 * The state of a commodity panel on the market screen (held by CommodityMarketPanel; nothing reads it yet).
 */
public class PanelState {
}
