/*
 * Refills ammunition when used and shows the result as a status line while active: useSystem
 * counts the weapons it tops up and advanceImpl turns that count into the message.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class ReloadSystem extends BaseShipSystem {
	
	private int reloadCount = 0;
	
	public ReloadSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}
	
	@Override
	public void advanceImpl(float amount) {
		if (!isActive()) return;
		
		if (reloadCount == 1) {
			maintainStatus(STATUSKEY1, "reloading " + reloadCount + " weapon", false);
		} else if (reloadCount > 1) {
			maintainStatus(STATUSKEY1, "reloading " + reloadCount + " weapons", false);
		} else {
			maintainStatus(STATUSKEY1, "no weapons to reload", false);
		}
		
	}
	
	@Override
	public void useSystem() {
		// The count builds in a local and is stored at the end, so the field holds the result of
		// the most recent use only.
		int reloadCount = 0;
		for (ShipRenderable r : ship.getModules()) {
			if (r instanceof ShipWeapon) {
				ShipWeapon w = (ShipWeapon) r;
				if (!spec.getWeaponTypes().contains(w.getType())) {
					continue;
				}
				if (!w.usesAmmo()) {
					continue;
				}
				// Full weapons are skipped and not counted; three matching ammo weapons with one
				// already full give a count of 2.
				if (w.getAmmo() < w.getMaxAmmo()) {
					reloadCount++;
					w.setAmmo(w.getMaxAmmo());
				}
			}
		}
		this.reloadCount = reloadCount;
	}
}
