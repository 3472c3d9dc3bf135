package com.fs.starfarer.api.combat;

/**
 * The combat screen.
 */
public interface CombatUIAPI {
}
