/*
 * Callers set the heading, the speed share and the facing, then call advance once per frame to
 * have them acted on.
 */
package com.fs.starfarer.combat.ai.movement;

/**
 * Turns where a ship should head, how fast and which way it should face into its engine commands
 * each frame.
 */
public interface EngineAI {
	/**
	 * @param heading the direction to move in, in degrees
	 * @param speedFraction the share of top speed to move at
	 */
	void setDesiredHeading(float heading, float speedFraction);

	/** The direction to face, in degrees; Float.MAX_VALUE to face along the heading. */
	void setDesiredFacing(float facing);

	void advance(float amount);

	void render();
}
