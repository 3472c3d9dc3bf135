/*
 * Holds the settings shared by what weapons fire: damage, behaviour, fade and glow, impact
 * strength, pass-through rules and the class names for on-fire and on-hit effects. It is a plain
 * holder filled in by setters. Several settings have setters only, so nothing in this class reads
 * them back.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.DamageInfo;

/**
 * What a weapon fires: the common type of a ProjectileSpec and a MissileSpec.
 */
public abstract class SpecBase {

	private DamageInfo damage;
	private boolean applyOnHitEffectWhenPassThrough;
	private BehaviorSpec behaviorSpec;
	private float fadeTime;
	private float glowRadius;
	private float impactStrength;
	/**
	 * Names of classes for fire and hit effects, kept as plain strings; nothing in this class
	 * loads or checks them.
	 */
	private String onFireClassName;
	private String onHitClassName;
	private boolean passThroughFighters;
	/**
	 * Stored separately from passThroughFighters; this class does not tie the two flags together.
	 */
	private boolean passThroughFightersOnlyWhenDestroyed;
	private boolean passThroughMissiles;

	public DamageInfo getDamage() {
		return damage;
	}

	public void setDamage(DamageInfo damage) {
		this.damage = damage;
	}

	public void setApplyOnHitEffectWhenPassThrough(boolean applyOnHitEffectWhenPassThrough) {
		this.applyOnHitEffectWhenPassThrough = applyOnHitEffectWhenPassThrough;
	}

	public BehaviorSpec getBehaviorSpec() {
		return behaviorSpec;
	}

	public void setBehaviorSpec(BehaviorSpec behaviorSpec) {
		this.behaviorSpec = behaviorSpec;
	}

	public float getFadeTime() {
		return fadeTime;
	}

	public void setFadeTime(float fadeTime) {
		this.fadeTime = fadeTime;
	}

	public void setGlowRadius(float glowRadius) {
		this.glowRadius = glowRadius;
	}

	public float getImpactStrength() {
		return impactStrength;
	}

	public void setImpactStrength(float impactStrength) {
		this.impactStrength = impactStrength;
	}

	public void setOnFireClassName(String onFireClassName) {
		this.onFireClassName = onFireClassName;
	}

	public void setOnHitClassName(String onHitClassName) {
		this.onHitClassName = onHitClassName;
	}

	public void setPassThroughFighters(boolean passThroughFighters) {
		this.passThroughFighters = passThroughFighters;
	}

	public void setPassThroughFightersOnlyWhenDestroyed(boolean passThroughFightersOnlyWhenDestroyed) {
		this.passThroughFightersOnlyWhenDestroyed = passThroughFightersOnlyWhenDestroyed;
	}

	public void setPassThroughMissiles(boolean passThroughMissiles) {
		this.passThroughMissiles = passThroughMissiles;
	}
}
