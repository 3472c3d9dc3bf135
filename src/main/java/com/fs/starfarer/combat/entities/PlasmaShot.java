/*
 * Defines the pulse weapon's shot as a BallisticProjectile subclass that only passes its
 * constructor arguments through, so all its flight, hit and drawing behaviour comes from the base
 * class.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.loading.specs.ProjectileSpec;

import org.lwjgl.util.vector.Vector2f;

/**
 * The shot of a pulse weapon (MissileMount): it flies, hits and is drawn as a ballistic shot; the
 * projectile collision handler removes it when it is destroyed by a hit.
 */
public class PlasmaShot extends BallisticProjectile {

	public PlasmaShot(ProjectileSpec spec, ShipWeapon weapon, Ship source, Vector2f from, float angle) {
		super(spec, weapon, source, from, angle);
	}
}
