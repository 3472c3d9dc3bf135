/*
 * Holds the settings of one beam weapon as plain mutable state: a loader creates it with the
 * weapon id, then calls the setters, and other code reads the values back through the getters. No
 * setter checks its input or depends on another field, so the setters can run in any order. Any
 * value that is never set keeps its Java default of zero, false or null. The one collection, the
 * set of classes the beam passes through, only grows through addPierced; nothing in the class
 * removes from it or hands it out.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.renderers.BeamRenderer.BeamStyle;

import java.awt.Color;
import java.util.EnumSet;

/**
 * A beam weapon (a .wpn file with specClass "beam"): how the beam looks and collides, and from
 * weapon_data.csv its damage per second, charge times and bursts.
 */
public class BeamWeaponSpec extends BaseWeaponSpec {

	/**
	 * Starts as an empty set rather than null, so addPierced works on a fresh spec; as an EnumSet
	 * it holds each collision class at most once.
	 */
	private EnumSet<CollisionClass> pierced = EnumSet.noneOf(CollisionClass.class);
	private boolean playFullFireSoundOne;
	private String effectClassName;
	private float hitGlowRadius;
	private float hitGlowBrightenDuration;
	private float width;
	/**
	 * Null until setTextureType is called, and getTextureType returns whatever was last stored,
	 * null included.
	 */
	private BeamStyle textureType;
	private String fringeTex;
	private String coreTex;
	private float textureScrollSpeed;
	private float fringeScrollSpeedMult;
	private float pixelsPerTexel;
	/**
	 * Both colours are kept by reference; java.awt.Color cannot change once made, so the getters
	 * return the stored object without copying it.
	 */
	private Color fringeColor;
	private Color coreColor;
	private boolean darkCore;
	/**
	 * Held as ints with no bounds here, so zero or negative counts are stored and returned
	 * unchanged.
	 */
	private int darkFringeIter;
	private int darkCoreIter;
	private float coreWidthMult;
	private boolean beamFireOnlyOnFullCharge;
	private boolean useGlowColorForHitGlow;
	private boolean convergeOnPoint;
	private boolean skipIdleFrameIfZeroBurstDelay;
	private CollisionClass collisionClass;
	private CollisionClass collisionClassIfByFighter;
	/**
	 * The burst fields are independent: burstDuration and burstCooldown are stored and returned
	 * even when burstBeam is false, and nothing here ties them together.
	 */
	private boolean burstBeam;
	private float burstDuration;
	private float burstCooldown;
	/**
	 * Charge times are returned exactly as set; nothing in the class links them to
	 * beamFireOnlyOnFullCharge.
	 */
	private float chargeupTime;
	private float chargedownTime;
	/**
	 * Returned unchanged by getDamagePerSecond; the class derives no per-shot or per-burst figure
	 * from it.
	 */
	private float damagePerSecond;
	private float beamSpeed;
	private float impactMass;
	/**
	 * Stored apart from damagePerSecond; nothing here adds, scales or compares the two.
	 */
	private float fluxDamageComponent;

	public BeamWeaponSpec(String weaponId) {
		// Only the id goes to BaseWeaponSpec; every beam field keeps its default until the
		// matching setter runs.
		super(weaponId);
	}

	/**
	 * The beam passes through what has this collision class.
	 */
	public void addPierced(CollisionClass collisionClass) {
		// Adding a class that is already present leaves the set as it was, so data listing a class
		// twice has the same effect as listing it once.
		pierced.add(collisionClass);
	}

	public void setPlayFullFireSoundOne(boolean playFullFireSoundOne) {
		this.playFullFireSoundOne = playFullFireSoundOne;
	}

	public void setEffectClassName(String effectClassName) {
		this.effectClassName = effectClassName;
	}

	public float getHitGlowRadius() {
		return hitGlowRadius;
	}

	public void setHitGlowRadius(float hitGlowRadius) {
		this.hitGlowRadius = hitGlowRadius;
	}

	public void setHitGlowBrightenDuration(float hitGlowBrightenDuration) {
		this.hitGlowBrightenDuration = hitGlowBrightenDuration;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public BeamStyle getTextureType() {
		return textureType;
	}

	public void setTextureType(BeamStyle textureType) {
		this.textureType = textureType;
	}

	public String getFringeTex() {
		return fringeTex;
	}

	public void setFringeTex(String fringeTex) {
		this.fringeTex = fringeTex;
	}

	public String getCoreTex() {
		return coreTex;
	}

	public void setCoreTex(String coreTex) {
		this.coreTex = coreTex;
	}

	public float getTextureScrollSpeed() {
		return textureScrollSpeed;
	}

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	public float getFringeScrollSpeedMult() {
		return fringeScrollSpeedMult;
	}

	public void setFringeScrollSpeedMult(float fringeScrollSpeedMult) {
		this.fringeScrollSpeedMult = fringeScrollSpeedMult;
	}

	public float getPixelsPerTexel() {
		return pixelsPerTexel;
	}

	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
	}

	public Color getFringeColor() {
		return fringeColor;
	}

	public void setFringeColor(Color fringeColor) {
		this.fringeColor = fringeColor;
	}

	public Color getCoreColor() {
		return coreColor;
	}

	public void setCoreColor(Color coreColor) {
		this.coreColor = coreColor;
	}

	public boolean isDarkCore() {
		return darkCore;
	}

	public void setDarkCore(boolean darkCore) {
		this.darkCore = darkCore;
	}

	public int getDarkFringeIter() {
		return darkFringeIter;
	}

	public void setDarkFringeIter(int darkFringeIter) {
		this.darkFringeIter = darkFringeIter;
	}

	public int getDarkCoreIter() {
		return darkCoreIter;
	}

	public void setDarkCoreIter(int darkCoreIter) {
		this.darkCoreIter = darkCoreIter;
	}

	public float getCoreWidthMult() {
		return coreWidthMult;
	}

	public void setCoreWidthMult(float coreWidthMult) {
		this.coreWidthMult = coreWidthMult;
	}

	public boolean isBeamFireOnlyOnFullCharge() {
		return beamFireOnlyOnFullCharge;
	}

	public void setBeamFireOnlyOnFullCharge(boolean beamFireOnlyOnFullCharge) {
		this.beamFireOnlyOnFullCharge = beamFireOnlyOnFullCharge;
	}

	public void setUseGlowColorForHitGlow(boolean useGlowColorForHitGlow) {
		this.useGlowColorForHitGlow = useGlowColorForHitGlow;
	}

	public void setConvergeOnPoint(boolean convergeOnPoint) {
		this.convergeOnPoint = convergeOnPoint;
	}

	public void setSkipIdleFrameIfZeroBurstDelay(boolean skipIdleFrameIfZeroBurstDelay) {
		this.skipIdleFrameIfZeroBurstDelay = skipIdleFrameIfZeroBurstDelay;
	}

	public CollisionClass getCollisionClass() {
		// Returns only this field, null until setCollisionClass runs; it never falls back to or
		// from collisionClassIfByFighter.
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public void setCollisionClassIfByFighter(CollisionClass collisionClassIfByFighter) {
		this.collisionClassIfByFighter = collisionClassIfByFighter;
	}

	public boolean isBurstBeam() {
		return burstBeam;
	}

	public void setBurstBeam(boolean burstBeam) {
		this.burstBeam = burstBeam;
	}

	public float getBurstDuration() {
		return burstDuration;
	}

	public void setBurstDuration(float burstDuration) {
		this.burstDuration = burstDuration;
	}

	public float getBurstCooldown() {
		return burstCooldown;
	}

	public void setBurstCooldown(float burstCooldown) {
		this.burstCooldown = burstCooldown;
	}

	public float getChargeupTime() {
		return chargeupTime;
	}

	public void setChargeupTime(float chargeupTime) {
		this.chargeupTime = chargeupTime;
	}

	public float getChargedownTime() {
		return chargedownTime;
	}

	public void setChargedownTime(float chargedownTime) {
		this.chargedownTime = chargedownTime;
	}

	public float getDamagePerSecond() {
		return damagePerSecond;
	}

	public void setDamagePerSecond(float damagePerSecond) {
		this.damagePerSecond = damagePerSecond;
	}

	public float getBeamSpeed() {
		return beamSpeed;
	}

	public void setBeamSpeed(float beamSpeed) {
		this.beamSpeed = beamSpeed;
	}

	public float getImpactMass() {
		return impactMass;
	}

	public void setImpactMass(float impactMass) {
		this.impactMass = impactMass;
	}

	public float getFluxDamageComponent() {
		return fluxDamageComponent;
	}

	public void setFluxDamageComponent(float fluxDamageComponent) {
		this.fluxDamageComponent = fluxDamageComponent;
	}
}
