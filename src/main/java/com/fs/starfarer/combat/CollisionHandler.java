/*
 * Contract for resolving contacts: advance is called once per frame, then handleCollision once per
 * contact with its point and whether each side's shield took it.
 */
package com.fs.starfarer.combat;

import org.lwjgl.util.vector.Vector2f;

/**
 * Resolves one kind of contact the collision checker finds between two objects.
 */
public interface CollisionHandler {
	void advance(float step);

	void handleCollision(Object thing1, Object thing2, Vector2f point, boolean shieldHit1, boolean shieldHit2, float step);
}
