/*
 * Two-constant enum that mission set-up calls take to choose which fleet a call affects.
 */
package com.fs.starfarer.api.mission;

/**
 * The two sides of a battle: the player's fleet and the enemy's.
 */
public enum FleetSide {
	PLAYER, ENEMY
}
