/*
 * Plain mutable record; callers fill the public fields directly, as there is no constructor or
 * accessor.
 */
package com.fs.starfarer.api.characters;

/**
 * One line of the fleet totals that skills show in the refit screen: a label, its value, and
 * where it sorts among the other lines.
 */
public class FleetTotalItem {
	public String label;
	public String value;
	public float sortOrder;
}
