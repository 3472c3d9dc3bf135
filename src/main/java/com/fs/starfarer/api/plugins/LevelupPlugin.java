/*
 * Supplies levelling numbers as queries only. getXPForLevel gives cumulative experience thresholds
 * and getPointsAtLevel the skill points per level. The story-point and bonus-experience methods
 * give rates rather than per-level values.
 */
package com.fs.starfarer.api.plugins;

/**
 * The levelling rules: the experience each level needs, the skill points it gives, and the story
 * points a level's worth of experience gives.
 */
public interface LevelupPlugin {
	int getMaxLevel();
	/** Story points gained over one level's worth of experience. */
	int getStoryPointsPerLevel();
	/** The total experience needed to reach the level; level 1 needs none. */
	long getXPForLevel(int level);
	/** Skill points gained on reaching the level. */
	int getPointsAtLevel(int level);
	/** At the maximum level, each point of experience gained draws this much bonus experience. */
	float getBonusXPUseMultAtMaxLevel();
}
