package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

/**
 * The AI of a fighter: it flies and fights as any ship does, its weapon groups run by the fighter
 * branch of the attack controller. No shipped hull carries fighters yet, so nothing creates one.
 */
public class FighterAI extends BasicShipAI {

	public FighterAI(Ship ship) {
		super(ship);
	}
}
