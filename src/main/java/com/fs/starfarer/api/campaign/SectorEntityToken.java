/*
 * Base contract for sector entities: position, velocity and radius, the location holding them,
 * plus an optional market and rule memory; fleets, planets and jump points extend it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something that stands at a place in the sector: a planet, a fleet, a terrain field.
 */
public interface SectorEntityToken {

	/** How much of an entity another fleet can make out. */
	public static enum VisibilityLevel {
		/**
		 * The entity cannot be made out at all.
		 */
		NONE,
		SENSOR_CONTACT,
		COMPOSITION_DETAILS,
	}

	String getId();
	String getName();
	Vector2f getLocation();
	Vector2f getVelocity();
	float getRadius();
	/** Whether the entity is in the location the player is viewing. */
	boolean isInCurrentLocation();
	LocationAPI getContainingLocation();
	/** The entity's market, or null for one without. */
	MarketAPI getMarket();
	/** The entity's rule variables. */
	MemoryAPI getMemory();
}
