/*
 * Holds a market's saved state as plain id lists and rebuilds the condition and industry plugins
 * from them after loading. addCondition and addIndustry append to both the id list and the
 * transient plugin list, so index i of each always refers to the same entry, and reapplyConditions
 * relies on that pairing. advanceDay first lets every CommodityOnMarket produce, then drains each
 * demand class's daily need from that class's stockpiles in commodity order. CommodityRegistry
 * must be loaded before a market is built, since the constructor takes its commodity and
 * demand-class lists from it.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.Commodity;
import com.fs.starfarer.loading.MarketConditionSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;
import com.fs.starfarer.rpg.Person;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A market on a planet or station: its size, conditions and industries, a stockpile of every
 * commodity and a demand for every demand class. The industries and conditions set the demand and
 * the monthly supply (applied through their plugins); each day the supply is added to the
 * stockpiles and the demand consumed from the stockpiles of its class, by utility.
 */
public class Market implements MarketAPI {

	private String id;
	private String name;
	private int size;
	private String factionId;
	private SectorEntityToken primaryEntity;
	private Person admin = new Person();
	private List<String> conditionIds = new ArrayList<String>();
	private List<String> industryIds = new ArrayList<String>();
	/**
	 * One entry for each commodity the registry knew when the market was built.
	 */
	private Map<String, CommodityOnMarket> commodities = new LinkedHashMap<String, CommodityOnMarket>();
	/**
	 * One demand for each demand class, keyed by class.
	 */
	private Map<String, MarketDemand> demands = new LinkedHashMap<String, MarketDemand>();

	/**
	 * Transient plugins; readResolve rebuilds them from conditionIds and industryIds.
	 */
	private transient List<MarketConditionPlugin> conditions;
	private transient List<Industry> industries;

	public Market(String id, String name, int size, String factionId) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.factionId = factionId;
		// Every commodity starts with an empty stockpile.
		for (Commodity c : CommodityRegistry.getCommodities()) {
			commodities.put(c.getId(), new CommodityOnMarket(c.getId(), 0));
		}
		for (String demandClass : CommodityRegistry.getDemandClasses()) {
			demands.put(demandClass, new MarketDemand(this, demandClass));
		}
		// Runs the same rebuild as after loading; with empty id lists it only creates empty plugin
		// lists.
		readResolve();
	}

	/** Makes the plugins of the conditions and industries again after loading, and applies them. */
	Object readResolve() {
		conditions = new ArrayList<MarketConditionPlugin>();
		// Plugins are made in id order, which keeps conditions.get(i) paired with
		// conditionIds.get(i); a repeated id gets its own plugin.
		for (String conditionId : conditionIds) conditions.add(createCondition(conditionId));
		industries = new ArrayList<Industry>();
		for (String industryId : industryIds) industries.add(createIndustry(industryId));
		// Conditions are applied before industries.
		reapplyConditions();
		reapplyIndustries();
		return this;
	}

	private MarketConditionPlugin createCondition(String conditionId) {
		// Each condition plugin gets its own id through init, and apply and unapply receive it
		// again.
		MarketConditionPlugin plugin = SpecStore.getSpec(MarketConditionSpec.class, conditionId).getNewPluginInstance();
		plugin.init(this, conditionId);
		return plugin;
	}

	private Industry createIndustry(String industryId) {
		return SpecStore.getSpec(IndustrySpec.class, industryId).getNewPluginInstance(this);
	}

	public void addCondition(String conditionId) {
		conditionIds.add(conditionId);
		MarketConditionPlugin plugin = createCondition(conditionId);
		conditions.add(plugin);
		// The new condition is applied once, on its own; the other conditions are not reapplied.
		plugin.apply(conditionId);
	}

	public void addIndustry(String industryId) {
		industryIds.add(industryId);
		Industry industry = createIndustry(industryId);
		industries.add(industry);
		// Applied once here; reapplyIndustries later unapplies each industry before applying it
		// again.
		industry.apply();
	}

	public List<String> getConditionIds() {
		return conditionIds;
	}

	public List<Industry> getIndustries() {
		return industries;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	private ConstructionQueue constructionQueue = new ConstructionQueue();
	private boolean hidden = false;

	public Faction getFaction() {
		return Faction.get(factionId);
	}

	public Industry instantiateIndustry(String industryId) {
		// Makes a plugin for this market without adding it to the industry list or applying it.
		return createIndustry(industryId);
	}

	public ConstructionQueue getConstructionQueue() {
		// Creates a queue when the field is null, so callers never get null.
		if (constructionQueue == null) constructionQueue = new ConstructionQueue();
		return constructionQueue;
	}

	public MemoryAPI getMemoryWithoutUpdate() {
		// Reads the primary entity's memory, so setPrimaryEntity must have been called first.
		return primaryEntity.getMemory();
	}

	private transient MarketStats stats;

	/** The market's figures; its size gives the fleet size ("Colony size", 25% a size step). */
	public MarketStats getStats() {
		if (stats == null) {
			stats = new MarketStats();
			// Created on first use and not saved, so the colony-size modifier is added again on
			// first use after loading; size 4 gives a flat +1.0, size 6 gives +1.5.
			stats.getDynamic().getMod("combat_fleet_size_mult").modifyFlat("size", size * 0.25f, "Colony size");
		}
		return stats;
	}

	public Color getTextColorForFactionOrPlanet() {
		return getFaction().getBaseUIColor();
	}

	public boolean isPlanetConditionMarketOnly() {
		return false;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getFactionId() {
		return factionId;
	}

	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}

	public void setPrimaryEntity(SectorEntityToken primaryEntity) {
		this.primaryEntity = primaryEntity;
	}

	public boolean isPlayerOwned() {
		return false;
	}

	public Person getAdmin() {
		return admin;
	}

	public void reapplyConditions() {
		for (int i = 0; i < conditions.size(); i++) {
			// Unapplying first keeps repeated calls from stacking a condition's effect.
			conditions.get(i).unapply(conditionIds.get(i));
			conditions.get(i).apply(conditionIds.get(i));
		}
	}

	public void reapplyIndustries() {
		for (Industry industry : industries) {
			// Each industry is unapplied before it is applied, so any number of calls leaves a
			// single application.
			industry.unapply();
			industry.apply();
		}
	}

	public MarketDemand getDemand(String demandClass) {
		return demands.get(demandClass);
	}

	public List<MarketDemand> getDemands() {
		// A copy of the values, in insertion order.
		return new ArrayList<MarketDemand>(demands.values());
	}

	public CommodityOnMarket getCommodityData(String commodityId) {
		return commodities.get(commodityId);
	}

	public List<CommodityOnMarket> getAllCommodities() {
		return new ArrayList<CommodityOnMarket>(commodities.values());
	}

	/** The market's commodities that fill a demand class, in the order commodities are listed. */
	public List<CommodityOnMarket> getCommoditiesWithClass(String demandClass) {
		List<CommodityOnMarket> result = new ArrayList<CommodityOnMarket>();
		for (CommodityOnMarket com : commodities.values()) {
			// Skips entries whose commodity did not resolve, since getDemandClass would fail on
			// them.
			if (com.getCommodity() != null && com.getDemandClass().equals(demandClass)) result.add(com);
		}
		return result;
	}

	/**
	 * A day of the market's economy: the industries' supply is added to the stockpiles, then each
	 * class's demand for the day (a thirtieth of the monthly figure) is taken from the stockpiles
	 * of that class in order, each unit meeting its utility's worth.
	 */
	public void advanceDay() {
		// Production comes first, so today's supply can meet today's demand.
		for (CommodityOnMarket com : commodities.values()) com.advanceDay();
		for (MarketDemand demand : demands.values()) {
			// Need is counted in demand units: 300 a month gives 10 for the day.
			float need = demand.getDemandValue() / 30f;
			for (CommodityOnMarket com : getCommoditiesWithClass(demand.getDemandClass())) {
				if (need <= 0) break;
				float util = com.getUtilityOnMarket();
				// A commodity with no utility meets nothing, and skipping it also avoids a
				// division by zero.
				if (util <= 0) continue;
				// Units needed are need divided by utility, capped by the stockpile. Example: with
				// a need of 10, A (utility 1, stockpile 4) gives 4 and leaves 6; B (utility 2,
				// stockpile 10) then gives 3 and the need reaches 0.
				float used = Math.min(com.getStockpile(), need / util);
				com.setStockpile(com.getStockpile() - used);
				// Any need left after the last commodity is dropped, not carried over to the next
				// day.
				need -= used * util;
			}
		}
	}
}
