package com.fs.starfarer.combat.systems;

/**
 * A part held at a ShipAnchor, which places it relative to its ship.
 */
public class WeaponGroupPolicy {
}
