package com.fs.starfarer.api.combat;

/**
 * How an admiral AI goes about its battle.
 */
public class AdmiralAIConfig {
	/** Whether it keeps some of its reserves back rather than deploying all it may. */
	public boolean holdReserves = false;
	/** How many of the enemy's ships it sends its fleet at, at most, at once. */
	public int maxTargets = 2;
}
