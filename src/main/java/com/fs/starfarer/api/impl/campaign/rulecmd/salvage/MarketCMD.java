/*
 * Only the RaidDangerLevel enum is defined here, and its single level is MEDIUM.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

/**
 * The rule command for actions against a market, and the danger levels of raiding it.
 */
public class MarketCMD {

	/** How dangerous a raid or disruption is. */
	public static enum RaidDangerLevel {
		MEDIUM
	}
}
