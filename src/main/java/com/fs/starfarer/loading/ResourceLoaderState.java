/*
 * Acts as the first app state. traverse runs load, which calls the loaders in a fixed order, then
 * loadQueuedResources, then picks the next state from the constructor's argument. Loaders add
 * textures through queueResource while load runs, and the textures are loaded only afterwards.
 * init must run before traverse, which writes into the properties map init stores. The next state
 * reads what traverse put there: a mission, a new-game flag or a save name.
 */
package com.fs.starfarer.loading;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.audio.MusicManager;
import com.fs.starfarer.campaign.CampaignDataLoader;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.scenarios.TestScenarios;
import com.fs.starfarer.scenarios.WeaponGroupPolicy;
import com.fs.starfarer.title.Object.MissionData;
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
	/** The first argument that starts a new campaign instead of a mission. */
	public static final String NEW_CAMPAIGN = "campaign";
	/** The first argument that loads a saved campaign (the save named by the second). */
	public static final String LOAD_CAMPAIGN = "load";
	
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
	
	/**
	 * Filled during load and read by loadQueuedResources; entries are never removed.
	 */
	private List<QueuedResource> queue = new ArrayList<QueuedResource>();
	private String missionId;
	private String saveName;
	/**
	 * Set by init and written by traverse for the next state to read.
	 */
	private Map properties;
	private List<MissionData> missions;
	
	/**
	 * @param missionId the mission to start once loading is done, or null for the first shipped one
	 */
	public ResourceLoaderState(String missionId) {
		this.missionId = missionId;
	}
	
	/**
	 * @param saveName the save to load when the mission id is LOAD_CAMPAIGN; null for the quick save
	 */
	public ResourceLoaderState(String missionId, String saveName) {
		this.missionId = missionId;
		this.saveName = saveName;
	}
	
	public void queueResource(ResourceType type, String path, int count) {
		QueuedResource r = new QueuedResource();
		r.type = type;
		r.path = path;
		r.count = count;
		queue.add(r);
	}
	
	/**
	 * Compiles the scripts found under data/scripts and keeps the plugins, loads the
	 * projectiles and weapons with their stat sheet, the hulls with theirs, the hull mods and the variants, then
	 * loads the strings, ship names, star system locations and reports, and the
	 * campaign, skill, faction, sound-set, music and planet specs, and the campaign's commodities, pings and rules.
	 */
	public void load() throws Exception {
		// Script scanning and loading start before the spec loaders, and waitForLoading comes
		// before the strings and campaign data, so everything from StarfarerStrings on runs after
		// that wait returns.
		ScriptStore.scanScripts();
		ScriptStore.resetClassLoader();
		ScriptStore.startLoadingThread();
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		// loadHulls must come first, since it stores the hull files that ShipHullSpecLoader.apply
		// reads. Hull mods load before variants, which name mods by id.
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		SpecStore.loadHullMods();
		ShipSpecRegistry.loadVariants();
		ShipSystemSpecLoader.loadSystems();
		ScriptStore.waitForLoading();
		
		StarfarerStrings.loadStrings();
		ShipNameStore.loadNames();
		StarSystemLocations.load("data/campaign/star_system_locations.json");
		ReportLoader.loadReports(this);
		SpecStore.loadIndustries();
		SpecStore.loadMarketConditions();
		SpecStore.loadSpecialItems();
		SpecStore.loadSkills();
		SpecStore.loadAptitudes();
		SpecStore.loadTerrain();
		SpecStore.loadCampaignEvents();
		SpecStore.loadChannels();
		SpecStore.loadFactionDoctrines();
		SpecStore.loadSoundSets();
		SpecStore.loadSounds();
		SpecStore.loadMusic();
		SpecStore.loadPlanetSpecs(this);
		MusicManager.initialize();
		CampaignDataLoader.load();
		missions = MissionLoader.loadMissions();
		// The test scenarios are only logged here.
		for (WeaponGroupPolicy scenario : TestScenarios.getTestScenarios()) {
			logger.info("Test scenario [" + scenario.getName() + "]");
		}
		// These textures join whatever the loaders queued and load with them in
		// loadQueuedResources.
		for (String path : new String[] {"graphics/fx/explosion0.png", "graphics/fx/explosion1.png", "graphics/fx/explosion2.png",
				"graphics/fx/explosion_ring0.png", "fs.common/graphics/particlealpha32sq.png",
				"graphics/fx/fog_circle2.png", "graphics/hud/line4x4.png"}) {
			queueResource(ResourceType.TEXTURE, path, 1);
		}
		logger.info("Loading done, " + queue.size() + " resources queued");
	}
	
	/**
	 * Loads the textures the loaders queued.
	 */
	public void loadQueuedResources() {
		for (QueuedResource r : queue) {
			// Only TEXTURE exists, and each entry is loaded once, whatever its count.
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
		this.properties = properties;
	}
	
	/**
	 * Runs the loaders, then loads what they queued, and hands the chosen mission to the combat screen,
	 * or starts or loads the campaign. An unknown mission id ends the run.
	 */
	public String traverse() throws IOException {
		try {
			// An IOException passes through unchanged; any other failure is wrapped, so callers
			// see only IOException.
			load();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Loading failed", e);
		}
		loadQueuedResources();
		// The campaign arguments are checked before the mission list, so they take precedence over
		// a mission with the same id.
		if (NEW_CAMPAIGN.equals(missionId)) {
			properties.put(CampaignState.NEW_GAME_PROPERTY, Boolean.TRUE);
			return CampaignState.STATE_ID;
		}
		if (LOAD_CAMPAIGN.equals(missionId)) {
			properties.put(CampaignState.LOAD_PROPERTY, saveName != null ? saveName : CampaignState.QUICKSAVE_NAME);
			return CampaignState.STATE_ID;
		}
		for (MissionData mission : missions) {
			// A null id takes the first mission in list order; with no missions the loop ends and
			// the run exits.
			if (missionId == null || mission.getId().equals(missionId)) {
				properties.put(CombatState.MISSION_PROPERTY, mission);
				return CombatState.STATE_ID;
			}
		}
		logger.error("Mission [" + missionId + "] not found");
		return AppDriver.EXIT_STATE;
	}
}
