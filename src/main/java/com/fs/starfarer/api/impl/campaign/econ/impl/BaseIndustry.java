/*
 * init stores the industry id and the market, and subclasses call demand and supply from apply.
 * unapply strips every modifier filed under that id from all demands and from every commodity's
 * supply. The name and tags come from the spec looked up by the same id.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.MarketDemand;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;

/**
 * What the shipped industries share: demand and monthly supply that scale with the market's size,
 * added under the industry's id and taken back by unapply.
 */
public abstract class BaseIndustry implements Industry {

	protected String id;
	protected Market market;

	public void init(String id, MarketAPI market) {
		this.id = id;
		this.market = (Market) market;
	}

	public String getId() {
		return id;
	}

	protected boolean upgrading = false;

	public IndustrySpec getSpec() {
		// The spec is looked up in the store on every call, not cached.
		return SpecStore.getSpec(IndustrySpec.class, id);
	}

	public String getCurrentName() {
		return getSpec().getName();
	}

	public boolean isIndustry() {
		return getSpec().hasTag("industry");
	}

	public boolean isUpgrading() {
		return upgrading;
	}

	/** Starts or stops the upgrade to the spec's upgrade. */
	public void setUpgrading(boolean upgrading) {
		this.upgrading = upgrading;
	}

	public boolean isHidden() {
		return false;
	}

	/** Adds size * perSize to the market's monthly demand for the class. */
	protected void demand(String demandClass, float perSize) {
		MarketDemand demand = market.getDemand(demandClass);
		// The flat amount scales with size: at size 5 with perSize 8 the demand gets +40. A
		// missing demand class is skipped.
		if (demand != null) demand.getDemand().modifyFlatAlways(id, market.getSize() * perSize, getClass().getSimpleName());
	}

	/** Adds size * perSize to the market's monthly supply of the commodity. */
	protected void supply(String commodityId, float perSize) {
		CommodityOnMarket com = market.getCommodityData(commodityId);
		// Supply scales the same way, so size 4 with perSize 12 adds 48; an unknown commodity is
		// skipped.
		if (com != null) com.getSupply().modifyFlatAlways(id, market.getSize() * perSize, getClass().getSimpleName());
	}

	public void unapply() {
		// Sweeps every demand and commodity, not just those apply touched, so it works whatever
		// classes a subclass used.
		for (MarketDemand demand : market.getDemands()) demand.getDemand().unmodify(id);
		for (CommodityOnMarket com : market.getAllCommodities()) com.getSupply().unmodify(id);
	}
}
