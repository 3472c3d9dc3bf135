package com.fs.starfarer.api.campaign.econ;

/**
 * A market: the economy of a colony or station.
 */
public interface MarketAPI {
}
