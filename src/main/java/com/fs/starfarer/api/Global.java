/*
 * Static access point holding one shared settings object and the current campaign sector, plus a
 * per-class logger lookup.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.settings.StarfarerSettings;

import org.apache.log4j.Logger;

/**
 * Entry point of the public API: hands out the game's settings and the current campaign, which
 * the campaign engine registers here when it becomes the current one.
 */
public class Global {
	
	/**
	 * Created when the class loads, so every caller shares this one instance.
	 */
	private static StarfarerSettings settings = new StarfarerSettings();
	/**
	 * Null until setSector is first called; getSector returns whatever was last set, unchecked.
	 */
	private static SectorAPI sector;
	
	public static StarfarerSettings getSettings() {
		return settings;
	}
	
	public static Logger getLogger(Class c) {
		return Logger.getLogger(c);
	}
	
	public static SectorAPI getSector() {
		return sector;
	}
	
	public static void setSector(SectorAPI sector) {
		Global.sector = sector;
	}
}
