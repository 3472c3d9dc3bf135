package com.fs.starfarer.api.combat;

/**
 * What flies a ship that the player does not. The ship runs it each frame before carrying out its
 * commands, so the commands it gives take effect in the same frame.
 */
public interface ShipAIPlugin {

	/** Decides this frame's commands for the ship. */
	void advance(float amount);

	/** The flags the AI's parts share. */
	ShipwideAIFlags getAIFlags();

	/** Keeps the ship from opening fire for this many seconds. */
	void setDoNotFireDelay(float seconds);
}
