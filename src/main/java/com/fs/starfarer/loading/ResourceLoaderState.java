package com.fs.starfarer.loading;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.state.AppDriver;
import com.fs.state.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The loading stage: runs the loaders in the order they need and keeps the resources they queue
 * (such as textures) for loading afterwards. It is the game's first state.
 */
public class ResourceLoaderState implements AppState {
	
	public static final String STATE_ID = ResourceLoaderState.class.getName();
	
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
	 * Compiles the scripts found under data/scripts and keeps the plugins, loads the
	 * projectiles and weapons with their stat sheet, the hulls with theirs and the variants, then
	 * loads the strings, ship names, star system locations and reports, and the
	 * campaign, skill, faction, sound-set and music specs.
	 */
	public void load() throws Exception {
		ScriptStore.scanScripts();
		ScriptStore.resetClassLoader();
		ScriptStore.startLoadingThread();
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		ShipSpecRegistry.loadVariants();
		ScriptStore.waitForLoading();
		
		StarfarerStrings.loadStrings();
		ShipNameStore.loadNames();
		StarSystemLocations.load("data/campaign/star_system_locations.json");
		ReportLoader.loadReports(this);
		SpecStore.loadIndustries();
		SpecStore.loadMarketConditions();
		SpecStore.loadSpecialItems();
		SpecStore.loadHullMods();
		SpecStore.loadSkills();
		SpecStore.loadAptitudes();
		SpecStore.loadTerrain();
		SpecStore.loadCampaignEvents();
		SpecStore.loadChannels();
		SpecStore.loadFactionDoctrines();
		SpecStore.loadSoundSets();
		SpecStore.loadMusic();
		logger.info("Loading done, " + queue.size() + " resources queued");
	}
	
	/**
	 * Loads the textures the loaders queued.
	 */
	public void loadQueuedResources() {
		for (QueuedResource r : queue) {
			if (r.type == ResourceType.TEXTURE) TextureLoader.loadTexture(r.path);
		}
		logger.info("Loaded " + queue.size() + " queued resources");
	}
	
	public String getID() {
		return STATE_ID;
	}
	
	public void goToState(String state) {
	}
	
	public void init(Map properties) {
	}
	
	/**
	 * Runs the loaders, then loads what they queued. The game's next state is not in yet, so the run
	 * ends here.
	 */
	public String traverse() throws IOException {
		try {
			load();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Loading failed", e);
		}
		loadQueuedResources();
		return AppDriver.EXIT_STATE;
	}
}
