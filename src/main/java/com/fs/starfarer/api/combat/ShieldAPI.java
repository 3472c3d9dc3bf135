/*
 * Shield contract, holding here only the nested list of shield types a hull can have.
 */
package com.fs.starfarer.api.combat;

/**
 * A ship's shield.
 */
public interface ShieldAPI {

	/** The kinds of shield a hull can carry. */
	enum ShieldType {
		NONE, FRONT, OMNI, PHASE
	}
}
