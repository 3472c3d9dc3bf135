/*
 * Battle-side AI lifecycle: preCombat once, then advance and render during the battle, with
 * getConfig exposing its settings.
 */
package com.fs.starfarer.api.combat;

/**
 * The AI that commands one side's fleet in a battle: it deploys the side's reserves and gives its
 * ships their tasks.
 */
public interface AdmiralAIPlugin {
	AdmiralAIConfig getConfig();

	/** Called once, before the battle's first frame. */
	void preCombat();

	void advance(float amount);

	void render();

	/** Whether it commands the allied ships fighting beside a side rather than the side itself. */
	boolean isAllyMode();
}
