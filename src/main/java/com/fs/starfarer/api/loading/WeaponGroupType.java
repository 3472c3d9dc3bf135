/*
 * Two-constant enum stored in each WeaponGroupSpec as its fixed type.
 */
package com.fs.starfarer.api.loading;

/**
 * How a weapon group fires: all together, or one weapon after another.
 */
public enum WeaponGroupType {
	LINKED, ALTERNATING
}
