/*
 * A mutable holder that loaders build with only an id and then fill through setters and add
 * methods. The getters return the stored objects and collections themselves, not copies, so
 * callers share and can change them. Several methods return fixed values here: burst size 1, no
 * burst beam, and impact sounds on. A subclass such as ProjectileWeaponSpec can override these.
 * usesAmmo depends on maxAmmo being set to Integer.MAX_VALUE for unlimited ammo.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.DerivedWeaponStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * One kind of weapon: what its .wpn file gives (sprites, barrels, sounds, looks) and what
 * weapon_data.csv gives (name, stats, ammo, tags), shared by projectile and beam weapons.
 */
public class BaseWeaponSpec implements WeaponSpecAPI {

	/** Drawing hints a .wpn file may list under "renderHints". */
	public enum RenderHint {
	}

	private String weaponId;
	/**
	 * A LinkedHashSet, so repeated tags are ignored and tags keep the order they were added.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	/**
	 * Starts empty. getAIHints returns this set itself, so hints are added through it.
	 */
	private EnumSet<AIHints> aiHints = EnumSet.noneOf(AIHints.class);
	/**
	 * Each addTurretFireOffset call appends a new Vector2f. Hardpoint offsets are kept in their
	 * own list.
	 */
	private List<Vector2f> turretFireOffsets = new ArrayList<Vector2f>();
	private List<Vector2f> hardpointFireOffsets = new ArrayList<Vector2f>();
	/**
	 * Angle offsets are inserted at a given index, unlike fire offsets, which are appended.
	 */
	private List<Float> turretAngleOffsets = new ArrayList<Float>();
	private List<Float> hardpointAngleOffsets = new ArrayList<Float>();
	private EnumSet<RenderHint> renderHints = EnumSet.noneOf(RenderHint.class);
	private String weaponName;
	/**
	 * The enum fields stay null until their setters run.
	 */
	private DamageType damageType;
	private int tier;
	private WeaponSize size;
	private WeaponType type;
	private WeaponType mountType;
	private float maxRange;
	private String weaponGroupTag;
	private String manufacturer;
	private String primaryRoleStr;
	private String speedStr;
	private String trackingStr;
	private String turnRateStr;
	private String accuracyStr;
	private String customPrimary;
	private String customPrimaryHL;
	private String customAncillary;
	private String customAncillaryHL;
	private boolean noDPSInTooltip;
	private float baseValue;
	private float rarity;
	private float autofireAccBonus;
	private float extraArcForAI;
	/**
	 * Integer.MAX_VALUE means no ammo limit. The default 0 counts as using ammo.
	 */
	private int maxAmmo;
	private float ammoPerSecond;
	private float reloadSize;
	/**
	 * Null until setDerivedStats runs; the passed object itself is kept.
	 */
	private DerivedWeaponStatsAPI derivedStats;
	private String fireSoundOne;
	private String fireSoundTwo;
	private String everyFrameClassName;
	private boolean animateWhileFiring;
	private boolean stopPreviousFireSound;
	private boolean showDamageWhenDecorative;
	private boolean renderBelowAllWeapons;
	private float displayArcRadius;
	private float specialWeaponGlowWidth;
	private float specialWeaponGlowHeight;
	private float frameRate;
	private int numFrames;
	private boolean alwaysAnimate;
	private Color glowColor;
	private String turretSpriteName;
	private String hardpointSpriteName;
	private String turretUnderSpriteName;
	private String hardpointUnderSpriteName;
	private String turretGlowSpriteName;
	private String hardpointGlowSpriteName;
	private float turnRate;
	private float energyPerSecond;
	private int ordnancePointCost;

	/**
	 * Only the id is set here. Collections start empty, numbers at 0 and references null, so
	 * usesAmmo is true until setMaxAmmo runs.
	 */
	public BaseWeaponSpec(String weaponId) {
		this.weaponId = weaponId;
	}

	public String getWeaponId() {
		return weaponId;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Set<String> getTags() {
		// The live set, which hasTag also reads.
		return tags;
	}

	public EnumSet<AIHints> getAIHints() {
		// Returned live, so changes made by callers stay in the spec.
		return aiHints;
	}

	/**
	 * Without an "ammo" value the weapon has Integer.MAX_VALUE rounds, that is, no ammo limit.
	 */
	public boolean usesAmmo() {
		// Example: maxAmmo 20 or 0 gives true, and Integer.MAX_VALUE gives false.
		return maxAmmo != Integer.MAX_VALUE;
	}

	public void addTurretFireOffset(float x, float y) {
		// Each call stores a new Vector2f, so later changes to the caller's numbers do not reach
		// the list.
		turretFireOffsets.add(new Vector2f(x, y));
	}

	public List<Vector2f> getTurretFireOffsets() {
		return turretFireOffsets;
	}

	public void addHardpointFireOffset(float x, float y) {
		hardpointFireOffsets.add(new Vector2f(x, y));
	}

	public List<Vector2f> getHardpointFireOffsets() {
		return hardpointFireOffsets;
	}

	public List<Float> getTurretAngleOffsets() {
		return turretAngleOffsets;
	}

	public List<Float> getHardpointAngleOffsets() {
		return hardpointAngleOffsets;
	}

	public void addTurretAngleOffset(int index, float angle) {
		// List.add(index, ...) shifts later entries right. It throws IndexOutOfBoundsException
		// when index is greater than the current size. Example: on an empty list index 0 works and
		// index 1 throws.
		turretAngleOffsets.add(index, angle);
	}

	public void addHardpointAngleOffset(int index, float angle) {
		// Same insertion rule as addTurretAngleOffset.
		hardpointAngleOffsets.add(index, angle);
	}

	public void addRenderHint(RenderHint hint) {
		renderHints.add(hint);
	}

	public String getWeaponName() {
		return weaponName;
	}

	public void setWeaponName(String weaponName) {
		this.weaponName = weaponName;
	}

	public DamageType getDamageType() {
		return damageType;
	}

	public void setDamageType(DamageType damageType) {
		this.damageType = damageType;
	}

	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	public WeaponSize getSize() {
		return size;
	}

	public void setSize(WeaponSize size) {
		this.size = size;
	}

	public WeaponType getType() {
		return type;
	}

	public void setType(WeaponType type) {
		this.type = type;
	}

	public WeaponType getMountType() {
		// Stored apart from type, so the mount type and the weapon type can hold different values.
		return mountType;
	}

	public void setMountType(WeaponType mountType) {
		this.mountType = mountType;
	}

	public float getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}

	public void setWeaponGroupTag(String weaponGroupTag) {
		this.weaponGroupTag = weaponGroupTag;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setPrimaryRoleStr(String primaryRoleStr) {
		this.primaryRoleStr = primaryRoleStr;
	}

	public void setSpeedStr(String speedStr) {
		this.speedStr = speedStr;
	}

	public void setTrackingStr(String trackingStr) {
		this.trackingStr = trackingStr;
	}

	public void setTurnRateStr(String turnRateStr) {
		this.turnRateStr = turnRateStr;
	}

	public void setAccuracyStr(String accuracyStr) {
		this.accuracyStr = accuracyStr;
	}

	public void setCustomPrimary(String customPrimary) {
		this.customPrimary = customPrimary;
	}

	public void setCustomPrimaryHL(String customPrimaryHL) {
		this.customPrimaryHL = customPrimaryHL;
	}

	public void setCustomAncillary(String customAncillary) {
		this.customAncillary = customAncillary;
	}

	public void setCustomAncillaryHL(String customAncillaryHL) {
		this.customAncillaryHL = customAncillaryHL;
	}

	public void setNoDPSInTooltip(boolean noDPSInTooltip) {
		this.noDPSInTooltip = noDPSInTooltip;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public void setAutofireAccBonus(float autofireAccBonus) {
		this.autofireAccBonus = autofireAccBonus;
	}

	public void setExtraArcForAI(float extraArcForAI) {
		this.extraArcForAI = extraArcForAI;
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	/**
	 * Pass Integer.MAX_VALUE for no limit; any other value, 0 included, makes usesAmmo true.
	 */
	public void setMaxAmmo(int maxAmmo) {
		this.maxAmmo = maxAmmo;
	}

	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	public void setAmmoPerSecond(float ammoPerSecond) {
		this.ammoPerSecond = ammoPerSecond;
	}

	public float getReloadSize() {
		return reloadSize;
	}

	public void setReloadSize(float reloadSize) {
		this.reloadSize = reloadSize;
	}

	public DerivedWeaponStatsAPI getDerivedStats() {
		return derivedStats;
	}

	public void setDerivedStats(DerivedWeaponStatsAPI derivedStats) {
		this.derivedStats = derivedStats;
	}

	/** The sound set played when the weapon fires (a beam: when it starts charging). */
	public String getFireSoundOne() {
		return fireSoundOne;
	}

	/** The sound set a beam holds as a loop while it fires. */
	public String getFireSoundTwo() {
		return fireSoundTwo;
	}

	public void setFireSoundOne(String fireSoundOne) {
		this.fireSoundOne = fireSoundOne;
	}

	public void setFireSoundTwo(String fireSoundTwo) {
		this.fireSoundTwo = fireSoundTwo;
	}

	public void setEveryFrameClassName(String everyFrameClassName) {
		this.everyFrameClassName = everyFrameClassName;
	}

	public void setAnimateWhileFiring(boolean animateWhileFiring) {
		this.animateWhileFiring = animateWhileFiring;
	}

	public void setStopPreviousFireSound(boolean stopPreviousFireSound) {
		this.stopPreviousFireSound = stopPreviousFireSound;
	}

	public void setShowDamageWhenDecorative(boolean showDamageWhenDecorative) {
		this.showDamageWhenDecorative = showDamageWhenDecorative;
	}

	public void setRenderBelowAllWeapons(boolean renderBelowAllWeapons) {
		this.renderBelowAllWeapons = renderBelowAllWeapons;
	}

	public float getDisplayArcRadius() {
		return displayArcRadius;
	}

	public void setDisplayArcRadius(float displayArcRadius) {
		this.displayArcRadius = displayArcRadius;
	}

	public void setSpecialWeaponGlowWidth(float specialWeaponGlowWidth) {
		this.specialWeaponGlowWidth = specialWeaponGlowWidth;
	}

	public void setSpecialWeaponGlowHeight(float specialWeaponGlowHeight) {
		this.specialWeaponGlowHeight = specialWeaponGlowHeight;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setNumFrames(int numFrames) {
		this.numFrames = numFrames;
	}

	public void setAlwaysAnimate(boolean alwaysAnimate) {
		this.alwaysAnimate = alwaysAnimate;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}

	public String getTurretSpriteName() {
		return turretSpriteName;
	}

	public void setTurretSpriteName(String turretSpriteName) {
		this.turretSpriteName = turretSpriteName;
	}

	public String getHardpointSpriteName() {
		return hardpointSpriteName;
	}

	public void setHardpointSpriteName(String hardpointSpriteName) {
		this.hardpointSpriteName = hardpointSpriteName;
	}

	public String getTurretUnderSpriteName() {
		return turretUnderSpriteName;
	}

	public void setTurretUnderSpriteName(String turretUnderSpriteName) {
		this.turretUnderSpriteName = turretUnderSpriteName;
	}

	public String getHardpointUnderSpriteName() {
		return hardpointUnderSpriteName;
	}

	public void setHardpointUnderSpriteName(String hardpointUnderSpriteName) {
		this.hardpointUnderSpriteName = hardpointUnderSpriteName;
	}

	public void setTurretGlowSpriteName(String turretGlowSpriteName) {
		this.turretGlowSpriteName = turretGlowSpriteName;
	}

	public void setHardpointGlowSpriteName(String hardpointGlowSpriteName) {
		this.hardpointGlowSpriteName = hardpointGlowSpriteName;
	}

	public float getTurnRate() {
		return turnRate;
	}

	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	/**
	 * Whether hits from this weapon play no impact sound. Only projectile weapons read these
	 * three flags from their file (ProjectileWeaponSpec); any other weapon sounds its hits.
	 */
	public boolean isNoImpactSounds() {
		return false;
	}

	/** Whether hits on shields play no impact sound; see isNoImpactSounds. */
	public boolean isNoShieldImpactSounds() {
		return false;
	}

	/** Whether hits on armor and hull play no impact sound; see isNoImpactSounds. */
	public boolean isNoNonShieldImpactSounds() {
		return false;
	}

	public float getEnergyPerSecond() {
		return energyPerSecond;
	}

	public void setEnergyPerSecond(float energyPerSecond) {
		this.energyPerSecond = energyPerSecond;
	}

	public void setOrdnancePointCost(int ordnancePointCost) {
		this.ordnancePointCost = ordnancePointCost;
	}

	/** One shot at a time, unless the weapon kind says otherwise. */
	public int getBurstSize() {
		return 1;
	}

	/** Not a burst beam, unless the weapon kind says otherwise. */
	public boolean isBurstBeam() {
		return false;
	}

	public boolean hasTag(String tag) {
		// Goes through getTags, so a subclass that overrides getTags changes what hasTag sees.
		return getTags().contains(tag);
	}
}
