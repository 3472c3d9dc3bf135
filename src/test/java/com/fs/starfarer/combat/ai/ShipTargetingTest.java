/*
 * Places AI-less ships around a heron and checks which one findNearestEnemy picks. The ally at 150
 * units and the wrecked enemy at 200 units are both nearer than the expected live enemy at 700.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.Ship;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ShipTargeting's nearest-enemy search passes over allies and the hulks of enemies, however near.
 */
public class ShipTargetingTest {

	@BeforeClass
	public static void load() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unload() {
		AITestBattle.unloadSpecs();
	}

	@Test
	public void findsNearestEnemyIgnoringHulksAndAllies() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawn(0, "heron_Support", 0, 0, 90);
		battle.spawn(0, "wasp_Strike", 150, 0, 90);
		// At 200 units this is the nearest enemy until it is wrecked below.
		Ship hulk = battle.spawn(1, "wasp_Strike", -200, 0, 270);
		Ship near = battle.spawn(1, "wasp_Strike", 0, 700, 270);
		battle.spawn(1, "heron_Support", 0, 1400, 270);
		// Deals 500 high-explosive damage per hit until the ship turns into a hulk. The number of
		// hits depends on the hull's hitpoints and armor.
		while (!hulk.isHulk()) {
			hulk.applyDamage(hulk.getLocation(), new DamageInfo(500, false, DamageType.HIGH_EXPLOSIVE), false, 0.02f, null);
		}
		// An identity check: an equal but different ship would fail. The heron at 1400 is farther
		// than the wasp at 700.
		assertSame(near, ShipTargeting.findNearestEnemy(ship));
	}
}
