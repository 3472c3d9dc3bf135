package com.fs.starfarer.loading.specs;

/**
 * What a weapon fires: the common type of a ProjectileSpec and a MissileSpec.
 */
public abstract class SpecBase {
}
