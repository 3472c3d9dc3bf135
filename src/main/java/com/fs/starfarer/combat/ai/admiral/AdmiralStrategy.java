/*
 * Contract for admiral strategies: a per-frame advance plus periodic reassess, replan and
 * retarget.
 */
package com.fs.starfarer.combat.ai.admiral;

public interface AdmiralStrategy {
	void preCombat();
	void reassess();
	void replan();
	void retarget();
	float getInterval();
	void advance(float deltaTime);
}
