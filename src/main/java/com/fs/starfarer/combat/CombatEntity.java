/*
 * Describes the physical state that movement and collision code reads from a battle body. Facing
 * and spin are also writable so contacts can change them, and the exact outline allows finer tests
 * than the collision radius.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.systems.Shield;

import org.lwjgl.util.vector.Vector2f;

/**
 * A body in the battle that moves and collides: its place and motion, mass, size, facing, owner and shield.
 */
public interface CombatEntity {
	Vector2f getLocation();
	Vector2f getVelocity();
	float getMass();
	float getFacing();
	void setFacing(float facing);
	float getAngularVelocity();
	void setAngularVelocity(float angularVelocity);
	float getCollisionRadius();
	CollisionClass getCollisionClass();
	Shield getShield();
	int getOwner();
	BoundsPolygon getExactBounds();
}
