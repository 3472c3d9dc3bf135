/*
 * Runs a shot or missile weapon through three phases on one update path: a charge while the
 * trigger holds, a burst that fires due shots on a timer, and a cooldown. The cooldown may run
 * slightly below zero so the refire rate stays exact. update advances time when called with a
 * positive amount; only a call with zero amount, when the weapon is told to fire, can start a
 * burst. runBurst and fireShot share the barrel rotation, spread and overrun. The cooldown that
 * runBurst sets is read back by later updates.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec.BarrelMode;
import com.fs.starfarer.loading.specs.SpecBase;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.lwjgl.util.vector.Vector2f;

/**
 * The mount for a ProjectileWeaponSpec (ShipFactory.createWeapon builds it for that spec, under
 * this name): a weapon that fires shots or missiles, whichever its projectile spec is. Held on
 * target, it charges for the spec's chargeup time; once charged and cooled down, being told to
 * fire starts a burst of burst-size shots burst-delay apart, after which it cools down for its
 * chargedown (refire delay). Each shot costs its energy as flux (no shot when the ship can't take
 * it) and one round per barrel where the weapon uses ammo; it leaves the barrel's fire point along
 * the aim plus spread, with the ship's velocity added, with a muzzle flash and smoke. LINKED
 * barrels fire together, DUAL two at a time, others in turn.
 */
public class BeamMount extends WeaponMount {

	protected ProjectileWeaponSpec projSpec;

	private float chargeLevel = 0f;
	private int burstShotsLeft = 0;
	private float burstTimer = 0f;
	private float currSpread;
	/**
	 * Index of the barrel that fires next; it cycles through all barrels across shots and bursts.
	 */
	private int nextBarrel = 0;
	/**
	 * Copies the fire request on positive-time updates only, so a zero-time call leaves it
	 * unchanged.
	 */
	private boolean firing = false;
	/** How far the cooldown had run past zero when the burst began. */
	private float overrun = 0f;

	public BeamMount(ProjectileWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
		this.projSpec = spec;
		currSpread = spec.getMinSpread();
	}

	@Override
	protected void update(float amount) {
		// Spread recovers toward the minimum at the decay rate every frame and grows again with
		// each volley in fireShot.
		currSpread = Math.max(projSpec.getMinSpread(), currSpread - projSpec.getSpreadDecayRate() * amount);
		// The cooldown may run a frame's time past zero, so a shot fired on the next frame's
		// request keeps the refire rate exact.
		cooldownRemaining = Math.max(Math.min(cooldownRemaining, -amount), cooldownRemaining - amount);
		if (amount > 0) firing = fireRequested;

		// A burst in progress keeps firing whether or not the trigger is still held, and no new
		// charge starts during it.
		if (isInBurst()) {
			runBurst(amount);
			return;
		}
		boolean trigger = fireRequested && cooldownRemaining <= 0 && hasAmmo() && canShipFire();
		float chargeTime = projSpec.getChargeTime();
		if (!trigger) {
			// An unfinished charge drains away again.
			chargeLevel = chargeTime > 0 ? Math.max(0f, chargeLevel - amount / chargeTime) : 0f;
			return;
		}
		// A frame the ship can't pay for does not advance the charge. With a charge time of 0.5
		// and amount 0.1, each paid frame adds 0.2.
		if (chargeTime > 0 && chargeLevel < 1f) {
			if (amount > 0 && payFlux(projSpec.getEnergyPerSecond() * amount)) {
				chargeLevel = Math.min(1f, chargeLevel + amount / chargeTime);
			}
			return;
		}
		// A burst begins only when the weapon is told to fire, so its group sees it fire then.
		if (amount > 0) return;
		chargeLevel = 0f;
		// Keeps the negative part of the cooldown so the next cooldown is shortened by it: at
		// -0.02 with a refire delay of 1, the next cooldown is 0.98.
		overrun = Math.min(0f, cooldownRemaining);
		// A burst size below 1 still fires one shot.
		burstShotsLeft = Math.max(1, projSpec.getBurstSize());
		burstTimer = 0f;
		// The timer starts at 0, so the first shot fires at once.
		runBurst(0f);
	}

	/**
	 * Fires the burst's shots that are due; when the last is out (or ammo or flux runs out) the
	 * weapon cools down.
	 */
	private void runBurst(float amount) {
		burstTimer -= amount;
		// Several shots can fire in one frame when the burst delay is shorter than the frame, and
		// the timer carries the remainder. With delay 0.02 and amount 0.05, the timer goes -0.05,
		// -0.03, -0.01, firing each time, then stops at 0.01.
		while (burstShotsLeft > 0 && burstTimer <= 0) {
			// A failed shot ends the whole burst early, and the weapon still goes into its
			// cooldown.
			if (!canShipFire() || !fireShot()) {
				burstShotsLeft = 0;
				break;
			}
			burstShotsLeft--;
			burstTimer += projSpec.getBurstDelay();
		}
		if (burstShotsLeft <= 0) {
			burstShotsLeft = 0;
			cooldownRemaining = projSpec.getRefireDelay() + overrun;
			overrun = 0f;
		}
	}

	/**
	 * Fires one shot from the barrels whose turn it is; false if the ship can't pay its flux or
	 * the weapon is out of ammo.
	 */
	private boolean fireShot() {
		int numBarrels = getNumBarrels();
		int count = getBarrelsPerShot();
		// With ammo, a volley shrinks to the rounds left: 4 linked barrels with 3 rounds fire 3.
		if (usesAmmo()) count = Math.min(count, getAmmo());
		if (count <= 0) return false;
		// Flux for the whole volley is paid up front, all or nothing.
		if (!payFlux(projSpec.getEnergyPerShot() * count)) return false;

		CombatEngine engine = CombatEngine.getInstance();
		for (int i = 0; i < count; i++) {
			int barrel = nextBarrel;
			// Barrels advance round-robin per projectile, so a DUAL mount with 4 barrels fires 0
			// and 1, then 2 and 3.
			nextBarrel = (nextBarrel + 1) % numBarrels;
			ammoTracker.deductOneAmmo();

			Vector2f from = getFirePoint(barrel);
			// Adds a random offset within half the current spread either side: a spread of 10
			// gives up to 5 either way.
			float angle = getFireAngle(barrel) + currSpread * ((float) Math.random() - 0.5f);
			Object shot = createShot(from, angle);
			if (shot != null) engine.addObject(shot);

			ShipEffects.spawnMuzzleFlash(projSpec.getMuzzleFlashSpec(), from, angle, ship.getVelocity());
			ShipEffects.spawnSmokeBurst(projSpec.getSmokeSpec(), from, angle, ship.getVelocity());
		}
		if (spec.getFireSoundOne() != null) {
			SoundPlayer.playById(spec.getFireSoundOne(), 1f, 1f, getFirePoint(0), ship.getVelocity());
		}
		// Spread grows once per volley, not once per barrel, and is capped at the maximum.
		currSpread = Math.min(projSpec.getMaxSpread(), currSpread + projSpec.getSpreadBuildup());
		return true;
	}

	/**
	 * What one barrel fires, per the weapon's projectile spec: a missile toward the point the
	 * weapon was told to fire at, or a shot.
	 */
	protected Object createShot(Vector2f from, float angle) {
		SpecBase shotSpec = projSpec.getProjectileSpec();
		if (shotSpec instanceof MissileSpec) {
			// The missile gets a copy of the fire target, so later changes to fireTarget don't
			// move its aim point.
			return new Missile((MissileSpec) shotSpec, this, ship, from, angle, new Vector2f(fireTarget));
		}
		if (shotSpec instanceof ProjectileSpec) {
			return new BallisticProjectile((ProjectileSpec) shotSpec, this, ship, from, angle);
		}
		// A spec of neither kind yields null, and fireShot then adds nothing to the engine.
		return null;
	}

	public float getCurrSpread() {
		return currSpread;
	}

	/**
	 * How far the charge-up has come; a weapon with no charge-up is always fully charged.
	 */
	public float getChargeLevel() {
		if (projSpec.getChargeTime() <= 0) return 1f;
		return chargeLevel;
	}

	public float getProjectileSpeed() {
		return projSpec.getProjectileSpeed();
	}

	public float getCooldown() {
		return projSpec.getRefireDelay();
	}

	public boolean isBeam() {
		return false;
	}

	public boolean isBurstBeam() {
		return false;
	}

	public boolean isPulse() {
		return false;
	}

	public boolean requiresFullCharge() {
		return projSpec.isRequiresFullCharge();
	}

	public CollisionClass getProjectileCollisionClass() {
		SpecBase shotSpec = projSpec.getProjectileSpec();
		if (shotSpec instanceof MissileSpec) return ((MissileSpec) shotSpec).getHullSpec().getCollisionClass();
		if (shotSpec instanceof ProjectileSpec) return ((ProjectileSpec) shotSpec).getCollisionClass();
		return CollisionClass.NONE;
	}

	public DamageInfo getDamage() {
		return projSpec.getProjectileSpec().getDamage();
	}

	/**
	 * The flux one burst costs: its charge-up plus every shot from every barrel that fires.
	 */
	public float getFluxCostToFire() {
		// For example, 100 energy per second over a 0.5-second charge, plus 20 per shot with burst
		// 3 and 2 LINKED barrels, gives 50 + 120 = 170.
		return projSpec.getEnergyPerSecond() * projSpec.getChargeTime()
				+ projSpec.getEnergyPerShot() * Math.max(1, projSpec.getBurstSize()) * getBarrelsPerShot();
	}

	/** LINKED barrels all fire at once, DUAL two at a time, any other mode one at a time. */
	private int getBarrelsPerShot() {
		if (projSpec.getMode() == BarrelMode.LINKED) return getNumBarrels();
		if (projSpec.getMode() == BarrelMode.DUAL) return Math.min(2, getNumBarrels());
		return 1;
	}

	/**
	 * Held on target this frame, or in a burst.
	 */
	public boolean isFiring() {
		return firing || isInBurst();
	}

	public boolean isInBurst() {
		return burstShotsLeft > 0;
	}
}
