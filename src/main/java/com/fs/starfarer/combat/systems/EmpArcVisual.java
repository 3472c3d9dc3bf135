package com.fs.starfarer.combat.systems;

/**
 * The look of an EMP arc without its damage. No shipped weapon or system makes one.
 */
public class EmpArcVisual {
}
