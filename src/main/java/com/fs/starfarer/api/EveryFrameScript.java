/*
 * Contract for per-frame campaign work, where advance receives each frame's elapsed amount until
 * isDone turns true.
 */
package com.fs.starfarer.api;

/**
 * A script the campaign runs every frame until it is done.
 */
public interface EveryFrameScript {
	/** True once the script has nothing left to do; the campaign then drops it. */
	boolean isDone();
	/** Whether the script also runs while the campaign is paused. */
	boolean runWhilePaused();
	void advance(float amount);
}
