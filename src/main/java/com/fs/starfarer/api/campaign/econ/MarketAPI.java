/*
 * Market contract covering identity and ownership, per-class demand and per-commodity data,
 * industries and the construction queue, and reapply calls that make changed modifiers take
 * effect; an industry from instantiateIndustry is not yet part of the market.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.campaign.econ.MarketStats;

import java.awt.Color;
import java.util.List;

/**
 * A market: the economy of a colony or station.
 */
public interface MarketAPI {

	/** How much of a world is charted. */
	public static enum SurveyLevel {
		/**
		 * Levels run from nothing known to fully surveyed, in declared order.
		 */
		NONE, SEEN, PRELIMINARY, FULL
	}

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
	/**
	 * Demand for one demand class, the same key that MarketDemandAPI.getDemandClass reports.
	 */
	MarketDemandAPI getDemand(String demandClass);
	/**
	 * Stockpile and trade-modifier data for one commodity id.
	 */
	CommodityOnMarketAPI getCommodityData(String commodityId);
	FactionAPI getFaction();
	List<Industry> getIndustries();
	/** A new instance of the industry for this market, not added to it. */
	Industry instantiateIndustry(String industryId);
	ConstructionQueue getConstructionQueue();
	/** Whether the market is left out of lists and tooltips. */
	boolean isHidden();
	/** The rule variables of the market (those of its primary entity). */
	MemoryAPI getMemoryWithoutUpdate();
	MarketStats getStats();
	/** The colour of the market's name: its faction's. */
	Color getTextColorForFactionOrPlanet();
	/** Whether the market only holds a planet's conditions, with no colony. */
	boolean isPlanetConditionMarketOnly();
}
