/*
 * Janino's file resource finder calls findResourceAsFile for each resource name. It returns the
 * file of that name in ScriptStore's cache directory, or null to report the resource missing.
 */
package com.fs.starfarer.loading.scripts;

import java.io.File;

import org.codehaus.janino.util.resource.FileResourceFinder;

/**
 * Finds the compiled script classes that ScriptStore cached under the save folder, where its
 * resource creator wrote them.
 */
public class CacheTextFileFinder extends FileResourceFinder {
	
	protected File findResourceAsFile(String resourceName) {
		File f = new File(ScriptStore.getCacheDir(resourceName), resourceName);
		return f.exists() ? f : null;
	}
}
