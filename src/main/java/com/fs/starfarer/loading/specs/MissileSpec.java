/*
 * Holds one missile's settings. The constructor fixes the type, body spec, damage, glow, explosion
 * radius and flight time, and setters fill in the rest as loading goes on. Damage goes to SpecBase
 * through setDamage instead of a field here. No setter checks its value or touches another field,
 * so they can be called in any order, and anything left unset stays zero, false or null.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.DamageInfo;

import java.awt.Color;

/**
 * A self-propelled shot (from a .proj file with specClass "missile"): its body, guidance type,
 * glow, flight and explosion, and from weapon_data.csv its damage, speeds and flight time.
 */
public class MissileSpec extends SpecBase {

	/** How a missile flies: NO_AI to BOMB are unguided or slow-acting, the others guided. */
	public enum MissileType {
		NO_AI, ROCKET, TORPEDO, BOMB_WITH_SLOW, BOMB_WITH_ACCEL, PHASE_CHARGE, BOMB, MIRV
	}

	private MissileType type;
	private BaseProjectileSpec hullSpec;
	/**
	 * The glow colour and sprite name are set only by the constructor; no method here changes
	 * them.
	 */
	private Color glowColor;
	private String glowSpriteName;
	/**
	 * Null until setExplosionSpec is called; the constructor does not build one from
	 * explosionRadius, and the two are stored apart.
	 */
	private DamagingExplosionSpec explosionSpec;
	/**
	 * Set by the constructor but can be overwritten by setExplosionRadius; the last write wins.
	 */
	private float explosionRadius;
	private Color explosionColor;
	/**
	 * The two explosion colours are kept apart; neither falls back to the other, or to glowColor,
	 * when unset.
	 */
	private Color destroyedExplosionColor;
	private float armingTime;
	private float flameoutTime;
	/**
	 * Taken as given, with no clamp to the range 0 to 1.
	 */
	private float dudProbabilityOnFlameout;
	private float noEngineGlowTime;
	/**
	 * Null until set; nothing here defaults it to the missile's normal collision class.
	 */
	private CollisionClass afterFlameoutCollisionClass;
	/**
	 * Each flag from here to useProjectileRangeCalculation starts false and changes only through
	 * its own setter.
	 */
	private boolean useHitGlowWhenDestroyed;
	private boolean renderTargetIndicator;
	private boolean noDebrisWhenDestroyed;
	private boolean fizzleOnReachingWeaponRange;
	private boolean useHitGlowWhenDealingDamage;
	private boolean noCollisionWhileFading;
	private boolean reduceDamageWhileFading;
	private boolean alwaysAccelerate;
	private boolean useProjectileRangeCalculation;
	/**
	 * Zero until setLaunchSpeed runs, since the constructor does not take it.
	 */
	private float launchSpeed;
	private float maxFlightTime;

	public MissileSpec(MissileType type, BaseProjectileSpec hullSpec, DamageInfo damage, Color glowColor,
			String glowSpriteName, float explosionRadius, float maxFlightTime) {
		this.type = type;
		this.hullSpec = hullSpec;
		// Runs inside the constructor, so the damage is on the SpecBase part before any setter
		// below can be called.
		setDamage(damage);
		this.glowColor = glowColor;
		this.glowSpriteName = glowSpriteName;
		this.explosionRadius = explosionRadius;
		// Like explosionRadius, set here and again by setMaxFlightTime, with the last write kept.
		this.maxFlightTime = maxFlightTime;
	}

	public MissileType getType() {
		return type;
	}

	public BaseProjectileSpec getHullSpec() {
		return hullSpec;
	}

	public DamagingExplosionSpec getExplosionSpec() {
		return explosionSpec;
	}

	public void setExplosionSpec(DamagingExplosionSpec explosionSpec) {
		this.explosionSpec = explosionSpec;
	}

	public float getExplosionRadius() {
		return explosionRadius;
	}

	public void setExplosionRadius(float explosionRadius) {
		this.explosionRadius = explosionRadius;
	}

	public Color getExplosionColor() {
		return explosionColor;
	}

	public void setExplosionColor(Color explosionColor) {
		this.explosionColor = explosionColor;
	}

	public Color getDestroyedExplosionColor() {
		return destroyedExplosionColor;
	}

	public void setDestroyedExplosionColor(Color destroyedExplosionColor) {
		this.destroyedExplosionColor = destroyedExplosionColor;
	}

	public float getArmingTime() {
		return armingTime;
	}

	public void setArmingTime(float armingTime) {
		this.armingTime = armingTime;
	}

	public void setFlameoutTime(float flameoutTime) {
		this.flameoutTime = flameoutTime;
	}

	public void setDudProbabilityOnFlameout(float dudProbabilityOnFlameout) {
		this.dudProbabilityOnFlameout = dudProbabilityOnFlameout;
	}

	public void setNoEngineGlowTime(float noEngineGlowTime) {
		this.noEngineGlowTime = noEngineGlowTime;
	}

	public CollisionClass getAfterFlameoutCollisionClass() {
		return afterFlameoutCollisionClass;
	}

	public void setAfterFlameoutCollisionClass(CollisionClass afterFlameoutCollisionClass) {
		this.afterFlameoutCollisionClass = afterFlameoutCollisionClass;
	}

	public void setUseHitGlowWhenDestroyed(boolean useHitGlowWhenDestroyed) {
		this.useHitGlowWhenDestroyed = useHitGlowWhenDestroyed;
	}

	public void setRenderTargetIndicator(boolean renderTargetIndicator) {
		this.renderTargetIndicator = renderTargetIndicator;
	}

	public void setNoDebrisWhenDestroyed(boolean noDebrisWhenDestroyed) {
		this.noDebrisWhenDestroyed = noDebrisWhenDestroyed;
	}

	public void setFizzleOnReachingWeaponRange(boolean fizzleOnReachingWeaponRange) {
		this.fizzleOnReachingWeaponRange = fizzleOnReachingWeaponRange;
	}

	public void setUseHitGlowWhenDealingDamage(boolean useHitGlowWhenDealingDamage) {
		this.useHitGlowWhenDealingDamage = useHitGlowWhenDealingDamage;
	}

	public void setNoCollisionWhileFading(boolean noCollisionWhileFading) {
		this.noCollisionWhileFading = noCollisionWhileFading;
	}

	public void setReduceDamageWhileFading(boolean reduceDamageWhileFading) {
		this.reduceDamageWhileFading = reduceDamageWhileFading;
	}

	public void setAlwaysAccelerate(boolean alwaysAccelerate) {
		this.alwaysAccelerate = alwaysAccelerate;
	}

	public void setUseProjectileRangeCalculation(boolean useProjectileRangeCalculation) {
		this.useProjectileRangeCalculation = useProjectileRangeCalculation;
	}

	public float getLaunchSpeed() {
		return launchSpeed;
	}

	public void setLaunchSpeed(float launchSpeed) {
		this.launchSpeed = launchSpeed;
	}

	public float getMaxFlightTime() {
		return maxFlightTime;
	}

	public void setMaxFlightTime(float maxFlightTime) {
		this.maxFlightTime = maxFlightTime;
	}
}
