/*
 * Checks when BasicShipAI vents. An AI-flown wasp is put at 90% of its maximum flux with a still
 * heron either far away or close. The battle then runs for up to 3 s, and the test records whether
 * venting ever started.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.entities.Ship;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A ship high on flux vents it when no enemy can reach it before the vent is over, and keeps it
 * while an enemy is within reach.
 */
public class ShipVentAITest {

	@BeforeClass
	public static void load() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unload() {
		AITestBattle.unloadSpecs();
	}

	/** Runs the battle for some seconds and tells whether the ship vented at any time. */
	private static boolean ventsWithin(AITestBattle battle, Ship ship, float seconds) {
		// Runs seconds × 60 frames, so 3 s is 180 frames. It returns at the first frame that shows
		// venting.
		for (int i = 0; i < seconds * 60; i++) {
			battle.frame();
			if (ship.getFluxTracker().isVenting()) return true;
		}
		return false;
	}

	@Test
	public void ventsAtHighFluxWithNoThreatNear() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawnAI(0, "wasp_Strike", -1500, -1500, 0);
		// In the opposite corner, about 4243 units from the ship at (-1500, -1500).
		battle.spawn(1, "heron_Support", 1500, 1500, 180);
		// 90% of maximum flux, set directly rather than built up by firing.
		ship.getFluxTracker().setCurrFlux(ship.getFluxTracker().getMaxFlux() * 0.9f);
		assertTrue(ventsWithin(battle, ship, 3f));
	}

	@Test
	public void doesNotVentWithThreatInRange() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawnAI(0, "wasp_Strike", 0, 0, 90);
		// 450 units straight ahead of the wasp, which faces 90 degrees.
		battle.spawn(1, "heron_Support", 0, 450, 270);
		ship.getFluxTracker().setCurrFlux(ship.getFluxTracker().getMaxFlux() * 0.9f);
		assertFalse(ventsWithin(battle, ship, 3f));
	}
}
