/*
 * Mutable holder created with only its id and then filled by a loader through the setters; until a
 * setter runs, its field keeps Java's default of null, 0 or false, and the getters return that.
 * The look fields come from the .proj file and moveSpeed, maxHealth and maxRange from the weapon's
 * csv row, so both sources must be applied before the spec holds its real figures.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.renderers.BeamRenderer.BeamStyle;

import java.awt.Color;

/**
 * A shot fired in a straight line (from a .proj file with specClass "projectile"): its look, its
 * collisions and, from weapon_data.csv, its speed, damage, hitpoints and range.
 */
public class ProjectileSpec extends SpecBase {

	/**
	 * Fixed at construction; the only field without a setter.
	 */
	private String id;
	private ProjectileSpawnType spawnType;
	private CollisionClass collisionClass;
	/**
	 * Stored apart from collisionClass; nothing here falls back from one to the other, so if its
	 * setter never runs this stays null whatever collisionClass holds.
	 */
	private CollisionClass collisionClassIfByFighter;
	private float length;
	private float width;
	/**
	 * Three independent flags: nothing here makes noImpactSounds imply the other two, so a reader
	 * has to check each one.
	 */
	private boolean noImpactSounds;
	private boolean noShieldImpactSounds;
	private boolean noNonShieldImpactSounds;
	private Color fringeColor;
	private Color coreColor;
	private Color glowColor;
	private boolean darkCore;
	private int darkFringeIter;
	private int darkCoreIter;
	/**
	 * Starts at 0 like every float here; nothing in this class supplies 1 when the setter is never
	 * called.
	 */
	private float coreWidthMult;
	/**
	 * Typed with the beam renderer's BeamStyle, so projectile textures are described with the same
	 * styles beams use.
	 */
	private BeamStyle textureType;
	private String fringeTex;
	private String coreTex;
	private float hitGlowRadius;
	private float textureScrollSpeed;
	private float pixelsPerTexel;
	private String bulletSpriteName;
	/**
	 * Returned as is by getMoveSpeed whatever ship or weapon is passed, and kept apart from
	 * ProjectileWeaponSpec's projectileSpeed; nothing links the two.
	 */
	private float moveSpeed;
	private float maxHealth;
	private float maxRange;

	public ProjectileSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * The shot's speed when fired by a ship with these stats from this weapon; either may be null.
	 * Nothing here changes it, so it is the speed from weapon_data.csv.
	 */
	public float getMoveSpeed(MutableShipStatsAPI stats, WeaponAPI weapon) {
		return moveSpeed;
	}

	public void setSpawnType(ProjectileSpawnType spawnType) {
		this.spawnType = spawnType;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public CollisionClass getCollisionClassIfByFighter() {
		return collisionClassIfByFighter;
	}

	public void setCollisionClassIfByFighter(CollisionClass collisionClassIfByFighter) {
		this.collisionClassIfByFighter = collisionClassIfByFighter;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public boolean isNoImpactSounds() {
		return noImpactSounds;
	}

	public void setNoImpactSounds(boolean noImpactSounds) {
		this.noImpactSounds = noImpactSounds;
	}

	public boolean isNoShieldImpactSounds() {
		return noShieldImpactSounds;
	}

	public void setNoShieldImpactSounds(boolean noShieldImpactSounds) {
		this.noShieldImpactSounds = noShieldImpactSounds;
	}

	public boolean isNoNonShieldImpactSounds() {
		return noNonShieldImpactSounds;
	}

	public void setNoNonShieldImpactSounds(boolean noNonShieldImpactSounds) {
		this.noNonShieldImpactSounds = noNonShieldImpactSounds;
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

	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}

	public void setDarkCore(boolean darkCore) {
		this.darkCore = darkCore;
	}

	public void setDarkFringeIter(int darkFringeIter) {
		this.darkFringeIter = darkFringeIter;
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

	public void setTextureType(BeamStyle textureType) {
		this.textureType = textureType;
	}

	public void setFringeTex(String fringeTex) {
		this.fringeTex = fringeTex;
	}

	public void setCoreTex(String coreTex) {
		this.coreTex = coreTex;
	}

	public void setHitGlowRadius(float hitGlowRadius) {
		this.hitGlowRadius = hitGlowRadius;
	}

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
	}

	public String getBulletSpriteName() {
		return bulletSpriteName;
	}

	public void setBulletSpriteName(String bulletSpriteName) {
		this.bulletSpriteName = bulletSpriteName;
	}

	public void setMoveSpeed(float moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	public float getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(float maxHealth) {
		this.maxHealth = maxHealth;
	}

	public float getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}
}
