/*
 * Gives the enabled-mod record a namespace; each record holds only public id, name and version
 * strings.
 */
package com.fs.starfarer.campaign;

/**
 * The mods a game was played with, as a save's header lists them.
 */
public class ModAndPluginData {

	/** One enabled mod: its id, name and version. */
	public static class EnabledModData {
		public String id;
		public String name;
		public String version;
	}
}
