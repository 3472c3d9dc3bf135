package com.fs.starfarer.api.characters;

/**
 * The data of a market condition: name, icon, description and its plugin class.
 */
public interface MarketConditionSpecAPI {
}
