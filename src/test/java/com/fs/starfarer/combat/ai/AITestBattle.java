/*
 * Sets up the headless battle that the AI and ship-system tests share. A test class calls
 * loadSpecs once before its tests and unloadSpecs after them. Each test then makes its own
 * AITestBattle, which owns one CombatEngine. The test places ships with spawn or spawnAI and steps
 * the engine with frame. loadSpecs must finish before any spawn, because spawning looks the
 * variant up by name.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.loading.HullSpecStore;
import com.fs.starfarer.loading.ShipHullSpecLoader;
import com.fs.starfarer.loading.ShipHullSpreadsheetLoader;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.ShipSystemSpecLoader;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.WeaponSpecLoader;
import com.fs.starfarer.loading.WeaponSpreadsheetLoader;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.lwjgl.util.vector.Vector2f;

/**
 * A headless battle for the AI tests: the shipped weapons, hulls, hull mods, variants and ship systems loaded for
 * each test class, ships put in a CombatEngine through its fleet managers, the engine run in 1/60 s frames.
 */
public class AITestBattle {

	public static void loadSpecs() throws Exception {
		// Clears what an earlier class loaded, so calling this twice in one run starts from an
		// empty hull store.
		unloadSpecs();
		WeaponSpecLoader.loadProjectiles();
		WeaponSpecLoader.loadWeapons();
		WeaponSpreadsheetLoader.loadWeaponData();
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		SpecStore.loadHullMods();
		ShipSpecRegistry.loadVariants();
		// the systems' stats scripts are data scripts, compiled by the script loader
		ScriptStore.resetClassLoader();
		ScriptStore.startLoadingThread();
		// Blocks until the thread started just above has finished. This lets loadSystems find the
		// compiled stats scripts.
		ScriptStore.waitForLoading();
		ShipSystemSpecLoader.loadSystems();
		ShipNameStore.loadNames();
		SpecStore.loadSoundSets();
	}

	/** Drops the loaded hulls, so the next test class can load them again. */
	public static void unloadSpecs() {
		HullSpecStore.clear();
		// Puts the spreadsheet loader back in its first-pass mode, so its next loadShipHulls run
		// behaves like the first one.
		ShipHullSpreadsheetLoader.firstPass = true;
	}

	/**
	 * Bounds run from -2000 to 2000 on both axes. A ship spawned at y = -2000 sits on the lower
	 * edge.
	 */
	final CombatEngine engine = new CombatEngine(new CombatMap(-2000, 2000, -2000, 2000));

	/** A ship that flies no AI, so it holds still. */
	Ship spawn(int owner, String variant, float x, float y, float facing) {
		Ship ship = engine.getFleetManager(owner).spawnShipOrWing(variant, new Vector2f(x, y), facing, 0).getShip();
		// The fleet manager gives a spawned ship a BasicShipAI, so clearing it here leaves the
		// ship with no AI.
		ship.setShipAI(null);
		// Adds the pending ship at once, so it is in the engine before the first frame.
		engine.executeAdds();
		return ship;
	}

	/** A ship flown by its own BasicShipAI. */
	Ship spawnAI(int owner, String variant, float x, float y, float facing) {
		Ship ship = spawn(owner, variant, x, y, facing);
		ship.setShipAI(new BasicShipAI(ship));
		return ship;
	}

	void frame() {
		// At 1/60 s per frame, 60 frames make one second of battle time and 300 frames make five.
		engine.advance(1f / 60f);
	}
}
