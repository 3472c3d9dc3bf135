/*
 * Adds nothing to BasicShipAI: a drone runs the basic ship AI unchanged, built from the drone's
 * own ship.
 */
package com.fs.starfarer.combat.ai.system.drones;

import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The AI of a drone launched by a ship system; its mothership is kept under the
 * DRONE_MOTHERSHIP flag. No shipped system launches drones yet, so nothing creates one.
 */
public class DroneAI extends BasicShipAI {

	public DroneAI(Ship ship) {
		super(ship);
	}
}
