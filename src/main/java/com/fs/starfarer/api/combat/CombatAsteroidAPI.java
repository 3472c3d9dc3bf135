package com.fs.starfarer.api.combat;

/**
 * An asteroid in combat.
 */
public interface CombatAsteroidAPI extends CombatEntityAPI {
}
