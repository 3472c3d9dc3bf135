/*
 * Holds one shared manager, reached through getInstance, that picks each ship's AI plugin; every
 * call makes a new plugin object.
 */
package com.fs.starfarer.launcher;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.ai.FighterAI;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The mods the game runs with, and the choices they may take over from the game, such as the AI a ship
 * flies with. With no mod enabled, the game's own choice stands.
 */
public class ModManager {

	/**
	 * Created once when the class loads.
	 */
	private static ModManager instance = new ModManager();

	public static ModManager getInstance() {
		return instance;
	}

	/**
	 * The AI a ship flies with: a wing's fighter gets the fighter AI, any other ship the basic ship AI.
	 */
	public ShipAIPlugin pickShipAIPlugin(FleetMember member, Ship ship) {
		// Only the ship's wing decides here; the fleet member is not read.
		if (ship.getWing() != null) return new FighterAI(ship);
		return new BasicShipAI(ship);
	}
}
