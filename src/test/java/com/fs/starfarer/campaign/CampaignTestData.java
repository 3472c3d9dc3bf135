/*
 * Fills the shared static stores the campaign tests need, empties them again, and makes new
 * campaigns from them. load must run before newCampaign, normally from a test class's
 * @BeforeClass, with unload in its @AfterClass. scriptsLoadedHere is the only state kept between
 * the two calls. It records whether this class compiled the scripts, so unload clears them only in
 * that case and leaves scripts loaded by other tests in place.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.plugins.LevelupPlugin;
import com.fs.starfarer.campaign.save.NewGameData;
import com.fs.starfarer.loading.HullSpecStore;
import com.fs.starfarer.loading.ShipHullSpecLoader;
import com.fs.starfarer.loading.ShipHullSpreadsheetLoader;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.StarSystemLocations;
import com.fs.starfarer.loading.WeaponSpecLoader;
import com.fs.starfarer.loading.WeaponSpreadsheetLoader;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.util.container.repo.ObjectRepository;

import java.lang.reflect.Field;

/**
 * Loads the shipped data the campaign tests use (hulls and variants, ship names, the campaign and
 * skill specs, the star system locations, the commodities, pings and rules) and, when no other
 * test has, compiles the scripts. unload forgets the hulls (which register once per load) and the
 * scripts it compiled, so that the tests that load them again, the loading stage's among them,
 * find only their own.
 */
public class CampaignTestData {

	private static boolean scriptsLoadedHere = false;

	public static void load() throws Exception {
		// Hulls are cleared before loading as well, so a load that follows another test class's
		// load does not register the hulls a second time.
		forgetHulls();
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		ShipSpecRegistry.loadVariants();
		ShipNameStore.loadNames();
		SpecStore.loadIndustries();
		SpecStore.loadMarketConditions();
		SpecStore.loadHullMods();
		SpecStore.loadSkills();
		SpecStore.loadAptitudes();
		SpecStore.loadSoundSets();
		StarSystemLocations.load("data/campaign/star_system_locations.json");
		// An empty LevelupPlugin list is taken as the sign that no scripts are loaded yet.
		if (ScriptStore.getScripts(LevelupPlugin.class).isEmpty()) {
			// The order is scan, fresh class loader, start the loading thread, then block in
			// waitForLoading. This makes the scripts ready before CampaignDataLoader or any test
			// uses them.
			ScriptStore.scanScripts();
			ScriptStore.resetClassLoader();
			ScriptStore.startLoadingThread();
			ScriptStore.waitForLoading();
			scriptsLoadedHere = true;
		}
		CampaignDataLoader.load();
	}

	private static void forgetHulls() {
		HullSpecStore.clear();
		// Resetting firstPass makes the next loadShipHulls run as a first pass again.
		ShipHullSpreadsheetLoader.firstPass = true;
	}

	public static void unload() throws Exception {
		forgetHulls();
		if (!scriptsLoadedHere) return;
		// scripts is a private static field, so it is reached through reflection, and f.get(null)
		// reads the static value.
		Field f = ScriptStore.class.getDeclaredField("scripts");
		f.setAccessible(true);
		((ObjectRepository) f.get(null)).clear();
		// Resetting the flag lets a later load in the same JVM compile the scripts again and own
		// them.
		scriptsLoadedHere = false;
	}

	/** A new campaign from the shipped sector, registered as the current one. */
	public static CampaignEngine newCampaign() throws Exception {
		return SectorBuilder.createNewGame(new NewGameData());
	}
}
