package com.fs.starfarer.api.combat;

/**
 * Settings that change how a ship's AI behaves: a personality to use instead of the captain's, and
 * whether the movement system is used with enemy fighters in the way.
 */
public class ShipAIConfig {
	/** A personality ("timid", "cautious", "steady", "aggressive", "reckless") replacing the ship's; null for none. */
	public String personalityOverride = null;
	/** Use the movement system even with bombers or fighters in its path. */
	public boolean burnDriveIgnoreEnemies = false;
}
