/*
 * One-constant enum, so HULL is the only source a variant can carry.
 */
package com.fs.starfarer.api.loading;

/**
 * Where a variant comes from: HULL for the bare variant made from a hull's own data.
 */
public enum VariantSource {
	HULL
}
