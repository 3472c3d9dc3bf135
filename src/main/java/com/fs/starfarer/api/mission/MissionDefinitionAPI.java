package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.tutorial.TutorialStep;

/**
 * What a mission script may set up: each side's fleet and goal, the ships in it, the map bounds
 * and the asteroid fields and planets on the map.
 */
public interface MissionDefinitionAPI {
	
	/**
	 * Sets a side's goal and the prefix its ship names carry (e.g. "ISS"; may be empty).
	 */
	void initFleet(FleetSide side, String fleetPrefix, FleetGoal goal);
	
	/**
	 * Adds a ship of the given variant to a side. The ship name, without the fleet prefix, may be
	 * null to let the game pick one. At most one ship, on the player's side, should be the flagship.
	 */
	void addToFleet(FleetSide side, String variantId, String shipName, boolean isFlagship);
	
	/**
	 * Sets the map's bounds in world units.
	 */
	void initMap(float minX, float maxX, float minY, float maxY);
	
	/**
	 * Adds a band of asteroids centred at (x, y), running along angle (degrees), width units wide,
	 * with quantity asteroids drifting along the band at between minSpeed and maxSpeed.
	 */
	void addAsteroidField(float x, float y, float angle, float width, float minSpeed, float maxSpeed, int quantity);

	/**
	 * Places a planet, or a star (a type whose name starts with "star"), of a type from
	 * data/config/planets.json centred at (x, y).
	 */
	void addPlanet(float x, float y, float radius, String type, float gravity);

	/**
	 * Adds a ship of the given variant (or, by a fighter wing's id, a wing) to a side's reserves: it
	 * enters the battle only when deployed. The ship name may be null.
	 */
	void addToReserves(FleetSide side, String variantId, String shipName);

	/**
	 * Places an objective ("nav_buoy", "sensor_array" or "comm_relay") at a point of the map.
	 */
	void addObjective(float x, float y, String type);

	/**
	 * Adds a step to the tutorial the mission runs; the steps run in the order added.
	 */
	void addTutorialStep(TutorialStep step);
}
