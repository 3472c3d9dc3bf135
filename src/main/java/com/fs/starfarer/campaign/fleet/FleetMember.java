/*
 * Wraps a hull variant with per-member state; most figures (cargo, fuel, crew room, fleet points,
 * burn) are read from the variant's hull spec on every call. Ids come from a static counter shared
 * by all members, and readResolve keeps them unique across loads. Fighter wings use the same class
 * with the FIGHTER_WING type and an attached wing spec, and several queries treat them separately.
 * Combat stats are built lazily once and cached, while updateStatsBasedOnCrew applies readiness to
 * whatever stats object it is given.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.SpecLoader;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipHullSpec;
import com.fs.starfarer.rpg.Person;

/**
 * A ship or a fighter wing in a fleet, built on a variant: its owner, name, commander, readiness, the damage
 * it carries, its temporary effects, and in the campaign the fleet it belongs to, whether it is mothballed,
 * and the cargo, fuel and crew room its hull gives. A save keeps the variant by its id.
 */
public class FleetMember {

	/**
	 * The next id to hand out; shared by all members and advanced past loaded ids.
	 */
	private static long nextId = 0;

	private String id;
	private int owner;
	/**
	 * Not saved; rebuilt from variantId when the member is loaded.
	 */
	private transient HullVariantSpec variant;
	private String variantId;
	private FleetMemberType type;
	private String shipName;
	private boolean ally;
	private boolean mothballed;
	private Person fleetCommander;
	private FleetData fleetData;
	private RepairTracker repairTracker = new RepairTracker();
	private FleetMemberStatus status = new FleetMemberStatus();
	private BuffManager buffManager = new BuffManager();

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		this.owner = owner;
		this.variant = variant;
		this.type = type;
		variantId = variant.getHullVariantId();
		// Ids are the counter's value as decimal text, which readResolve relies on when it parses
		// them back.
		id = "" + (nextId++);
	}

	/** Looks the variant up again after loading. */
	Object readResolve() {
		variant = ShipSpecRegistry.getVariant(variantId);
		// Moves the counter past every loaded id so members created after a load can't reuse a
		// saved one; loading ids 0 to 41 leaves nextId at 42.
		nextId = Math.max(nextId, Long.parseLong(id) + 1);
		return this;
	}

	public String getId() {
		return id;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public FleetMemberType getType() {
		return type;
	}

	public boolean isFighterWing() {
		return type == FleetMemberType.FIGHTER_WING;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	/** The ship's name, or for a wing (or an unnamed ship) its hull's name. */
	public String getShortName() {
		// A wing always shows its hull name plus " wing", even when a ship name was set; an
		// unnamed ship shows the bare hull name.
		if (isFighterWing() || shipName == null) return variant.getHullSpec().getHullName() + (isFighterWing() ? " wing" : "");
		return shipName;
	}

	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	public boolean isMothballed() {
		return mothballed;
	}

	public void setMothballed(boolean mothballed) {
		this.mothballed = mothballed;
	}

	public Person getFleetCommander() {
		return fleetCommander;
	}

	public void setFleetCommander(Person fleetCommander) {
		this.fleetCommander = fleetCommander;
	}

	/** The fleet the member is in; null outside any fleet. */
	public FleetData getFleetData() {
		return fleetData;
	}

	public void setFleetData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	public RepairTracker getRepairTracker() {
		return repairTracker;
	}

	public FleetMemberStatus getStatus() {
		return status;
	}

	public BuffManager getBuffManager() {
		return buffManager;
	}

	public float getCR() {
		return repairTracker.getCR();
	}

	public float getBaseCR() {
		return repairTracker.getBaseCR();
	}

	public float getFleetPointCost() {
		return getHullSpec().getFleetPoints();
	}

	public float getCargoCapacity() {
		return getHullSpec().getCapacity().getCargo();
	}

	public float getFuelCapacity() {
		return getHullSpec().getCapacity().getFuel();
	}

	public float getMinCrew() {
		return getHullSpec().getCapacity().getMinCrew();
	}

	public float getMaxCrew() {
		return getHullSpec().getCapacity().getMaxCrew();
	}

	/** Supplies used per month; a mothballed ship uses a tenth as much. */
	public float getSuppliesPerMonth() {
		float s = getHullSpec().getSuppliesPerMonth();
		// Example: a hull using 10 a month costs 1 while mothballed.
		return mothballed ? s * 0.1f : s;
	}

	/** The fastest burn level the ship can travel at in the campaign. */
	public float getMaxBurn() {
		return getHullSpec().getMaxBurn();
	}

	/**
	 * Applies the member's readiness to the stats of a ship being built for it.
	 */
	public void updateStatsBasedOnCrew(ShipStats stats) {
		// Reads only the tracker's current CR, not any crew count.
		RepairTracker.applyCRToStats(repairTracker.getCR(), stats, variant.getHullSize());
	}

	private FighterWingSpec wingSpec;
	private ShipStats stats;

	/** A fighter wing of the wing spec with this id. */
	public static FleetMember createWing(int owner, String wingId) {
		FighterWingSpec spec = SpecLoader.loadFighterWing(wingId);
		// The variant comes from the wing spec, so the member's hull is the fighter's hull;
		// wingSpec is set only here, which is why it stays null for ships.
		FleetMember member = new FleetMember(owner, ShipSpecRegistry.getVariant(spec.getVariantId()), FleetMemberType.FIGHTER_WING);
		member.wingSpec = spec;
		return member;
	}

	/** The wing's spec, or null for a ship. */
	public FighterWingSpec getWingSpec() {
		return wingSpec;
	}

	/** The wing's id for a wing, else the variant's. */
	public String getSpecId() {
		return wingSpec != null ? wingSpec.getId() : variant.getHullVariantId();
	}

	public ShipHullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	/** What deploying the member costs: the wing's fleet points, or its hull's. */
	public int getDeploymentPointsCost() {
		// For a wing this can differ from getFleetPointCost, which always reads the fighter hull's
		// points.
		if (wingSpec != null) return wingSpec.getFleetPoints();
		return variant.getHullSpec().getFleetPoints();
	}

	/** A ship whose hull has fighter bays. */
	public boolean isCarrier() {
		// Wings are excluded even if their hull reports bays.
		return !isFighterWing() && variant.getHullSpec().getFighterBays() > 0;
	}

	/** A ship not meant for fighting (its hull says so). */
	public boolean isCivilian() {
		return variant.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.CIVILIAN);
	}

	public boolean isFrigate() {
		return !isFighterWing() && variant.getHullSize() == ShipAPI.HullSize.FRIGATE;
	}

	public boolean isDestroyer() {
		return !isFighterWing() && variant.getHullSize() == ShipAPI.HullSize.DESTROYER;
	}

	/** The stats a ship of the member would have, at its hull's values. */
	public ShipStats getStats() {
		if (stats == null) {
			// Built from the variant on the first call and cached; later calls return the same
			// object, so modifiers applied to it persist, and setFleetMember links it back to this
			// member.
			stats = ShipStats.create(variant);
			stats.setFleetMember(this);
		}
		return stats;
	}
}
