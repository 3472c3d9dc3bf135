package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

/**
 * Applies an assigned destination, facing and target to the ship it drives.
 */
public interface ShipAIHandler {

	void applyOrders(float amount, TargetContext targetContext, Vector2f assignedDestination, Vector2f assignedFacing, Ship assignedTarget);
	
	AIEvaluator getManeuver();
	
	boolean isHolding();
	
	boolean isEscorting();

	/** Forgets any state kept between frames. */
	void reset();

	/** Whether the defence it drives (shield or phase cloak) is up. */
	boolean isShieldActive();

}
