/*
 * apply receives the skill's level while unapply does not, since removal works by the id alone.
 */
package com.fs.starfarer.api.characters;

/**
 * A skill effect on the character's own stats. The id keys the modifiers it adds, so that
 * unapplying with the same id removes them.
 */
public interface CharacterStatsSkillEffect {
	void apply(MutableCharacterStatsAPI stats, String id, float level);
	void unapply(MutableCharacterStatsAPI stats, String id);
}
