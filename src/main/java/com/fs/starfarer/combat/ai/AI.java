package com.fs.starfarer.combat.ai;

/**
 * What controls an object in combat that the player does not.
 */
public interface AI {
}
