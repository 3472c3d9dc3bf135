package com.fs.starfarer.combat.entities;

/**
 * An objective on the battlefield (a point the fleets fight to hold). The shipped missions place
 * none.
 */
public class BattleObjective {
}
