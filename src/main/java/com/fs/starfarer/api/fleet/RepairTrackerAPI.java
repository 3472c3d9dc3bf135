/*
 * Exposes a single query: whether the member is crash-mothballed.
 */
package com.fs.starfarer.api.fleet;

/**
 * A fleet member's combat readiness and repairs.
 */
public interface RepairTrackerAPI {
	boolean isCrashMothballed();
}
