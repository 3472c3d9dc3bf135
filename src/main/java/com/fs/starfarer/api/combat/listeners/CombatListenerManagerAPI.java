package com.fs.starfarer.api.combat.listeners;

/**
 * Holds the listeners that scripts register on a battle.
 */
public interface CombatListenerManagerAPI {
}
