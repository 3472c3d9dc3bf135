package com.fs.starfarer.api.loading;

/**
 * How a projectile comes into being when fired, named by a .proj file's "spawnType".
 */
public enum ProjectileSpawnType {
}
