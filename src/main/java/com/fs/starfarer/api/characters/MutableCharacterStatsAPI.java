/*
 * Character progression contract, exposing here only its nested per-skill entry that pairs a spec
 * with a level.
 */
package com.fs.starfarer.api.characters;

/**
 * A character's progression: experience, levels, aptitudes and skills.
 */
public interface MutableCharacterStatsAPI {

	/**
	 * One skill a character has, and the level it has it at.
	 */
	public interface SkillLevelAPI {
		SkillSpecAPI getSkill();
		float getLevel();
	}
}
