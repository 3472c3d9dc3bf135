/*
 * Collects a mission's setup for the combat screen to read, and does nothing else. The setup is
 * each side's goal, fleet prefix, ordered ships and reserves, the map bounds, asteroid fields,
 * planets, objectives and tutorial steps. A mission script calls the add and init methods in any
 * order, and the screen then reads the getters. The getters hand out the live lists, so whatever
 * changes them changes this definition.
 */
package com.fs.starfarer.title.Object;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.tutorial.TutorialStep;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Records what a mission script sets up (each side's goal, prefix and ships in order, the map
 * bounds, the asteroid fields and the planets) for the combat screen to read. It calls nothing in
 * the engine.
 */
public class MissionDefinition implements MissionDefinitionAPI {
	
	/**
	 * One ship added to a side: its variant id, its name (null when the script gave none), whether
	 * it is the flagship, and the CR it enters the battle at (negative for its member's default).
	 */
	public static class ShipEntry {
		private String variantId;
		private String shipName;
		private boolean flagship;
		/**
		 * Negative means the ship uses its member's default CR. Only the five-argument addToFleet
		 * overwrites it.
		 */
		private float cr = -1f;
		
		public ShipEntry(String variantId, String shipName, boolean flagship) {
			this.variantId = variantId;
			this.shipName = shipName;
			this.flagship = flagship;
		}
		
		public String getVariantId() {
			return variantId;
		}
		
		public String getShipName() {
			return shipName;
		}
		
		public boolean isFlagship() {
			return flagship;
		}

		public float getCR() {
			return cr;
		}
	}
	
	/**
	 * One asteroid field, as addAsteroidField describes it.
	 */
	public static class AsteroidField {
		private float x, y, angle, width, minSpeed, maxSpeed;
		private int quantity;
		
		public AsteroidField(float x, float y, float angle, float width, float minSpeed, float maxSpeed, int quantity) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.width = width;
			this.minSpeed = minSpeed;
			this.maxSpeed = maxSpeed;
			this.quantity = quantity;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public float getAngle() {
			return angle;
		}
		
		public float getWidth() {
			return width;
		}
		
		public float getMinSpeed() {
			return minSpeed;
		}
		
		public float getMaxSpeed() {
			return maxSpeed;
		}
		
		public int getQuantity() {
			return quantity;
		}
	}
	
	/**
	 * goals and prefixes stay empty for a side until initFleet runs for it. Calling it again for a
	 * side replaces both.
	 */
	private Map<FleetSide, FleetGoal> goals = new EnumMap<FleetSide, FleetGoal>(FleetSide.class);
	private Map<FleetSide, String> prefixes = new EnumMap<FleetSide, String>(FleetSide.class);
	/**
	 * Every FleetSide gets a list in the constructor, so getShips never returns null and
	 * addToFleet needs no existence check.
	 */
	private Map<FleetSide, List<ShipEntry>> ships = new EnumMap<FleetSide, List<ShipEntry>>(FleetSide.class);
	private List<AsteroidField> asteroidFields = new ArrayList<AsteroidField>();
	private List<Planet> planets = new ArrayList<Planet>();
	/**
	 * All four bounds are 0 until initMap runs.
	 */
	private float minX, maxX, minY, maxY;
	
	public MissionDefinition() {
		// Filling one list per enum constant up front is what lets ships.get(side) be used without
		// a null check everywhere else.
		for (FleetSide side : FleetSide.values()) {
			ships.put(side, new ArrayList<ShipEntry>());
		}
	}
	
	public void initFleet(FleetSide side, String fleetPrefix, FleetGoal goal) {
		prefixes.put(side, fleetPrefix);
		goals.put(side, goal);
	}
	
	public void addToFleet(FleetSide side, String variantId, String shipName, boolean isFlagship) {
		ships.get(side).add(new ShipEntry(variantId, shipName, isFlagship));
	}

	/** A ship that enters the battle at the given CR, as a campaign fleet's member has it. */
	public void addToFleet(FleetSide side, String variantId, String shipName, boolean isFlagship, float cr) {
		// cr is set straight on the entry, since ShipEntry has no constructor or setter that takes
		// it.
		ShipEntry entry = new ShipEntry(variantId, shipName, isFlagship);
		entry.cr = cr;
		ships.get(side).add(entry);
	}
	
	public void initMap(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
	
	public void addAsteroidField(float x, float y, float angle, float width, float minSpeed, float maxSpeed, int quantity) {
		asteroidFields.add(new AsteroidField(x, y, angle, width, minSpeed, maxSpeed, quantity));
	}
	
	public void addPlanet(float x, float y, float radius, String type, float gravity) {
		// The arguments go to Planet in a different order from this method's: type, radius,
		// gravity, then the position as a Vector2f made from x and y.
		planets.add(new Planet(type, radius, gravity, new Vector2f(x, y)));
	}
	
	/**
	 * Null until initFleet is called for the side.
	 */
	public FleetGoal getGoal(FleetSide side) {
		return goals.get(side);
	}
	
	/**
	 * Null until initFleet is called for the side.
	 */
	public String getFleetPrefix(FleetSide side) {
		return prefixes.get(side);
	}
	
	/**
	 * The side's ships in the order they were added; empty when none were.
	 */
	public List<ShipEntry> getShips(FleetSide side) {
		return ships.get(side);
	}
	
	public float getMinX() {
		return minX;
	}
	
	public float getMaxX() {
		return maxX;
	}
	
	public float getMinY() {
		return minY;
	}
	
	public float getMaxY() {
		return maxY;
	}
	
	public List<AsteroidField> getAsteroidFields() {
		return asteroidFields;
	}
	
	public List<Planet> getPlanets() {
		return planets;
	}

	/** An objective the mission places: its kind and where. */
	public static class ObjectiveEntry {
		private float x, y;
		private String type;

		public ObjectiveEntry(float x, float y, String type) {
			this.x = x;
			this.y = y;
			this.type = type;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * Unlike ships, a side's list here is created only when its first reserve is added.
	 */
	private Map<FleetSide, List<ShipEntry>> reserves = new EnumMap<FleetSide, List<ShipEntry>>(FleetSide.class);
	private List<ObjectiveEntry> objectives = new ArrayList<ObjectiveEntry>();
	private List<TutorialStep> tutorialSteps = new ArrayList<TutorialStep>();

	public void addToReserves(FleetSide side, String variantId, String shipName) {
		if (!reserves.containsKey(side)) reserves.put(side, new ArrayList<ShipEntry>());
		// Reserves are never flagships, and their CR stays at the -1 default.
		reserves.get(side).add(new ShipEntry(variantId, shipName, false));
	}

	public void addObjective(float x, float y, String type) {
		objectives.add(new ObjectiveEntry(x, y, type));
	}

	public void addTutorialStep(TutorialStep step) {
		tutorialSteps.add(step);
	}

	/** The side's reserves in the order they were added; empty when none were. */
	public List<ShipEntry> getReserves(FleetSide side) {
		List<ShipEntry> list = reserves.get(side);
		// A side with no reserves gets a new empty list that is not stored, so adding to it leaves
		// the definition unchanged.
		return list == null ? new ArrayList<ShipEntry>() : list;
	}

	public List<ObjectiveEntry> getObjectives() {
		return objectives;
	}

	public List<TutorialStep> getTutorialSteps() {
		return tutorialSteps;
	}
}
