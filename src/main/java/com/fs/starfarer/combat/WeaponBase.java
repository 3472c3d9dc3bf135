/*
 * Types a fitted weapon as a ship renderable that also takes an ammo count and reports its ammo
 * rate per second.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;

/**
 * A weapon as a fitted part of a ship: drawn and advanced with the ship, told to fire through
 * advance(true, target, 0), with ammo that can be refilled.
 */
public interface WeaponBase extends ShipRenderable {
	void setAmmo(int ammo);

	float getAmmoPerSecond();
}
