package com.fs.starfarer.campaign.ui.marketinfo;

/**
 * The commodity picked on the market screen (held by CommodityMarketPanel; nothing reads it yet).
 */
public class CommoditySelection {
}
