package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;

/**
 * A market: the economy of a colony or station.
 */
public interface MarketAPI {
	String getId();
	String getName();
	int getSize();
	/** The entity the market is on. */
	SectorEntityToken getPrimaryEntity();
	boolean isPlayerOwned();
	/** The person who governs the market. */
	PersonAPI getAdmin();
	/** Applies the market's conditions again, so that changed modifiers take effect. */
	void reapplyConditions();
	/** Applies the market's industries again, so that changed modifiers take effect. */
	void reapplyIndustries();
	MarketDemandAPI getDemand(String demandClass);
	CommodityOnMarketAPI getCommodityData(String commodityId);
}
