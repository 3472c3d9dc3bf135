/*
 * Ship system that, when used, lowers the remaining cooldown of matching weapons to a value from
 * the spec, and shows how many weapons it affected in a status line while active.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class WeaponReloadSystem extends BaseShipSystem {

	/**
	 * Set by the most recent use and read by advanceImpl for the status text.
	 */
	private int reloadedCount = 0;
	
	public WeaponReloadSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}
	
	@Override
	public void advanceImpl(float amount) {
		if (isActive()) {
			if (reloadedCount == 1) {
				maintainStatus(STATUSKEY1, "reloading " + reloadedCount + " weapon", false);
			} else if (reloadedCount > 1) {
				maintainStatus(STATUSKEY1, "reloading " + reloadedCount + " weapons", false);
			} else {
				maintainStatus(STATUSKEY1, "no weapons to reload", false);
			}
		}
	}
	
	@Override
	public void useSystem() {
		// The spec's in value is applied directly as the new remaining cooldown.
		float reloadFraction = spec.getIn();
		
		int count = 0;
		for (ShipRenderable m : ship.getModules()) {
			if (!(m instanceof ShipWeapon)) continue;
			
			ShipWeapon w = (ShipWeapon) m;
			if (!spec.getWeaponTypes().contains(w.getType())) continue;
			// Example with in 0.5: a cooldown of 3 drops to 0.5 and is counted; a cooldown of 0.4
			// is left alone and not counted.
			if (!(w.getCooldownRemaining() > reloadFraction)) continue;
			if (w.isInBurst()) continue;
			
			w.setRemainingCooldownTo(reloadFraction);
			count++;
		}
		
		// Overwritten on each use, so a use that matches nothing shows "no weapons to reload".
		reloadedCount = count;
	}

}
