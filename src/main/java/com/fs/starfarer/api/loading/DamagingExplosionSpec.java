/*
 * Builds an explosion's size from JSON, while its damage type and damage amounts arrive later
 * through the setters. A spec is therefore complete only after all three setters have run. A
 * separate static helper asks the running combat engine's explosion system how far a destroyed
 * ship's blast reaches.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An explosion that deals damage, falling from maxDamage at its core radius to minDamage at its
 * edge. A missile's "explosionSpec" gives its size; its damage comes from weapon_data.csv.
 */
public class DamagingExplosionSpec {

	private float radius;
	private float coreRadius;
	/**
	 * OTHER until setDamageType is called; maxDamage and minDamage likewise stay 0 until their
	 * setters run.
	 */
	private DamageType damageType = DamageType.OTHER;
	private float maxDamage;
	private float minDamage;

	/**
	 * Reads "radius" (required) and "coreRadius" (the radius when absent).
	 */
	public static DamagingExplosionSpec loadFromJSON(JSONObject json) throws JSONException {
		DamagingExplosionSpec spec = new DamagingExplosionSpec();
		// getDouble throws JSONException when "radius" is missing or not a number.
		spec.radius = (float) json.getDouble("radius");
		// Read after radius is set, so the fallback is the radius just loaded.
		spec.coreRadius = (float) json.optDouble("coreRadius", spec.radius);
		return spec;
	}

	public void setDamageType(DamageType damageType) {
		this.damageType = damageType;
	}

	public void setMaxDamage(float maxDamage) {
		this.maxDamage = maxDamage;
	}

	public void setMinDamage(float minDamage) {
		this.minDamage = minDamage;
	}

	/** How far from a ship its explosion reaches when it is destroyed. */
	public static float getShipExplosionRadius(Ship ship) {
		// Half of the size the explosion system reports for the ship.
		return CombatEngine.getInstance().getExplosionSystem().getExplosionSizeForCollidable(ship, 1f) * 0.5f;
	}
}
