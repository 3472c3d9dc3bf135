package com.fs.starfarer.api.campaign.econ;

/**
 * The behaviour of a market condition, made from the class its condition spec names.
 */
public interface MarketConditionPlugin {
}
