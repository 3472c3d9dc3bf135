package com.fs.starfarer.combat.systems;

/**
 * An EMP arc that strikes from one point to another. No shipped weapon or system makes one.
 */
public class EmpArcEntity {
}
