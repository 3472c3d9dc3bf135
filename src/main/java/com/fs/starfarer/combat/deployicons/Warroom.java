package com.fs.starfarer.combat.deployicons;

/**
 * The command map: the battle seen from above, with an icon for each ship and objective.
 */
public class Warroom {

	/** Something on the map that the view can follow. */
	public interface Entity {
	}
}
