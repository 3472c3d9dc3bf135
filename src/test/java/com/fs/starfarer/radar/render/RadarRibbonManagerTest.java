/*
 * Builds a real CombatEngine, spawns ships into it, and checks that RadarRibbonManager's icons
 * follow the ships the engine holds. Ships spawned through a fleet manager count only after
 * executeAdds, and removals only after executeRemoves, so each engine change is flushed before the
 * radar advances. The hull specs are loaded once for the class and unloaded after it.
 */
package com.fs.starfarer.radar.render;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AITestBattle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * The radar's icons kept in step with the battle: a ship brought in gets an icon on the next advance,
 * and its icon is dropped once the ship has left the battle.
 */
public class RadarRibbonManagerTest {

	@BeforeClass
	public static void loadSpecs() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unloadSpecs() {
		AITestBattle.unloadSpecs();
	}

	@Test
	public void iconsFollowTheShipsInPlay() {
		CombatEngine engine = new CombatEngine(new CombatMap(-2000, 2000, -2000, 2000));
		// Spawning by hull id needs the specs loaded in loadSpecs.
		Ship a = engine.getFleetManager(0).spawnShipOrWing("heron_Support", new Vector2f(0, 0), 90f, 0f).getShip();
		engine.executeAdds();
		RadarRibbonManager radar = new RadarRibbonManager();
		radar.advance(0.1f);
		assertNotNull(radar.getIcon(a));
		// assertEquals compares the vectors' values, so the icon must sit at the ship's location.
		assertEquals(a.getLocation(), radar.getIcon(a).getLocation());

		Ship b = engine.getFleetManager(1).spawnShipOrWing("wasp_Strike", new Vector2f(500, 0), 270f, 0f).getShip();
		// b has been spawned but not yet added, so the radar has no icon for it.
		assertNull(radar.getIcon(b));
		engine.executeAdds();
		radar.advance(0.1f);
		// advanceIcons also runs here before b's icon is checked.
		radar.advanceIcons(0.1f);
		assertNotNull(radar.getIcon(b));

		engine.removeObject(a);
		engine.executeRemoves();
		radar.advance(0.1f);
		// Once a has been removed from the engine, the next advance drops its icon and keeps b's.
		assertNull(radar.getIcon(a));
		assertNotNull(radar.getIcon(b));
	}
}
