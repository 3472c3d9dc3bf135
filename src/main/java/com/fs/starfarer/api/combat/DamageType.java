/*
 * Damage categories a weapon's hits are dealt as, with OTHER for the rest.
 */
package com.fs.starfarer.api.combat;

/**
 * The kinds of damage a weapon deals.
 */
public enum DamageType {
	KINETIC, HIGH_EXPLOSIVE, FRAGMENTATION, ENERGY, OTHER
}
