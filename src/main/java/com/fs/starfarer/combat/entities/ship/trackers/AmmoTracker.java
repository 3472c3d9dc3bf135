/*
 * Counts rounds and refills them over time. advance builds up fractional reload progress and turns
 * each whole unit into a batch of rounds, while deductOneAmmo spends rounds one at a time. A
 * tracker whose maximum is Integer.MAX_VALUE never reloads, never spends and never runs out. The
 * constructor, setAmmo, setMaxAmmo and the reload loop all keep ammo at or below the maximum.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * Rounds left in a weapon or uses left in a ship system, refilled over time. A maximum of
 * Integer.MAX_VALUE means no limit (the weapon data gives that when it has no ammo). Spent rounds
 * come back reloadSize at a time, at ammoPerSecond rounds per second on average.
 */
public class AmmoTracker {

	private int maxAmmo;
	private int ammo;
	private float ammoPerSecond;
	/**
	 * Always at least 1 after construction.
	 */
	private float reloadSize;
	/** How far the next reload has come, from 0 to 1. */
	private float reloadProgress = 0f;

	/**
	 * Starts full.
	 */
	public AmmoTracker(int maxAmmo, float ammoPerSecond, float reloadSize) {
		this.maxAmmo = maxAmmo;
		this.ammo = maxAmmo;
		this.ammoPerSecond = ammoPerSecond;
		// Clamped to at least 1, so advance never divides by zero and each reload adds at least
		// one round.
		this.reloadSize = Math.max(1f, reloadSize);
	}

	/**
	 * Reloads while below the maximum. For example 0.1 ammo/sec with reload size 1 gives back one
	 * round every 10 seconds.
	 */
	public void advance(float amount) {
		// When there is nothing to reload, progress is dropped rather than banked, so a full
		// weapon that fires later starts a fresh reload.
		if (!usesAmmo() || ammoPerSecond <= 0 || ammo >= maxAmmo) {
			reloadProgress = 0f;
			return;
		}
		// Progress grows at ammoPerSecond / reloadSize per second. With 0.5 ammo per second and a
		// reload size of 2, it gains 0.25 a second and adds 2 rounds every 4 seconds.
		reloadProgress += amount * ammoPerSecond / reloadSize;
		// A loop rather than an if, so one long frame can finish several reloads; it stops as soon
		// as ammo is full.
		while (reloadProgress >= 1f && ammo < maxAmmo) {
			reloadProgress -= 1f;
			// The fractional part of reloadSize is dropped here, so a reload size of 2.5 adds 2
			// rounds.
			ammo = Math.min(maxAmmo, ammo + (int) reloadSize);
		}
		// Any leftover progress is discarded once ammo is full.
		if (ammo >= maxAmmo) reloadProgress = 0f;
	}

	public boolean usesAmmo() {
		return maxAmmo != Integer.MAX_VALUE;
	}

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		// Only an upper cap is applied; a negative value is stored as given.
		this.ammo = Math.min(ammo, maxAmmo);
	}

	/**
	 * Spends one round; false, spending nothing, when there is none left.
	 */
	public boolean deductOneAmmo() {
		// An unlimited tracker reports success without spending anything.
		if (!usesAmmo()) return true;
		if (ammo <= 0) return false;
		ammo--;
		return true;
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	/**
	 * Current ammo is kept, cut down to the new maximum if above it.
	 */
	public void setMaxAmmo(int maxAmmo) {
		this.maxAmmo = maxAmmo;
		if (ammo > maxAmmo) ammo = maxAmmo;
	}

	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	public void setAmmoPerSecond(float ammoPerSecond) {
		this.ammoPerSecond = ammoPerSecond;
	}

	public float getReloadProgress() {
		return reloadProgress;
	}

	public void setReloadProgress(float reloadProgress) {
		this.reloadProgress = reloadProgress;
	}
}
