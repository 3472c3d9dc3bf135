package com.fs.starfarer.rpg;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.CharacterStats;

/**
 * A person: a captain, a fleet commander, an administrator or the player. Holds the person's
 * character stats, whose skills apply to the ships and fleets the person leads, and the sprite of
 * the person's portrait.
 */
public class Person implements PersonAPI {

	private CharacterStats stats;
	private String portraitSprite;

	/** A person with new stats: level 1, no skills. */
	public Person() {
		stats = new CharacterStats();
	}

	public CharacterStats getStats() {
		return stats;
	}

	public String getPortraitSprite() {
		return portraitSprite;
	}

	public void setPortraitSprite(String portraitSprite) {
		this.portraitSprite = portraitSprite;
	}
}
