/*
 * Holds what the new-game screen collects: the player character and the chosen difficulty. The
 * constructor names the character and gives it the skill points of level 1 once. After that, the
 * screen reads and changes both through the getter and the setter.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.api.plugins.LevelupPlugin;
import com.fs.starfarer.campaign.CharacterData;
import com.fs.starfarer.loading.scripts.ScriptStore;

/**
 * What the new-game screen collects before the sector is made: the player character (name,
 * portrait, starting skills, with the skill points of level 1 to spend on them) and the difficulty.
 */
public class NewGameData {

	private CharacterData characterData = new CharacterData();
	/**
	 * The difficulty is a free string. The setter keeps any value as given, with no check against
	 * a known set.
	 */
	private String difficulty = "normal";

	public NewGameData() {
		characterData.getPerson().setName("Captain");
		// The point count comes from the LevelupPlugin script registered in ScriptStore and is
		// added only once, here.
		characterData.getPerson().getStats().addPoints(ScriptStore.getScript(LevelupPlugin.class).getPointsAtLevel(1));
	}

	public CharacterData getCharacterData() {
		return characterData;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}
}
