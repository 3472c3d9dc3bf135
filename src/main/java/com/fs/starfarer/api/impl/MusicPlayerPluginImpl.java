/*
 * Maps each music situation to a set id with fixed strings. The title and combat each always get
 * one set. Campaign keys are matched against the constants here by identity.
 */
package com.fs.starfarer.api.impl;

/**
 * Chooses the music set (an id in data/config/music.json) for each kind of music, and holds the
 * keys that the music manager keeps its tracks under.
 */
public class MusicPlayerPluginImpl {

	/**
	 * Keys are compared with ==, so a caller must pass these constants or the same interned
	 * literals; a string with equal text built at runtime matches nothing.
	 */
	public static final Object TITLE = "title";
	public static final Object COMBAT = "combat";
	public static final Object PLANET_SURVEY = "planet_survey";
	public static final Object MARKET = "market";
	public static final Object ENCOUNTER = "encounter";
	public static final Object CUSTOM = "custom";
	public static final Object CAMPAIGN_SYSTEM = "campaign_system";
	public static final Object CAMPAIGN_HYPERSPACE = "campaign_hyperspace";

	public String getMusicSetIdForTitle() {
		return "music_title";
	}

	/**
	 * The engine is the current combat engine; every battle plays the same set.
	 */
	public String getMusicSetIdForCombat(Object engine) {
		return "music_combat";
	}

	/**
	 * The set for a campaign track key, whatever its state token; null for keys with no music.
	 */
	public String getMusicSetIdForCampaignStateToken(Object key, Object state) {
		// The state token is never read.
		if (key == MARKET) return "music_market";
		if (key == ENCOUNTER) return "music_encounter";
		if (key == PLANET_SURVEY) return "music_survey_and_scavenge";
		if (key == CAMPAIGN_SYSTEM) return "music_campaign";
		if (key == CAMPAIGN_HYPERSPACE) return "music_campaign_hyperspace";
		// TITLE, COMBAT, CUSTOM and any other key fall through to null.
		return null;
	}
}
