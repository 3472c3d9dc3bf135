/*
 * Paired callbacks around a skill-effect refresh, fired through ListenerUtil.
 */
package com.fs.starfarer.api.campaign.listeners;

/**
 * Told before and after the player's skill effects are refreshed.
 */
public interface CharacterStatsRefreshListener {
	void reportAboutToRefreshCharacterStatEffects();
	void reportRefreshedCharacterStatEffects();
}
