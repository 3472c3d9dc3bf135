/*
 * Tracks one commodity's stockpile on a market and the player's trade pressure on it.
 * addTradeByPlayer books each purchase or sale into one of two flat modifiers under the
 * PLAYER_TRADE key and moves the stockpile at once. advanceDay then adds a thirtieth of the
 * monthly supply and shrinks both player modifiers by 5%. getCombinedTradeModQuantity sums the
 * three trade stats and never goes below minus the stockpile.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.loading.Commodity;

/**
 * One commodity on one market: its stockpile, what the market's industries supply of it each
 * month, and the trade modifiers the player's buying (minus) and selling (plus) leave behind. The
 * modifiers count in econ units of ECON_UNIT and fade a little each day.
 */
public class CommodityOnMarket implements CommodityOnMarketAPI {

	/**
	 * Quantity per econ unit: getModValueForQuantity divides by it and getQuantityForModValue
	 * multiplies by it.
	 */
	public static final float ECON_UNIT = 10f;
	/** The share of the player's trade modifiers that fades each day. */
	public static final float TRADE_MOD_DECAY_PER_DAY = 0.05f;
	/**
	 * Key under which player trades are booked as a flat modifier.
	 */
	public static final String PLAYER_TRADE = "player_trade";

	private String commodityId;
	/**
	 * Not saved; readResolve looks it up again.
	 */
	private transient Commodity commodity;
	private float stockpile;
	private MutableStat supply = new MutableStat(0);
	private MutableStat tradeMod = new MutableStat(0);
	private MutableStat tradeModPlus = new MutableStat(0);
	private MutableStat tradeModMinus = new MutableStat(0);

	public CommodityOnMarket(String commodityId, float stockpile) {
		this.commodityId = commodityId;
		this.stockpile = stockpile;
		// The constructor reuses the load-time lookup, so the registry must already be loaded. An
		// unknown id leaves commodity null, and getDemandClass and getUtilityOnMarket then throw.
		readResolve();
	}

	Object readResolve() {
		// Also runs on deserialization to restore the transient commodity.
		commodity = CommodityRegistry.getCommodity(commodityId);
		return this;
	}

	public String getId() {
		return commodityId;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public String getDemandClass() {
		return commodity.getDemandClass();
	}

	/** How much of its class's demand one unit meets. */
	public float getUtilityOnMarket() {
		return commodity.getUtility();
	}

	public float getStockpile() {
		return stockpile;
	}

	public void setStockpile(float stockpile) {
		// Clamped at 0, so no purchase or daily change can leave a negative stockpile.
		this.stockpile = Math.max(0, stockpile);
	}

	/** Units supplied per month by the market's industries. */
	public MutableStat getSupply() {
		return supply;
	}

	public MutableStat getTradeMod() {
		return tradeMod;
	}

	public MutableStat getTradeModPlus() {
		return tradeModPlus;
	}

	public MutableStat getTradeModMinus() {
		return tradeModMinus;
	}

	public float getCombinedTradeModQuantity() {
		float total = tradeMod.getModifiedValue() + tradeModPlus.getModifiedValue() + tradeModMinus.getModifiedValue();
		// Clamped at minus the stockpile, so the combined pull never exceeds what is there: a
		// stockpile of 40 with mods totaling -60 gives -40.
		return Math.max(-stockpile, total);
	}

	public float getModValueForQuantity(float quantity) {
		// Truncates toward zero and returns whole units as a float: 25 gives 2, -25 gives -2, 9
		// gives 0.
		return (int) (quantity / ECON_UNIT);
	}

	public float getQuantityForModValue(float modValue) {
		return modValue * ECON_UNIT;
	}

	/** The player buys (negative) or sells (positive) a quantity here. */
	public void addTradeByPlayer(float quantity) {
		// Negative quantities go to the minus stat; positive ones and zero go to the plus stat.
		MutableStat mod = quantity < 0 ? tradeModMinus : tradeModPlus;
		// Adds to any player-trade amount already booked instead of replacing it: -10 already
		// booked plus a -30 purchase becomes -40.
		float prev = mod.getFlatMods().containsKey(PLAYER_TRADE) ? mod.getFlatMods().get(PLAYER_TRADE).value : 0;
		mod.modifyFlatAlways(PLAYER_TRADE, prev + quantity, "player trade");
		// The stockpile moves by the same signed amount, clamped at 0.
		setStockpile(stockpile + quantity);
	}

	/** A day's production and fading of the player's trade modifiers. */
	public void advanceDay() {
		// Supply is monthly, so a day adds a thirtieth: 90 a month adds 3.
		setStockpile(stockpile + supply.getModifiedValue() / 30f);
		for (MutableStat mod : new MutableStat[] {tradeModPlus, tradeModMinus}) {
			MutableStat.StatMod m = mod.getFlatMods().get(PLAYER_TRADE);
			// Each day keeps 95% of the booked amount in place: 100, then 95, then 90.25. The
			// amount approaches zero but is never removed here.
			if (m != null) m.value *= 1f - TRADE_MOD_DECAY_PER_DAY;
		}
	}
}
