/*
 * Tracks one demand class on a market as a modifiable demand stat plus the base commodity looked
 * up for that class. It also values the market's stockpiles for every commodity of that class. The
 * commodity field is transient, so readResolve looks it up again from the class after
 * deserialization.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.loading.Commodity;
import com.fs.util.DoNotObfuscate;

public class MarketDemand 
					implements DoNotObfuscate, MarketDemandAPI{

	private String demandClass;
	private MutableStat demand = new MutableStat(0);
	/**
	 * Not serialized; the constructor and readResolve both derive it from demandClass.
	 */
	private transient Commodity baseCommodity;
	
	private final Market market;
	
	public MarketDemand(Market market, String demandClass) {
		this.market = market;
		this.demandClass = demandClass;
		baseCommodity = CommodityRegistry.getCommodityForClass(demandClass);
	}

	Object readResolve() {
		baseCommodity = CommodityRegistry.getCommodityForClass(demandClass);
		return this;
	}
	
	public MutableStat getDemand() {
		return demand;
	}
	
	public float getDemandValue() {
		return demand.getModifiedValue();
	}

	public String getDemandClass() {
		return demandClass;
	}

	public Commodity getBaseCommodity() {
		return baseCommodity;
	}

	public float getStockpileUtility() {
		return getStockpileUtility(true);
	}
	/**
	 * Sums stockpile times utility for each commodity of this class. With the flag set, each
	 * commodity also adds two amounts weighted by utility: its combined trade-mod quantity minus
	 * that quantity's round trip through mod value, and the three raw trade-mod stats minus the
	 * combined quantity.
	 */
	public float getStockpileUtility(boolean withModsAndBounces) {
		float total = 0;
		for (CommodityOnMarket com : market.getCommoditiesWithClass(demandClass)) {
			float util = com.getUtilityOnMarket();
			total += com.getStockpile() * util;
			
			if (withModsAndBounces) {
				float mods = com.getCombinedTradeModQuantity();
				float emods = mods - com.getQuantityForModValue(com.getModValueForQuantity(mods));
				float bounced = (com.getTradeMod().getModifiedValue() + com.getTradeModPlus().getModifiedValue() 
						+ com.getTradeModMinus().getModifiedValue()) - mods;
				total += (emods + bounced) * util;
			}
		}
		return total;
	}
	
	public int getEModExtra(CommodityOnMarketAPI com) {
		float mods = com.getCombinedTradeModQuantity();
		float emods = mods - com.getQuantityForModValue(com.getModValueForQuantity(mods));
		float bounced = (com.getTradeMod().getModifiedValue() + com.getTradeModPlus().getModifiedValue() 
				+ com.getTradeModMinus().getModifiedValue()) - mods;
		
		// This is the same unweighted extra as in the loop above. The int cast truncates toward
		// zero, so 2.7 gives 2 and -2.7 gives -2.
		return (int)(emods + bounced);
	}
	
}
