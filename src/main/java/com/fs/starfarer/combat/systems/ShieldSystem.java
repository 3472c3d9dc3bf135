/*
 * Ship system tied to the ship's shield: using it turns the shield on, and while the system is
 * active its charge is reset whenever the shield is found off.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class ShieldSystem extends BaseShipSystem {
	private Shield shield;
	private boolean shieldToggled = false;
	
	public ShieldSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	@Override
	public void advanceImpl(float amount) {
		shield = ship.getShield();
		if (shield == null) return;
		
		if (isActive()) {
			// shieldToggled lets the first active advance after useSystem skip the reset even if
			// the shield still reports off; the flag is cleared on every active advance.
			if (shield.isOff() && !shieldToggled) {
				chargeTracker.resetCharge();
			}
			shieldToggled = false;
		}
	}
	
	
	@Override
	protected float getSoundFilterLevelMult() {
		if (shield == null) {
			return 1f;
		} else {
			// Example: a fully unfolded 180-degree shield gives 1 × 180 / 360 = 0.5.
			return shield.getUnfoldFraction() * shield.getArc()/360f;
		}
	}


	@Override
	public void useSystem() {
		shield = ship.getShield();
		if (shield == null) return;
		
		if (shield.isOff()) {
			// Only issues the toggle when the shield is off, so using the system never turns an
			// active shield off.
			shieldToggled = true;
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TOGGLE_SHIELD, ship.getMouseTarget(), true));
		}
	}

	@Override
	public void systemDeactivated() {
		super.systemDeactivated();
				
		shield = ship.getShield();
		if (shield == null) return;
	}
	
}
