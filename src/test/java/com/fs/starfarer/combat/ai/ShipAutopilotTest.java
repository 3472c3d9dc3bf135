/*
 * Steers a still, AI-less wasp by hand each frame. The test gives the autopilot the asteroid and
 * the destination, lets it update and apply its steering, and advances the engine AI, all before
 * stepping the battle. All of these calls come before battle.frame, so the engine moves the ship
 * with the steering set that frame. Two values are tracked per frame: the closest approach to the
 * asteroid and the largest sideways drift. They show that the ship went round the asteroid rather
 * than through it.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.prototype.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * The autopilot steering a ship to a point turns it off the straight line to go round an asteroid
 * in its way, and the ship passes it without touching it.
 */
public class ShipAutopilotTest {

	@BeforeClass
	public static void load() throws Exception {
		AITestBattle.loadSpecs();
	}

	@AfterClass
	public static void unload() {
		AITestBattle.unloadSpecs();
	}

	@Test
	public void avoidanceTurnsAwayFromAsteroidInPath() {
		AITestBattle battle = new AITestBattle();
		Ship ship = battle.spawn(0, "wasp_Strike", 0, 0, 0);
		Asteroid asteroid = new Asteroid("graphics/asteroids/asteroid.png", 400, 40, 0, 0, 0);
		// (350, 0) lies on the straight line from the ship at the origin to the destination at
		// (1500, 0).
		asteroid.getLocation().set(350, 0);
		battle.engine.addObject(asteroid);
		// Adds the asteroid now, so it is in the engine before the first frame.
		battle.engine.executeAdds();
		Vector2f destination = new Vector2f(1500, 0);
		BasicEngineAI engineAI = new BasicEngineAI(ship);
		ShipAutopilot autopilot = new ShipAutopilot(ship, engineAI, new BasicShipAI(ship));

		float closest = Float.MAX_VALUE, widest = 0f;
		// 600 frames are 10 s.
		for (int i = 0; i < 600; i++) {
			autopilot.analyzeEntity(asteroid);
			autopilot.analyzeLocation(destination);
			autopilot.update(1f / 60f);
			autopilot.applyAutopilot(1f / 60f);
			engineAI.advance(1f / 60f);
			battle.frame();
			closest = Math.min(closest, Utils.getDistance(ship.getLocation(), asteroid.getLocation()));
			// Start and destination both sit on y = 0, so any |y| is the detour off the straight
			// line.
			widest = Math.max(widest, Math.abs(ship.getLocation().y));
		}
		assertTrue(widest > asteroid.getCollisionRadius());
		assertTrue(closest > ship.getCollisionRadius() + asteroid.getCollisionRadius());
		// The ship must end past the asteroid in x, not stopped short of it.
		assertTrue(ship.getLocation().x > asteroid.getLocation().x);
	}
}
