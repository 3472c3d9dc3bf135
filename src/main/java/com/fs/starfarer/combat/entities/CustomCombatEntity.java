package com.fs.starfarer.combat.entities;

/**
 * An entity a script places in a battle with a look and behaviour of its own. Nothing shipped
 * places one.
 */
public class CustomCombatEntity {
}
