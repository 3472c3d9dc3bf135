/*
 * Two-value enum; a fleet's battle goal is one of exactly these.
 */
package com.fs.starfarer.api.fleet;

/**
 * What a fleet means to do in a battle: fight, or get away.
 */
public enum FleetGoal {
	ATTACK, ESCAPE
}
