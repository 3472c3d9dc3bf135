/*
 * Collects one hull's data: the constructor fixes the id and size, and the loader fills the rest
 * through setters and the adders for slots and tags. The slot map, hint set, tag set, engine slot
 * list and Capacity are made with the hull and handed out as the live objects, so callers fill and
 * read them in place; getSystemSlots instead builds a fresh list from the slot map on each call.
 * Sub-specs such as reactor, shield and engine stay null until their setters run.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.util.List;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A hull: its size, sprite and weapon slots from the hull file, and its stats from ship_data.csv.
 */
public class ShipHullSpec implements ShipHullSpecAPI {

	/** What a hull carries: cargo, fuel and crew. */
	public static class Capacity {
		/**
		 * All five start at 0; the Capacity object itself is made with the hull and never
		 * replaced, so it is filled through getCapacity().
		 */
		private float cargo, fuel, fuelPerLY, minCrew, maxCrew;

		public void setCargo(float cargo) {
			this.cargo = cargo;
		}

		public void setFuel(float fuel) {
			this.fuel = fuel;
		}

		public void setFuelPerLY(float fuelPerLY) {
			this.fuelPerLY = fuelPerLY;
		}

		public void setMinCrew(float minCrew) {
			this.minCrew = minCrew;
		}

		public void setMaxCrew(float maxCrew) {
			this.maxCrew = maxCrew;
		}

		public float getCargo() {
			return cargo;
		}

		public float getFuel() {
			return fuel;
		}

		public float getFuelPerLY() {
			return fuelPerLY;
		}

		public float getMinCrew() {
			return minCrew;
		}

		public float getMaxCrew() {
			return maxCrew;
		}
	}

	private String hullId;
	private HullSize hullSize;
	private SpriteSpec spriteSpec;
	/**
	 * A LinkedHashMap keyed by slot id, so slots come back in the order first added; adding a slot
	 * whose id is already present replaces it in its old place, e.g. adding A, B, then a new A
	 * leaves the order A, B with the new A.
	 */
	private Map<String, WeaponSlot> weaponSlots = new LinkedHashMap<String, WeaponSlot>();
	/**
	 * No setter: callers add hints to the set returned by getHints.
	 */
	private EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	/**
	 * A HashSet, so adding a tag twice keeps one copy, and hasTag matches the whole string
	 * exactly, case included.
	 */
	private Set<String> tags = new HashSet<String>();
	private Capacity capacity = new Capacity();

	private String hullName, designation, manufacturer, shipSystemId, shipDefenseId, travelDriveId;
	private float baseValue, mass, maxBurn, suppliesToRecover, suppliesPerMonth, repairPercentPerDay;
	private float crToDeploy, noCRLossSeconds, crLossPerSecond, breakProb, minPieces, maxPieces, rarity;
	private int fleetPoints, fighterBays, ordnancePoints;
	private ValuePairSpec armorSpec;
	private ReactorSpec reactorSpec;
	private EngineSpec engineSpec;
	private ShieldSpec shieldSpec;
	private List<EngineSlot> engineSlots = new ArrayList<EngineSlot>();
	private float maxViewOffset;

	/**
	 * Only id and size are fixed here; reading, e.g., getReactorSpec before setReactorSpec gives
	 * null.
	 */
	public ShipHullSpec(String hullId, HullSize hullSize) {
		this.hullId = hullId;
		this.hullSize = hullSize;
	}

	public String getHullId() {
		return hullId;
	}

	public HullSize getHullSize() {
		return hullSize;
	}

	public SpriteSpec getSpriteSpec() {
		return spriteSpec;
	}

	public void setSpriteSpec(SpriteSpec spriteSpec) {
		this.spriteSpec = spriteSpec;
	}

	public void addWeaponSlot(WeaponSlot slot) {
		weaponSlots.put(slot.getId(), slot);
	}

	public WeaponSlot getWeaponSlot(String id) {
		return weaponSlots.get(id);
	}

	public Collection<WeaponSlot> getAllWeaponSlots() {
		// A live view of the map's values: it follows later additions, and removing through it
		// removes the slot from the hull.
		return weaponSlots.values();
	}

	public EnumSet<ShipTypeHints> getHints() {
		return hints;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Capacity getCapacity() {
		return capacity;
	}

	public String getHullName() {
		return hullName;
	}

	public void setHullName(String hullName) {
		this.hullName = hullName;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setShipSystemId(String shipSystemId) {
		this.shipSystemId = shipSystemId;
	}

	public String getShipDefenseId() {
		return shipDefenseId;
	}

	public void setShipDefenseId(String shipDefenseId) {
		this.shipDefenseId = shipDefenseId;
	}

	public String getTravelDriveId() {
		return travelDriveId;
	}

	public void setTravelDriveId(String travelDriveId) {
		this.travelDriveId = travelDriveId;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	public void setFighterBays(int fighterBays) {
		this.fighterBays = fighterBays;
	}

	public void setOrdnancePoints(int ordnancePoints) {
		this.ordnancePoints = ordnancePoints;
	}

	public ValuePairSpec getArmorSpec() {
		return armorSpec;
	}

	public void setArmorSpec(ValuePairSpec armorSpec) {
		this.armorSpec = armorSpec;
	}

	public ReactorSpec getReactorSpec() {
		return reactorSpec;
	}

	public void setReactorSpec(ReactorSpec reactorSpec) {
		this.reactorSpec = reactorSpec;
	}

	/**
	 * Returns the field as EngineSpecAPI while the setter takes the concrete EngineSpec, so
	 * callers needing EngineSpec's own methods must cast.
	 */
	public EngineSpecAPI getEngineSpec() {
		return engineSpec;
	}

	public void setEngineSpec(EngineSpec engineSpec) {
		this.engineSpec = engineSpec;
	}

	public ShieldSpec getShieldSpec() {
		return shieldSpec;
	}

	public void setShieldSpec(ShieldSpec shieldSpec) {
		this.shieldSpec = shieldSpec;
	}

	public void setMaxBurn(float maxBurn) {
		this.maxBurn = maxBurn;
	}

	public void setSuppliesToRecover(float suppliesToRecover) {
		this.suppliesToRecover = suppliesToRecover;
	}

	public void setSuppliesPerMonth(float suppliesPerMonth) {
		this.suppliesPerMonth = suppliesPerMonth;
	}

	public void setRepairPercentPerDay(float repairPercentPerDay) {
		this.repairPercentPerDay = repairPercentPerDay;
	}

	public void setCRToDeploy(float crToDeploy) {
		this.crToDeploy = crToDeploy;
	}

	public void setNoCRLossSeconds(float noCRLossSeconds) {
		this.noCRLossSeconds = noCRLossSeconds;
	}

	public void setCRLossPerSecond(float crLossPerSecond) {
		this.crLossPerSecond = crLossPerSecond;
	}

	public void setBreakProb(float breakProb) {
		this.breakProb = breakProb;
	}

	public void setMinPieces(float minPieces) {
		this.minPieces = minPieces;
	}

	public void setMaxPieces(float maxPieces) {
		this.maxPieces = maxPieces;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public int getFighterBays() {
		return fighterBays;
	}

	public float getMass() {
		return mass;
	}

	/**
	 * The live list; engine slots are added by calling add on it, since the class has no adder of
	 * its own.
	 */
	public List<EngineSlot> getEngineSlots() {
		return engineSlots;
	}

	public float getMaxViewOffset() {
		return maxViewOffset;
	}

	public void setMaxViewOffset(float maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public String getShipSystemId() {
		return shipSystemId;
	}

	public List<WeaponSlot> getSystemSlots() {
		// A new list each call, in the slot map's order, and empty rather than null when no slot
		// is a system slot. These are the slots a WEAPON_GROUP ship system fires from.
		List<WeaponSlot> result = new ArrayList<WeaponSlot>();
		for (WeaponSlot slot : weaponSlots.values()) {
			if (slot.isSystemSlot()) result.add(slot);
		}
		return result;
	}

	/** Seconds the hull fights at peak readiness before its combat readiness starts to fall. */
	public float getNoCRLossSeconds() {
		return noCRLossSeconds;
	}

	/** What deploying a ship of this hull costs. */
	public int getFleetPoints() {
		return fleetPoints;
	}

	/** The id of the hull's description text. */
	public String getDescriptionId() {
		// The hull id doubles as the description id, so changing a hull's id also changes which
		// description is looked up.
		return getHullId();
	}

	/** The fastest burn level a ship of this hull travels at in the campaign. */
	public float getMaxBurn() {
		return maxBurn;
	}

	/** Supplies a ship of this hull uses in a month. */
	public float getSuppliesPerMonth() {
		return suppliesPerMonth;
	}
}
