package com.fs.starfarer.api.combat;

import com.fs.starfarer.loading.specs.ProjectileSpec;

/**
 * A shot in flight that deals damage when it hits.
 */
public interface DamagingProjectileAPI {
	/** What the shot is: its look, collisions, damage and sound flags. */
	ProjectileSpec getProjectileSpec();
}
