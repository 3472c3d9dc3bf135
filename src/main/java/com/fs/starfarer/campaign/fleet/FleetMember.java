package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.rpg.Person;

/**
 * A ship or a fighter wing in a fleet, built on a variant: its owner, name, commander, readiness, the damage
 * it carries and its temporary effects.
 */
public class FleetMember {

	private static long nextId = 0;

	private String id;
	private int owner;
	private HullVariantSpec variant;
	private FleetMemberType type;
	private String shipName;
	private boolean ally;
	private Person fleetCommander;
	private RepairTracker repairTracker = new RepairTracker();
	private FleetMemberStatus status = new FleetMemberStatus();
	private BuffManager buffManager = new BuffManager();

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		this.owner = owner;
		this.variant = variant;
		this.type = type;
		id = "" + (nextId++);
	}

	public String getId() {
		return id;
	}

	public int getOwner() {
		return owner;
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

	public boolean isAlly() {
		return ally;
	}

	public void setAlly(boolean ally) {
		this.ally = ally;
	}

	public Person getFleetCommander() {
		return fleetCommander;
	}

	public void setFleetCommander(Person fleetCommander) {
		this.fleetCommander = fleetCommander;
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

	/**
	 * Applies the member's readiness to the stats of a ship being built for it.
	 */
	public void updateStatsBasedOnCrew(ShipStats stats) {
		RepairTracker.applyCRToStats(repairTracker.getCR(), stats, variant.getHullSize());
	}

	// fleet-command side
	private com.fs.starfarer.loading.specs.FighterWingSpec wingSpec;
	private ShipStats stats;

	/** A fighter wing of the wing spec with this id. */
	public static FleetMember createWing(int owner, String wingId) {
		com.fs.starfarer.loading.specs.FighterWingSpec spec = com.fs.starfarer.loading.SpecLoader.loadFighterWing(wingId);
		FleetMember member = new FleetMember(owner, com.fs.starfarer.loading.ShipSpecRegistry.getVariant(spec.getVariantId()), FleetMemberType.FIGHTER_WING);
		member.wingSpec = spec;
		return member;
	}

	/** The wing's spec, or null for a ship. */
	public com.fs.starfarer.loading.specs.FighterWingSpec getWingSpec() {
		return wingSpec;
	}

	/** The wing's id for a wing, else the variant's. */
	public String getSpecId() {
		return wingSpec != null ? wingSpec.getId() : variant.getHullVariantId();
	}

	public com.fs.starfarer.loading.specs.ShipHullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	/** What deploying the member costs: the wing's fleet points, or its hull's. */
	public int getDeploymentPointsCost() {
		if (wingSpec != null) return wingSpec.getFleetPoints();
		return variant.getHullSpec().getFleetPoints();
	}

	/** A ship whose hull has fighter bays. */
	public boolean isCarrier() {
		return !isFighterWing() && variant.getHullSpec().getFighterBays() > 0;
	}

	/** A ship not meant for fighting (its hull says so). */
	public boolean isCivilian() {
		return variant.getHullSpec().getHints().contains(com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints.CIVILIAN);
	}

	public boolean isFrigate() {
		return !isFighterWing() && variant.getHullSize() == com.fs.starfarer.api.combat.ShipAPI.HullSize.FRIGATE;
	}

	public boolean isDestroyer() {
		return !isFighterWing() && variant.getHullSize() == com.fs.starfarer.api.combat.ShipAPI.HullSize.DESTROYER;
	}

	/** The stats a ship of the member would have, at its hull's values. */
	public ShipStats getStats() {
		if (stats == null) stats = ShipStats.create(variant);
		return stats;
	}
}
