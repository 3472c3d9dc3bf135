package com.fs.starfarer.prototype.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.Engine;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/**
 * What Ship's commands do to its motion, energy, shield and beam.
 */
public class ShipTest {

	private List<Beam> beams = new ArrayList<Beam>();
	private Ship ship = new Ship(new Engine() {
		public void addBeam(Beam beam) {
			beams.add(beam);
		}

		public void removeBeam(Beam beam) {
			beams.remove(beam);
		}
	});

	private void command(Ship.CommandType type, Object argument, float amount) {
		ship.giveCommand(new Ship.Command(type, argument));
		ship.advance(amount);
	}

	@Test
	public void turnAndAccelerateUpToMaxSpeed() {
		ship.setFacing(90);
		command(Ship.CommandType.TURN_LEFT, null, 0.5f);
		assertEquals(150f, ship.getFacing(), 0.001f);

		for (int i = 0; i < 10; i++) command(Ship.CommandType.ACCELERATE, null, 0.1f);
		assertEquals(ship.getMaxSpeed(), ship.getVelocity().length(), 0.01f);
		assertEquals(150f, Utils.getAngle(ship.getVelocity()), 0.01f);
	}

	@Test
	public void beamAndShieldLastOnlyWhileCommanded() {
		ship.setEnergyRegen(0);
		command(Ship.CommandType.FIRE, new Vector2f(0, 100), 0.1f);
		assertEquals(1, beams.size());
		// 90 degrees off the nose, clamped to the 120-degree coverage's edge at 60
		assertEquals(150f, beams.get(0).getTo().x, 0.01f);
		assertEquals(259.81f, beams.get(0).getTo().y, 0.01f);
		assertEquals(480f, ship.getEnergy(), 0.01f);

		command(Ship.CommandType.RAISE_SHIELD, new Vector2f(0, 100), 0.1f);
		assertTrue(beams.isEmpty());
		assertEquals(459f, ship.getEnergy(), 0.01f);
		assertTrue(ship.getShield().isActive());

		ship.advance(0.1f);
		assertFalse(ship.getShield().isActive());
	}
}
