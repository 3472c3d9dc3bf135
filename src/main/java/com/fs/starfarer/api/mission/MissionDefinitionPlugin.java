/*
 * Single callback: defineMission receives the MissionDefinitionAPI and makes its set-up calls on
 * it.
 */
package com.fs.starfarer.api.mission;

/**
 * A mission script: sets up a mission's fleets and map through the API it is given.
 */
public interface MissionDefinitionPlugin {
	void defineMission(MissionDefinitionAPI api);
}
