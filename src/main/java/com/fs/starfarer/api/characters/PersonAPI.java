/*
 * A person, exposing the mutable stats that hold their skills.
 */
package com.fs.starfarer.api.characters;

/**
 * A person: a captain, a fleet commander, an administrator or the player.
 */
public interface PersonAPI {
	MutableCharacterStatsAPI getStats();
}
