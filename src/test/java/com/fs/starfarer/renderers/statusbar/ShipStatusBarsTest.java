/*
 * Puts two ships from one fleet into a CombatEngine, halves one ship's hitpoints, and drives
 * ShipStatusBars by hand in frames of 0.02 s. A bar stays while displayForShip is called for its
 * ship each frame. Once those calls stop, a bar that gets fadeOutForShip fades out over time,
 * while a bar that gets neither call is dropped.
 */
package com.fs.starfarer.renderers.statusbar;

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
 * The bars under damaged ships: a damaged ship gets one bar, which fades in and stays while it is
 * shown; let go, it fades out and is dropped; a bar no longer shown is dropped at once.
 */
public class ShipStatusBarsTest {

	@BeforeClass
	public static void loadSpecs() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unloadSpecs() {
		AITestBattle.unloadSpecs();
	}

	@Test
	public void barForADamagedShipFadesInThenOut() {
		CombatEngine engine = new CombatEngine(new CombatMap(-2000, 2000, -2000, 2000));
		Ship ship = engine.getFleetManager(1).spawnShipOrWing("heron_Support", new Vector2f(0, 0), 270f, 0f).getShip();
		Ship other = engine.getFleetManager(1).spawnShipOrWing("wasp_Strike", new Vector2f(300, 0), 270f, 0f).getShip();
		engine.executeAdds();
		// Half the hitpoints make getHullLevel 0.5, the level the bar is checked against later.
		ship.setHitpoints(ship.getMaxHitpoints() * 0.5f);

		ShipStatusBars bars = new ShipStatusBars();
		// Fifty frames of 0.02 s give one second of display, long enough for both bars to finish
		// fading in.
		for (int i = 0; i < 50; i++) {
			bars.displayForShip(ship, ship.getHullLevel());
			bars.displayForShip(other, 1f);
			bars.advance(0.02f);
		}
		// Both ships got a bar, even the undamaged one shown at level 1, and the damaged ship's
		// bar comes first in the list.
		assertEquals(2, bars.getBars().size());
		ShipBar bar = bars.getBars().get(0);
		assertSame(ship, bar.getShip());
		assertTrue(bar.isDone());
		assertEquals(0.5f, bar.getLevel(), 0.001f);
		// findDoneBar returns this fully faded-in bar.
		assertSame(bar, bars.findDoneBar());

		// the damaged ship's bar is let go; the other ship's is no longer shown
		for (int i = 0; i < 2; i++) {
			bars.fadeOutForShip(ship);
			bars.advance(0.02f);
		}
		// After two frames, other's bar, which is no longer displayed, is already gone, while
		// ship's bar has begun to fade.
		assertEquals(1, bars.getBars().size());
		assertFalse(bar.isDone());
		assertTrue(bar.getBrightness() > 0f && bar.getBrightness() < 1f);
		// Another second of fading out removes the last bar.
		for (int i = 0; i < 50; i++) {
			bars.fadeOutForShip(ship);
			bars.advance(0.02f);
		}
		assertTrue(bars.getBars().isEmpty());
	}
}
