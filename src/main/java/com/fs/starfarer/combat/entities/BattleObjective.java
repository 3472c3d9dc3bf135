package com.fs.starfarer.combat.entities;

/**
 * An objective on the battlefield (a point the fleets fight to hold). The shipped missions place
 * none.
 */
public class BattleObjective {

	// HUD side (needed)
	private int owner = 100;
	private org.lwjgl.util.vector.Vector2f location = new org.lwjgl.util.vector.Vector2f();

	/** The side holding the objective; 100 while no side holds it. */
	public int getOwner() {
		return owner;
	}

	public org.lwjgl.util.vector.Vector2f getLocation() {
		return location;
	}
}
