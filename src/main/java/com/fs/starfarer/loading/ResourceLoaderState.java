package com.fs.starfarer.loading;

import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The loading stage: runs the loaders in the order they need and keeps the resources they queue
 * (such as textures) for loading afterwards.
 */
public class ResourceLoaderState {
	
	private static Logger logger = Logger.getLogger(ResourceLoaderState.class);
	
	public static enum ResourceType {
		TEXTURE,
	}
	
	/**
	 * A resource queued by a loader: its type, path and how many copies are wanted.
	 */
	private static class QueuedResource {
		ResourceType type;
		String path;
		int count;
	}
	
	private List<QueuedResource> queue = new ArrayList<QueuedResource>();
	
	public void queueResource(ResourceType type, String path, int count) {
		QueuedResource r = new QueuedResource();
		r.type = type;
		r.path = path;
		r.count = count;
		queue.add(r);
	}
	
	/**
	 * Loads the settings, compiles the scripts found under data/scripts and keeps the plugins, loads the
	 * projectiles and weapons with their stat sheet, then
	 * loads the strings, star system locations and reports.
	 */
	public void load() throws Exception {
		StarfarerSettings.load();
		
		ScriptStore.scanScripts();
		ScriptStore.resetClassLoader();
		ScriptStore.startLoadingThread();
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		ScriptStore.waitForLoading();
		
		StarfarerStrings.loadStrings();
		StarSystemLocations.load("data/campaign/star_system_locations.json");
		ReportLoader.loadReports(this);
		logger.info("Loading done, " + queue.size() + " resources queued");
	}
}
