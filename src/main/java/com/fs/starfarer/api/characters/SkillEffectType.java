package com.fs.starfarer.api.characters;

/**
 * What a skill effect applies to.
 */
public enum SkillEffectType {
	/** The character's own stats. */
	CHARACTER_STATS,
	/** The stats of the character's fleet. */
	FLEET,
	/** The ship the character captains. */
	SHIP,
	/** Makes hull mods available. */
	HULLMOD_UNLOCK,
	/** Grants abilities. */
	ABILITY_UNLOCK,
	/** The market the character governs. */
	GOVERNED_OUTPOST,
	/** Every market the player owns. */
	ALL_OUTPOSTS,
	/** Every ship in the fleet the character commands. */
	ALL_SHIPS_IN_FLEET,
	/** Every fighter in the fleet the character commands. */
	ALL_FIGHTERS_IN_FLEET,
	/** The fighters of the ship the character captains. */
	SHIP_FIGHTERS
}
