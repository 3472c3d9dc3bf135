package com.fs.starfarer.api.combat;

/**
 * A hull fitted out with weapons, groups and mods.
 */
public interface ShipVariantAPI {
}
