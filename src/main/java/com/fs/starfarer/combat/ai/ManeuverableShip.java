/*
 * Lets steering code drive any object that exposes its motion state, its engine controller and a
 * way to take commands.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;

import org.lwjgl.util.vector.Vector2f;

/**
 * What low-level steering needs of a ship: where it is, how it moves and turns, its engines, and a
 * way to give it commands.
 */
public interface ManeuverableShip {
	Vector2f getLocation();
	float getFacing();
	Vector2f getVelocity();
	float getAngularVelocity();
	EngineController getEngineController();
	void giveCommand(Ship.ShipCommand command);
}
