package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides each frame when a ship uses its ship system.
 */
public interface ShipAI {
	/**
	 * @param lead the direction the ship's target will be in when shots reach it, relative to the ship
	 * @param fleetLocation the middle of the ship's own fleet
	 * @param dangerTarget the enemy the ship is fighting, or null
	 */
	void updateAI(float amount, Vector2f lead, Vector2f fleetLocation, Ship dangerTarget);
}
