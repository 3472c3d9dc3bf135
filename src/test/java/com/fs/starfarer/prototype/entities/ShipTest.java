/*
 * Drives a single Ship by hand. Each command is given and one advance then runs, so the command
 * applies to that advance only. The tests then read facing, velocity, energy and shield state
 * back.
 */
package com.fs.starfarer.prototype.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.CombatEngine2;
import com.fs.starfarer.prototype.Utils;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * What Ship's commands do to its motion, energy and shield, in the sandbox's engine.
 */
public class ShipTest {

	private Ship ship = new Ship(new CombatEngine2());

	private void command(Ship.CommandType type, Object argument, float amount) {
		ship.giveCommand(new Ship.Command(type, argument));
		ship.advance(amount);
	}

	@Test
	public void turnAndAccelerateUpToMaxSpeed() {
		ship.setFacing(90);
		command(Ship.CommandType.TURN_LEFT, null, 0.5f);
		// Half a second of TURN_LEFT moves the facing from 90 to 150, a turn of 60 degrees.
		assertEquals(150f, ship.getFacing(), 0.001f);

		for (int i = 0; i < 10; i++) command(Ship.CommandType.ACCELERATE, null, 0.1f);
		// Ten 0.1 s steps are enough to reach getMaxSpeed, and the velocity points along the
		// facing of 150.
		assertEquals(ship.getMaxSpeed(), ship.getVelocity().length(), 0.01f);
		assertEquals(150f, Utils.getAngle(ship.getVelocity()), 0.01f);
	}

	@Test
	public void firingAndTheShieldCostEnergyAndTheShieldLastsOnlyWhileCommanded() {
		ship.setEnergyRegen(0);
		command(Ship.CommandType.FIRE, new Vector2f(0, 100), 0.1f);
		assertEquals(480f, ship.getEnergy(), 0.01f);

		command(Ship.CommandType.RAISE_SHIELD, new Vector2f(0, 100), 0.1f);
		// The shield step costs 480 − 459 = 21 energy, and with the regen at 0 nothing is given
		// back between steps.
		assertEquals(459f, ship.getEnergy(), 0.01f);
		assertTrue(ship.getShield().isActive());

		// This advance has no command, so the shield raised in the previous step is expected to
		// drop.
		ship.advance(0.1f);
		assertFalse(ship.getShield().isActive());
	}
}
