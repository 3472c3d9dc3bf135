/*
 * Checks what BasicShipAI does in a fresh battle per test. Every test puts an AI-flown wasp
 * against a heron that has no AI and only holds still. Specs load once per class through
 * AITestBattle. Each test steps the engine for a set number of frames, then checks facing,
 * distance, damage, projectiles or position. Since only one ship flies an AI, any shot or movement
 * comes from that AI.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship under its BasicShipAI turns toward an enemy and closes in, around a star in its way; it
 * opens fire once the enemy is within reach of its guns and not before, and leaves the map's border
 * when it starts on it. A spawned ship gets that AI, a wing's fighter the fighter AI.
 */
public class BasicShipAITest {

	@BeforeClass
	public static void load() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unload() {
		AITestBattle.unloadSpecs();
	}

	@Test
	public void aSpawnedShipFliesTheBasicAIAndAWingsFightersTheFighterAI() {
		AITestBattle battle = new AITestBattle();
		CombatFleetManager fm = battle.engine.getFleetManager(0);
		// Spawns through the fleet manager directly rather than through battle.spawn, so the AI
		// the manager assigns is kept and can be checked.
		Ship ship = fm.spawnShipOrWing("wasp_Strike", new Vector2f(0, 0), 90, 0).getShip();
		assertEquals(BasicShipAI.class, ship.getShipAI().getClass());
		// Uses getWing because this variant spawns a wing. The non-empty check stops the loop
		// below from passing without checking anything.
		CombatUnit wing = fm.spawnShipOrWing("wasp_wing", new Vector2f(500, 0), 90, 0).getWing();
		assertFalse(wing.getMembers().isEmpty());
		for (Ship fighter : wing.getMembers()) {
			assertEquals(FighterAI.class, fighter.getShipAI().getClass());
		}
	}

	@Test
	public void steersTowardAndFiresAtEnemyInRange() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawnAI(0, "wasp_Strike", 0, 0, 0);
		Ship enemy = battle.spawn(1, "heron_Support", 0, 450, 270);
		// Hitpoints and total armor are summed, so a hit that only strips armor still counts as
		// damage.
		float hull = enemy.getHitpoints() + enemy.getArmorGrid().getTotalArmor();
		// 300 frames are 5 s of battle.
		for (int i = 0; i < 300; i++) battle.frame();
		// The ship must face within 45 degrees of the enemy.
		assertTrue(Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), enemy.getLocation()) < 45f);
		assertTrue(enemy.getHitpoints() + enemy.getArmorGrid().getTotalArmor() < hull);
	}

	@Test
	public void closesInButHoldsFireAtEnemyOutOfRange() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawnAI(0, "wasp_Strike", 0, -1500, 0);
		Ship enemy = battle.spawn(1, "heron_Support", 0, 1500, 270);
		// The ships start 3000 units apart on the y axis.
		float dist = Utils.getDistance(ship.getLocation(), enemy.getLocation());
		for (int i = 0; i < 120; i++) {
			battle.frame();
			// Checked on every one of the 120 frames (2 s). A single shot or missile at any point
			// fails the test, not just one still in flight at the end.
			assertTrue(battle.engine.getObjects().getList(BallisticProjectile.class).isEmpty());
			assertTrue(battle.engine.getObjects().getList(Missile.class).isEmpty());
		}
		assertTrue(Utils.getDistance(ship.getLocation(), enemy.getLocation()) < dist);
		assertTrue(Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), enemy.getLocation()) < 45f);
	}

	@Test
	public void leavesThePointOnTheMapsBorderItStartsOn() {
		AITestBattle battle = new AITestBattle();
		// y = -2000 is the map's lower edge. The ship belongs to side 1 and its target heron is
		// 1200 units north, at y = -800.
		Ship ship = battle.spawnAI(1, "wasp_Strike", 0, -2000, 270);
		battle.spawn(0, "heron_Support", 0, -800, 90);
		for (int i = 0; i < 300; i++) battle.frame();
		// After 5 s the ship must be more than 200 units in from the edge.
		assertTrue(ship.getLocation().y > -1800f);
	}

	@Test
	public void goesAroundStarBetweenItAndEnemy() throws Exception {
		// Planet specs are not part of AITestBattle.loadSpecs, so this test loads them before
		// building the star.
		SpecStore.loadPlanetSpecs(null);
		AITestBattle battle = new AITestBattle();
		// From (-150, -1200) to the enemy at (0, 1200), the straight line crosses y = 0 at x =
		// -75. That point is well inside the star at the origin, so a straight flight would hit
		// it.
		Ship ship = battle.spawnAI(0, "wasp_Strike", -150, -1200, 90);
		Ship enemy = battle.spawn(1, "heron_Support", 0, 1200, 270);
		Planet star = new Planet("star_yellow", 300f, 300f, new Vector2f());
		battle.engine.addObject(star);
		float closest = Float.MAX_VALUE;
		// 900 frames are 15 s. The minimum is tracked every frame, because the final position
		// alone cannot show whether the ship flew through the star.
		for (int i = 0; i < 900; i++) {
			battle.frame();
			closest = Math.min(closest, Utils.getDistance(ship.getLocation(), star.getLocation()));
		}
		assertTrue(closest > star.getRadius() + ship.getCollisionRadius());
		// A positive y means the ship got past the star toward the enemy, not just held back from
		// it.
		assertTrue(ship.getLocation().y > 0);
	}
}
