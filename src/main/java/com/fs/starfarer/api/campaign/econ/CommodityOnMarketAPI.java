/*
 * Per-market commodity view whose three trade-modifier stats record player trading, converted
 * between quantities and econ-unit modifier values.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

/**
 * One commodity on one market: its stockpile and the trade modifiers the player's trading leaves,
 * which are counted in whole econ units (getModValueForQuantity).
 */
public interface CommodityOnMarketAPI {
	/** The three trade modifiers together, kept so that the stockpile does not go below zero. */
	float getCombinedTradeModQuantity();
	/** The quantity a modifier value stands for. */
	float getQuantityForModValue(float modValue);
	/** The modifier value, in whole econ units, of a quantity. */
	float getModValueForQuantity(float quantity);
	/**
	 * Its modifiers are in econ units; getQuantityForModValue turns a modifier value back into a
	 * quantity.
	 */
	MutableStat getTradeMod();
	MutableStat getTradeModPlus();
	MutableStat getTradeModMinus();
}
