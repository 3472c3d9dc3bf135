/*
 * Fixes the level curve: the cap is 15, each level gives 4 story points, getPointsAtLevel returns
 * 1 for any level, and the max-level multiplier is 1.
 */
package data.scripts.plugins;

import com.fs.starfarer.api.plugins.LevelupPlugin;

/**
 * The level-up plugin, compiled and kept by ScriptStore at load time; the campaign looks it up
 * with ScriptStore.getScript(LevelupPlugin.class). Level n needs 1000 * (n - 1)^2 experience, and
 * every level past the first gives one skill point.
 */
public class LevelupPluginImpl implements LevelupPlugin {

	public int getMaxLevel() {
		return 15;
	}

	public int getStoryPointsPerLevel() {
		return 4;
	}

	public long getXPForLevel(int level) {
		// Level 1 or below needs no experience.
		if (level <= 1) return 0;
		long n = level - 1;
		// Level 3 gives n = 2 and needs 4000; level 15 needs 196000.
		return 1000L * n * n;
	}

	public int getPointsAtLevel(int level) {
		return 1;
	}

	public float getBonusXPUseMultAtMaxLevel() {
		return 1f;
	}
}
