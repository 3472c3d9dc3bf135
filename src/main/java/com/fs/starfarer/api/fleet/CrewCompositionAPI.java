package com.fs.starfarer.api.fleet;

/**
 * The crew of a fleet member.
 */
public interface CrewCompositionAPI {
}
