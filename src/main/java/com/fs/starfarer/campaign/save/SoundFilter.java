/*
 * Callback that SaveGameManager.load hands on to report how far reading a save has got.
 */
package com.fs.starfarer.campaign.save;

/**
 * Told how far loading a save has got, as a label and a percentage (0 to 100).
 */
public interface SoundFilter {
	void setProgress(String text, float progress);
}
