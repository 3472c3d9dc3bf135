/*
 * A plain holder: the constructor makes fresh CharacterStats, while name and portrait sprite stay
 * null until set; the setters store what they are given without checks.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.CharacterStats;

/**
 * A person: a captain, a fleet commander, an administrator or the player. Holds the person's
 * name, character stats, whose skills apply to the ships and fleets the person leads, and the sprite of
 * the person's portrait.
 */
public class Person implements PersonAPI {

	private CharacterStats stats;
	private String portraitSprite;
	private String name;

	/** A person with new stats: level 1, no skills. */
	public Person() {
		// No setter replaces the stats, so callers change them in place through getStats.
		stats = new CharacterStats();
	}

	public CharacterStats getStats() {
		return stats;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortraitSprite() {
		return portraitSprite;
	}

	public void setPortraitSprite(String portraitSprite) {
		this.portraitSprite = portraitSprite;
	}
}
