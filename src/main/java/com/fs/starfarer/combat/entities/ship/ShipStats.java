/*
 * Holds a ship's modifiable stats as MutableStat and StatBonus objects that other code adds
 * modifiers to and reads modified values from. create sets the engine, reactor and sensor stats
 * from a variant's hull spec. The other stats start at neutral values: 0 for additive boosts and 1
 * for multipliers. Every getter returns the field itself, so a modifier added through it changes
 * the stat for every later reader.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.EngineSpecAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ReactorSpec;
import com.fs.starfarer.util.DynamicStats;

/**
 * A ship's stats, started from its hull's values; skills, hull mods and buffs modify them before and after the
 * combat ship is built.
 */
public class ShipStats implements MutableShipStatsAPI {

	/**
	 * The engine and flux stats stay null unless create fills them, so an instance built directly
	 * has none.
	 */
	private MutableStat maxSpeed;
	private MutableStat acceleration;
	private MutableStat deceleration;
	private MutableStat maxTurnRate;
	private MutableStat turnAcceleration;
	private MutableStat fluxCapacity;
	private MutableStat fluxDissipation;
	private StatBonus hullBonus = new StatBonus();
	private StatBonus armorBonus = new StatBonus();
	private StatBonus shieldArcBonus = new StatBonus();
	private StatBonus systemUsesBonus = new StatBonus();
	private StatBonus systemRegenBonus = new StatBonus();
	/**
	 * Null until setFleetMember is called.
	 */
	private FleetMember fleetMember;

	/**
	 * Stats at the hull's values for engine and reactor, unmodified.
	 */
	public static ShipStats create(HullVariantSpec variant) {
		ShipStats stats = new ShipStats();
		EngineSpecAPI engine = variant.getHullSpec().getEngineSpec();
		// The hull's value becomes each stat's base, and later modifiers act on top of it.
		stats.maxSpeed = new MutableStat(engine.getMaxSpeed());
		stats.acceleration = new MutableStat(engine.getAcceleration());
		stats.deceleration = new MutableStat(engine.getDeceleration());
		stats.maxTurnRate = new MutableStat(engine.getMaxTurnRate());
		stats.turnAcceleration = new MutableStat(engine.getTurnAcceleration());
		ReactorSpec reactor = variant.getHullSpec().getReactorSpec();
		stats.fluxCapacity = new MutableStat(reactor.getMaxFlux());
		stats.fluxDissipation = new MutableStat(reactor.getDissipation());
		// Profile and strength share one base per hull size; a cruiser starts both at 90.
		float sensors = getBaseSensors(variant.getHullSize());
		stats.sensorProfile = new MutableStat(sensors);
		stats.sensorStrength = new MutableStat(sensors);
		return stats;
	}

	/**
	 * Field initialisers run during construction, before create assigns these fields, so the
	 * values create sets are the ones kept.
	 */
	private MutableStat sensorProfile = new MutableStat(0f);
	private MutableStat sensorStrength = new MutableStat(0f);

	/** The base sensor profile and strength of a hull size: how far away it is seen, and how far it sees. */
	public static float getBaseSensors(ShipAPI.HullSize size) {
		// A null size gives 0, and any size not listed gives 5.
		if (size == null) return 0f;
		switch (size) {
		case FRIGATE: return 30f;
		case DESTROYER: return 60f;
		case CRUISER: return 90f;
		case CAPITAL_SHIP: return 150f;
		default: return 5f;
		}
	}

	/** How visible the ship makes its fleet to others' sensors. */
	public MutableStat getSensorProfile() {
		return sensorProfile;
	}

	/** How much the ship adds to its fleet's sensor range. */
	public MutableStat getSensorStrength() {
		return sensorStrength;
	}

	public void setFleetMember(FleetMember fleetMember) {
		this.fleetMember = fleetMember;
	}

	public FleetMember getFleetMember() {
		return fleetMember;
	}

	public MutableStat getMaxSpeed() {
		return maxSpeed;
	}

	public MutableStat getAcceleration() {
		return acceleration;
	}

	public MutableStat getDeceleration() {
		return deceleration;
	}

	public MutableStat getMaxTurnRate() {
		return maxTurnRate;
	}

	public MutableStat getTurnAcceleration() {
		return turnAcceleration;
	}

	public MutableStat getFluxCapacity() {
		return fluxCapacity;
	}

	public MutableStat getFluxDissipation() {
		return fluxDissipation;
	}

	public StatBonus getHullBonus() {
		return hullBonus;
	}

	/** Modifies the hull's armor rating. */
	public StatBonus getArmorBonus() {
		return armorBonus;
	}

	/** Modifies the arc the shield covers, in degrees. */
	public StatBonus getShieldArcBonus() {
		return shieldArcBonus;
	}

	/** Modifies how many times the ship system can be used. */
	public StatBonus getSystemUsesBonus() {
		return systemUsesBonus;
	}

	/** Modifies how fast the ship system's uses come back. */
	public StatBonus getSystemRegenBonus() {
		return systemRegenBonus;
	}

	private DynamicStats dynamic = new DynamicStats();
	/**
	 * Additive stats start at 0 and the multipliers below start at 1, so none of them has any
	 * effect until modified.
	 */
	private MutableStat zeroFluxSpeedBoost = new MutableStat(0f);
	private MutableStat zeroFluxMinimumFluxLevel = new MutableStat(0f);
	private MutableStat timeMult = new MutableStat(1f);
	private MutableStat hullDamageTakenMult = new MutableStat(1f);
	private MutableStat missileWeaponDamageMult = new MutableStat(1f);
	private StatBonus peakCRDuration = new StatBonus();
	private StatBonus missileMaxSpeedBonus = new StatBonus();
	private StatBonus sightRadiusMod = new StatBonus();

	/** Bonuses kept by id for what has no stat of its own. */
	public DynamicStats getDynamic() {
		return dynamic;
	}

	/** Extra top speed while the ship has no flux. */
	public MutableStat getZeroFluxSpeedBoost() {
		return zeroFluxSpeedBoost;
	}

	/** The flux level at or under which the zero-flux boost still holds. */
	public MutableStat getZeroFluxMinimumFluxLevel() {
		return zeroFluxMinimumFluxLevel;
	}

	/** How much faster than the battle the ship's time runs. */
	public MutableStat getTimeMult() {
		return timeMult;
	}

	public MutableStat getHullDamageTakenMult() {
		return hullDamageTakenMult;
	}

	public MutableStat getMissileWeaponDamageMult() {
		return missileWeaponDamageMult;
	}

	/** Modifies the seconds the ship fights at peak readiness. */
	public StatBonus getPeakCRDuration() {
		return peakCRDuration;
	}

	public StatBonus getMissileMaxSpeedBonus() {
		return missileMaxSpeedBonus;
	}

	/** Modifies how far the ship sees. */
	public StatBonus getSightRadiusMod() {
		return sightRadiusMod;
	}
}
