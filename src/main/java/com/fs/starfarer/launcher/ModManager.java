package com.fs.starfarer.launcher;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The mods the game runs with, and the choices they may take over from the game, such as the AI a ship
 * flies with. With no mod enabled, none is taken over.
 */
public class ModManager {

	private static ModManager instance = new ModManager();

	public static ModManager getInstance() {
		return instance;
	}

	/**
	 * The AI an enabled mod picks for a ship, or null when no mod picks one and the game's own AI flies it.
	 */
	public ShipAIPlugin pickShipAIPlugin(FleetMember member, Ship ship) {
		return null;
	}
}
