/*
 * Market condition behaviour bound by init, whose apply and unapply take the same id so that
 * unapply removes what apply added.
 */
package com.fs.starfarer.api.campaign.econ;

/**
 * The behaviour of a market condition, made from the class its condition spec names: how it
 * changes the market's demand and supply while applied.
 */
public interface MarketConditionPlugin {
	void init(MarketAPI market, String conditionId);
	/** Applies the condition's modifiers, under the id given. */
	void apply(String id);
	void unapply(String id);
}
