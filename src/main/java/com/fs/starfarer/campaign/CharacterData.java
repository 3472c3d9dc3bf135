/*
 * Holds the player character of a campaign as a single Person, created when the object is made.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.CharacterDataAPI;
import com.fs.starfarer.rpg.Person;

/**
 * The player character of a campaign.
 */
public class CharacterData implements CharacterDataAPI {

	private Person person = new Person();

	public Person getPerson() {
		return person;
	}
}
