/*
 * Holds the campaign UI state that lasts between frames: whether the character tab has been opened
 * since the last level-up, and the player's control groups.
 */
package com.fs.starfarer.campaign;

/**
 * What the campaign's UI remembers between frames and saves: here, whether the player has looked
 * at the character tab since gaining a level or points to spend.
 */
public class CampaignUIData {

	/**
	 * Starts true, so a new campaign does not flag the character tab as having something new.
	 */
	private boolean openedCharacterTabSinceLevelUp = true;

	public boolean isOpenedCharacterTabSinceLevelUp() {
		return openedCharacterTabSinceLevelUp;
	}

	public void setOpenedCharacterTabSinceLevelUp(boolean openedCharacterTabSinceLevelUp) {
		this.openedCharacterTabSinceLevelUp = openedCharacterTabSinceLevelUp;
	}

	private ControlGroups controlGroups = new ControlGroups();

	/** The player's numbered control groups of fleet members. */
	public ControlGroups getControlGroups() {
		return controlGroups;
	}
}
