package com.fs.starfarer.api.characters;

/**
 * A skill's spec.
 */
public interface SkillSpecAPI {
	/** Where the skill stands in skill lists; lower comes first. */
	float getOrder();
}
