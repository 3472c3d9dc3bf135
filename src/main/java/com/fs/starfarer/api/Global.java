package com.fs.starfarer.api;

import com.fs.starfarer.settings.StarfarerSettings;

/**
 * Entry point of the public API: hands out the game's settings.
 */
public class Global {
	
	private static StarfarerSettings settings = new StarfarerSettings();
	
	public static StarfarerSettings getSettings() {
		return settings;
	}
}
