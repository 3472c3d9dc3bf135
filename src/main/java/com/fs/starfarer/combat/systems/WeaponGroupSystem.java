/*
 * Gives a ship one system-owned weapon for each system slot of its hull, all built from the one
 * weapon spec the system spec names. The weapons are fitted at construction, updated on every
 * advance and fired together on use, and the system is active while any of them fires.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.loading.SpecLoader;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.util.ArrayList;
import java.util.List;

public class WeaponGroupSystem extends BaseShipSystem {
	
	private List<WeaponSlot> systemSlots;
	private List<ShipWeapon> weapons = new ArrayList<ShipWeapon>();
	
	public WeaponGroupSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
		systemSlots = ship.getSpec().getHullSpec().getSystemSlots();
		
		BaseWeaponSpec weapSpec = SpecLoader.getSpec(spec.getWeaponId());
		for (WeaponSlot slot : systemSlots) {
			ShipRenderable s = ShipFactory.createWeapon(weapSpec, slot, ship);
			if (s == null) {
				// If any slot's weapon cannot be created, construction of the whole system fails.
				throw new RuntimeException("Could not instantiate weapon from spec [" + weapSpec.getClass() + "]");
			}
			ship.addFittedModule(s);
			weapons.add((ShipWeapon)s);
		}
	}
	
	public List<ShipWeapon> getWeapons() {
		return weapons;
	}
	
	@Override 
	public void advanceImpl(float amount) {
		for (ShipWeapon w : weapons) {
			w.advance(false, null, amount);
		}
	}
	
	@Override
	public void useSystem() {
		for (ShipWeapon w : weapons) {
			// Each weapon gets true, the system's target location and zero elapsed time, whereas
			// advanceImpl passes false and no target.
			w.advance(true, targetLoc, 0f);
		}
	}
	
	/**
	 * Range of the first weapon in the group.
	 */
	public float getWeaponRange() {
		for (ShipWeapon w : weapons) {
			return w.getRange();
		}
		// With no system slots the loop never runs and this default is returned.
		return 500;
	}

	@Override
	public boolean isActive() {
		for (ShipWeapon w : weapons) {
			if (w.isFiring()) return true;
		}
		return false;
	}
}
