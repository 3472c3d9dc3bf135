/*
 * Player-character holder whose person carries the character's stats.
 */
package com.fs.starfarer.api.characters;

/**
 * The player character of a campaign.
 */
public interface CharacterDataAPI {
	PersonAPI getPerson();
}
