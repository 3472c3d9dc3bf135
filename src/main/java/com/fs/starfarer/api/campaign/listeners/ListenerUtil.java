/*
 * Broadcasts the two refresh notices to every CharacterStatsRefreshListener script; callers send
 * the about-to notice before refreshing and the refreshed one after.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.loading.scripts.ScriptStore;

/**
 * Tells the listeners about campaign events. The listeners are the plugin scripts that implement
 * the listener interface.
 */
public class ListenerUtil {

	public static void reportAboutToRefreshCharacterStatEffects() {
		// Listeners run in the order ScriptStore returns them, and an exception from one stops the
		// rest.
		for (CharacterStatsRefreshListener listener : ScriptStore.getScripts(CharacterStatsRefreshListener.class)) {
			listener.reportAboutToRefreshCharacterStatEffects();
		}
	}

	public static void reportRefreshedCharacterStatEffects() {
		for (CharacterStatsRefreshListener listener : ScriptStore.getScripts(CharacterStatsRefreshListener.class)) {
			listener.reportRefreshedCharacterStatEffects();
		}
	}
}
