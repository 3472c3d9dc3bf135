/*
 * Runs CombatEngine2 in 0.1 s steps with two ships 100 units apart, the player firing at the enemy
 * every step while the enemy may hold a shield. The fields are initialised in declaration order,
 * so engine exists before ship() adds each ship to it.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Ship;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * The sandbox's combat step: the player's beam against an enemy ship, set up as CombatState does.
 */
public class CombatEngine2Test {

	private CombatEngine2 engine = new CombatEngine2();
	private Ship player = ship(0, 0, 90);
	/**
	 * The enemy sits 100 units up the y axis from the player.
	 */
	private Ship enemy = ship(1, 100, 270);

	private Ship ship(int owner, float y, float facing) {
		Ship ship = new Ship(engine);
		ship.setOwner(owner);
		ship.getLocation().set(0, y);
		ship.setFacing(facing);
		ship.setEnergyRegen(100);
		ship.setWeaponCoverage(180);
		engine.addEntity(ship);
		return ship;
	}

	private void step(Ship.CommandType enemyCommand, Vector2f enemyTarget) {
		// The target is a copy of the enemy's location taken when the command is given, and the
		// commands are given anew on every step.
		player.giveCommand(new Ship.Command(Ship.CommandType.FIRE, new Vector2f(enemy.getLocation())));
		if (enemyCommand != null) enemy.giveCommand(new Ship.Command(enemyCommand, enemyTarget));
		engine.advance(0.1f);
	}

	@Test
	public void beamWearsDownArmorAndRemovesTheShip() {
		step(null, null);
		// One 0.1 s step takes a tenth of BEAM_DAMAGE_PER_SECOND off the enemy's starting armor of
		// 200.
		assertEquals(200f - CombatEngine2.BEAM_DAMAGE_PER_SECOND * 0.1f, enemy.getArmor(), 0.01f);

		// This runs at most 100 more steps, 10 seconds of combat, and stops as soon as the engine
		// no longer lists the enemy.
		for (int i = 0; i < 100 && engine.getEntities().getList(Ship.class).contains(enemy); i++) {
			step(null, null);
		}
		assertFalse(engine.getEntities().getList(Ship.class).contains(enemy));
		assertTrue(engine.getEntities().getList(Ship.class).contains(player));
	}

	@Test
	public void shieldCoveringTheHitStopsTheDamage() {
		for (int i = 0; i < 10; i++) {
			// The shield is raised toward the player's location, which is where the beam comes
			// from.
			step(Ship.CommandType.RAISE_SHIELD, new Vector2f(player.getLocation()));
		}
		assertEquals(200f, enemy.getArmor(), 0f);

		// raised toward the side, the shield leaves the hit point open
		step(Ship.CommandType.RAISE_SHIELD, new Vector2f(100, 100));
		assertTrue(enemy.getArmor() < 200f);
	}
}
