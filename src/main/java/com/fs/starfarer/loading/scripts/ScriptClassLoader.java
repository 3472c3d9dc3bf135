/*
 * Adds nothing to ClassLoader, so every lookup goes through the default delegation to the given
 * parent first.
 */
package com.fs.starfarer.loading.scripts;

/**
 * The class loader that run-time scripts see as their parent: it delegates to the game's loader, so
 * compiled scripts can use the game's classes. A new one is made for each fresh set of scripts.
 */
public class ScriptClassLoader extends ClassLoader {
	
	public ScriptClassLoader(ClassLoader parent) {
		super(parent);
	}
}
