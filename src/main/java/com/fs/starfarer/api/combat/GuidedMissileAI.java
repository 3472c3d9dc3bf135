/*
 * Missile guidance contract exposing the combat entity it is steering at.
 */
package com.fs.starfarer.api.combat;

/**
 * What steers a guided missile toward its target.
 */
public interface GuidedMissileAI {
	CombatEntityAPI getTarget();
}
