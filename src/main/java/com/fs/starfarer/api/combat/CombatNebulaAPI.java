package com.fs.starfarer.api.combat;

/**
 * The nebula over a battle, made of cloud cells.
 */
public interface CombatNebulaAPI {

	/** One cell of the nebula. */
	interface CloudAPI {
	}
}
