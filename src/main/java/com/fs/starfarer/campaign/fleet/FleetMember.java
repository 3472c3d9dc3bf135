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
}
