/*
 * Collision categories an entity can have, from none through ship, fighter, asteroid, star, ray,
 * missile and projectile kinds.
 */
package com.fs.starfarer.api.combat;

/**
 * What an entity collides with.
 */
public enum CollisionClass {
	NONE, SHIP, FIGHTER, ASTEROID, STAR, RAY, RAY_FIGHTER, MISSILE_FF, MISSILE_NO_FF, PROJECTILE_FF, PROJECTILE_NO_FF,
	PROJECTILE_FIGHTER, HITS_SHIPS_ONLY_NO_FF, HITS_SHIPS_AND_ASTEROIDS
}
