/*
 * Extends the base weapon spec with the firing figures of a projectile or missile weapon, all set
 * by a loader after construction with only the weapon id. It links to what it fires through
 * projectileSpec and to its effects through the muzzle flash and smoke specs; the getters return
 * those objects as stored, so changes made through them reach every user of this spec.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.loading.MuzzleFlashSpec;

/**
 * A weapon that fires projectiles or missiles (a .wpn file with specClass "projectile"): its
 * barrels, bursts, spread, muzzle flash and smoke, and the spec of what it fires.
 */
public class ProjectileWeaponSpec extends BaseWeaponSpec {

	/** How several barrels fire: LINKED all at once, DUAL counted as two. */
	public enum BarrelMode {
		/**
		 * These are the only choices; mode stays null until setMode runs.
		 */
		LINKED, DUAL
	}

	/** How the weapon's frames animate, named by "animationType". */
	public enum AnimationType {
	}

	private BarrelMode mode;
	private AnimationType animationType;
	private boolean autoCharge;
	private boolean interruptibleBurst;
	private boolean requiresFullCharge;
	private boolean separateRecoilForLinkedBarrels;
	/**
	 * Stored as a flag only; no figure in this class changes with it.
	 */
	private boolean unaffectedByProjectileSpeedBonuses;
	private boolean renderAboveAllWeapons;
	/**
	 * Back the overridden queries below; they are separate from the same three flags on the
	 * ProjectileSpec this weapon fires, and nothing here copies one set into the other.
	 */
	private boolean noImpactSounds;
	private boolean noShieldImpactSounds;
	private boolean noNonShieldImpactSounds;
	private float visualRecoil;
	private String turretGunSpriteName;
	private String hardpointGunSpriteName;
	private MuzzleFlashSpec muzzleFlashSpec;
	private BlowbackCloudSpec smokeSpec;
	/**
	 * Typed as SpecBase rather than ProjectileSpec, so it can hold a ProjectileSpec or another
	 * SpecBase subclass such as a missile's spec; callers must check its runtime type before
	 * casting.
	 */
	private SpecBase projectileSpec;
	private float energyPerShot;
	private float chargeTime;
	private float refireDelay;
	private float burstDelay;
	/**
	 * A count of shots, the only int among the firing figures; it and every timing start at 0
	 * until their setters run.
	 */
	private int burstSize;
	/**
	 * Stored as given; nothing here checks that minSpread is at most maxSpread or that buildup and
	 * decay are positive.
	 */
	private float minSpread;
	private float maxSpread;
	private float spreadBuildup;
	private float spreadDecayRate;
	/**
	 * Kept apart from the fired ProjectileSpec's moveSpeed; setting one leaves the other as it
	 * was.
	 */
	private float projectileSpeed;

	public ProjectileWeaponSpec(String weaponId) {
		// The weapon id is kept by BaseWeaponSpec; this class has no id field of its own.
		super(weaponId);
	}

	public BarrelMode getMode() {
		return mode;
	}

	public void setMode(BarrelMode mode) {
		this.mode = mode;
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public void setAutoCharge(boolean autoCharge) {
		this.autoCharge = autoCharge;
	}

	public void setInterruptibleBurst(boolean interruptibleBurst) {
		this.interruptibleBurst = interruptibleBurst;
	}

	public boolean isRequiresFullCharge() {
		return requiresFullCharge;
	}

	public void setRequiresFullCharge(boolean requiresFullCharge) {
		this.requiresFullCharge = requiresFullCharge;
	}

	public void setSeparateRecoilForLinkedBarrels(boolean separateRecoilForLinkedBarrels) {
		this.separateRecoilForLinkedBarrels = separateRecoilForLinkedBarrels;
	}

	public void setUnaffectedByProjectileSpeedBonuses(boolean unaffectedByProjectileSpeedBonuses) {
		this.unaffectedByProjectileSpeedBonuses = unaffectedByProjectileSpeedBonuses;
	}

	public void setRenderAboveAllWeapons(boolean renderAboveAllWeapons) {
		this.renderAboveAllWeapons = renderAboveAllWeapons;
	}

	@Override
	public boolean isNoImpactSounds() {
		return noImpactSounds;
	}

	public void setNoImpactSounds(boolean noImpactSounds) {
		this.noImpactSounds = noImpactSounds;
	}

	@Override
	public boolean isNoShieldImpactSounds() {
		return noShieldImpactSounds;
	}

	public void setNoShieldImpactSounds(boolean noShieldImpactSounds) {
		this.noShieldImpactSounds = noShieldImpactSounds;
	}

	@Override
	public boolean isNoNonShieldImpactSounds() {
		return noNonShieldImpactSounds;
	}

	public void setNoNonShieldImpactSounds(boolean noNonShieldImpactSounds) {
		this.noNonShieldImpactSounds = noNonShieldImpactSounds;
	}

	public void setVisualRecoil(float visualRecoil) {
		this.visualRecoil = visualRecoil;
	}

	public void setTurretGunSpriteName(String turretGunSpriteName) {
		this.turretGunSpriteName = turretGunSpriteName;
	}

	public void setHardpointGunSpriteName(String hardpointGunSpriteName) {
		this.hardpointGunSpriteName = hardpointGunSpriteName;
	}

	public MuzzleFlashSpec getMuzzleFlashSpec() {
		return muzzleFlashSpec;
	}

	public void setMuzzleFlashSpec(MuzzleFlashSpec muzzleFlashSpec) {
		this.muzzleFlashSpec = muzzleFlashSpec;
	}

	public BlowbackCloudSpec getSmokeSpec() {
		return smokeSpec;
	}

	public void setSmokeSpec(BlowbackCloudSpec smokeSpec) {
		this.smokeSpec = smokeSpec;
	}

	public SpecBase getProjectileSpec() {
		return projectileSpec;
	}

	public void setProjectileSpec(SpecBase projectileSpec) {
		this.projectileSpec = projectileSpec;
	}

	public float getEnergyPerShot() {
		return energyPerShot;
	}

	public void setEnergyPerShot(float energyPerShot) {
		this.energyPerShot = energyPerShot;
	}

	public float getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(float chargeTime) {
		this.chargeTime = chargeTime;
	}

	public float getRefireDelay() {
		return refireDelay;
	}

	public void setRefireDelay(float refireDelay) {
		this.refireDelay = refireDelay;
	}

	public float getBurstDelay() {
		return burstDelay;
	}

	public void setBurstDelay(float burstDelay) {
		this.burstDelay = burstDelay;
	}

	public int getBurstSize() {
		return burstSize;
	}

	public void setBurstSize(int burstSize) {
		this.burstSize = burstSize;
	}

	public float getMinSpread() {
		return minSpread;
	}

	public void setMinSpread(float minSpread) {
		this.minSpread = minSpread;
	}

	public float getMaxSpread() {
		return maxSpread;
	}

	public void setMaxSpread(float maxSpread) {
		this.maxSpread = maxSpread;
	}

	public float getSpreadBuildup() {
		return spreadBuildup;
	}

	public void setSpreadBuildup(float spreadBuildup) {
		this.spreadBuildup = spreadBuildup;
	}

	public float getSpreadDecayRate() {
		return spreadDecayRate;
	}

	public void setSpreadDecayRate(float spreadDecayRate) {
		this.spreadDecayRate = spreadDecayRate;
	}

	public float getProjectileSpeed() {
		return projectileSpeed;
	}

	public void setProjectileSpeed(float projectileSpeed) {
		this.projectileSpeed = projectileSpeed;
	}
}
