/*
 * Swaps the shot type of its parent mount. When the hybrid spec's projectile is a plain
 * ProjectileSpec, each shot becomes a PlasmaShot owned by this mount and its ship. Any other
 * projectile spec falls through to BeamMount's own shot creation. Firing, cooldown and ammo logic
 * all stay in the parent.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HybridWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.lwjgl.util.vector.Vector2f;

/**
 * The mount for a HybridWeaponSpec, a "pulse" weapon (ShipFactory.createWeapon builds it for that
 * spec, under this name). It fires as any projectile weapon does (see BeamMount), but its shots
 * are plasma shots, which the collision handler removes when they hit; a missile spec still gives
 * missiles.
 */
public class MissileMount extends BeamMount {

	public MissileMount(HybridWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
	}

	@Override
	protected Object createShot(Vector2f from, float angle) {
		// Only a plain ProjectileSpec becomes a plasma shot, and the cast relies on this test.
		if (projSpec.getProjectileSpec() instanceof ProjectileSpec) {
			return new PlasmaShot((ProjectileSpec) projSpec.getProjectileSpec(), this, ship, from, angle);
		}
		// Any other projectile spec, such as a missile spec, is built the parent's way.
		return super.createShot(from, angle);
	}

	@Override
	public boolean isPulse() {
		// Always true for this mount, whatever its spec holds.
		return true;
	}
}
