/*
 * Builds the ship system object for a combat ship. addSystem reads the hull's system id and looks
 * its spec up in SpecStore. It hands the spec to createSystem, which picks the concrete
 * BaseShipSystem subclass from the spec's type and passes it the ship and the spec; setSystem then
 * installs the result.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

import org.apache.log4j.Logger;

/**
 * Gives a combat ship its system: the one its hull names (the "system id" column of
 * ship_data.csv), built by the class its spec's type calls for.
 */
public class ShipSystemFactory {
	private static Logger logger = Logger.getLogger(ShipSystemFactory.class);

	/**
	 * The system class for each type.
	 */
	public static BaseShipSystem createSystem(Ship ship, ShipSystemSpec spec) {
		// A type without a case falls out of the switch to the exception below, which addSystem
		// does not catch, so it reaches addSystem's caller; a null type throws
		// NullPointerException at the switch itself.
		switch (spec.getType()) {
			case ENGINE_MOD:
				return new BoostSystem(ship, spec);
			case PHASE_CLOAK:
				return new PhaseCloakSystem(ship, spec);
			case SHIELD:
				return new ShieldSystem(ship, spec);
			case RELOAD:
				return new ReloadSystem(ship, spec);
			case WEAPON_RELOAD:
				return new WeaponReloadSystem(ship, spec);
			case WEAPON_GROUP:
				return new WeaponGroupSystem(ship, spec);
		}
		throw new IllegalArgumentException("No system class for type " + spec.getType());
	}

	/**
	 * Sets the ship's system from its hull's system id. A hull without one gets none; an id with no
	 * loaded system is logged and the ship gets none.
	 */
	public static void addSystem(Ship ship) {
		String id = ship.getHullSpec().getShipSystemId();
		// With no id, setSystem is never called, so whatever system the ship already holds stays.
		if (id == null || id.isEmpty()) return;
		ShipSystemSpec spec = SpecStore.getSpec(ShipSystemSpec.class, id);
		if (spec == null) {
			logger.warn("Ship system [" + id + "] of hull [" + ship.getHullSpec().getHullId() + "] not found");
			return;
		}
		ship.setSystem(createSystem(ship, spec));
	}
}
