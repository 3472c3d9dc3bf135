/*
 * Holds the summary of one saved game: character details, the in-game clock, the real save time,
 * format and mode flags, difficulty and the mod lists. All of it is reached through plain getters
 * and setters. readResolve runs after the fields are read and fills in a missing difficulty. The
 * save directory is transient, so it lives only in memory.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.campaign.ModAndPluginData.EnabledModData;
import com.fs.util.DoNotObfuscate;

import java.io.File;
import java.util.Date;
import java.util.List;

public class SaveGameData implements DoNotObfuscate {
	private String portraitName;
	private String characterName;
	private String saveFileVersion;
	private int characterLevel;
	private boolean compressed;
	private boolean isIronMode;

	/**
	 * The "normal" default applies when the object is built by its constructor. Loading that skips
	 * field initializers can leave this field null, and readResolve then sets it.
	 */
	private String difficulty = "normal";
	private CampaignClock gameDate;
	
	/**
	 * Real-world time of the save, kept apart from the in-game time in gameDate.
	 */
	private Date saveDate;
	
	/**
	 * Kept as a list separate from enabledMods; nothing in this class links the two lists or keeps
	 * one inside the other.
	 */
	private List<EnabledModData> allModsEverEnabled;
	private List<EnabledModData> enabledMods;
	
	
	/**
	 * Transient, so it is left out of the saved form; after loading it stays null until setSaveDir
	 * is called.
	 */
	private transient File saveDir;
	
	/**
	 * Called once the fields are read. An older save with no difficulty value loads as "normal",
	 * so getDifficulty does not return null right after loading.
	 */
	protected Object readResolve() {
		if (difficulty == null) {
			difficulty = "normal";
		}
		return this;
	}
	
	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getPortraitName() {
		return portraitName;
	}

	public void setPortraitName(String portraitName) {
		this.portraitName = portraitName;
	}

	public String getCharacterName() {
		return characterName;
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}

	public int getCharacterLevel() {
		return characterLevel;
	}

	public void setCharacterLevel(int characterLevel) {
		this.characterLevel = characterLevel;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public CampaignClock getGameDate() {
		return gameDate;
	}

	public void setGameDate(CampaignClock gameDate) {
		this.gameDate = gameDate;
	}

	public String getSaveFileVersion() {
		return saveFileVersion;
	}

	public void setSaveFileVersion(String saveFileVersion) {
		this.saveFileVersion = saveFileVersion;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public File getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(File saveDir) {
		this.saveDir = saveDir;
	}

	public List<EnabledModData> getAllModsEverEnabled() {
		return allModsEverEnabled;
	}

	public void setAllModsEverEnabled(List<EnabledModData> allModsEverEnabled) {
		this.allModsEverEnabled = allModsEverEnabled;
	}

	public List<EnabledModData> getEnabledMods() {
		return enabledMods;
	}

	public void setEnabledMods(List<EnabledModData> enabledMods) {
		this.enabledMods = enabledMods;
	}

	public boolean isIronMode() {
		return isIronMode;
	}

	public void setIronMode(boolean isIronMode) {
		this.isIronMode = isIronMode;
	}

}
