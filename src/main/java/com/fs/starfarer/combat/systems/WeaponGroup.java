/*
 * Keeps an ordered list of one ship's weapons and drives them when the group is fired. For a
 * non-alternating group, fire advances every weapon with the fire flag set. For an ALTERNATING
 * group it advances the beams plus the one weapon whose turn it is, and nextIndex is the turn
 * pointer that carries over from frame to frame. The autofire flag is only stored here, for others
 * to read.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Weapons of one ship that fire together. A LINKED group fires all its weapons at once; an
 * ALTERNATING group fires one weapon at a time, in turn, holding the next back for its share of
 * the cooldown so the shots come spaced out. A group can be put on autofire, leaving it to the
 * ship's AI.
 */
public class WeaponGroup {

	/**
	 * Insertion order is the firing order of an alternating group; getWeapons hands out this same
	 * list, not a copy.
	 */
	private List<ShipWeapon> weapons = new ArrayList<ShipWeapon>();
	private WeaponGroupType type = WeaponGroupType.LINKED;
	private boolean autofire = false;
	/** The weapon whose turn it is in an ALTERNATING group. */
	private int nextIndex = 0;

	public void addWeapon(ShipWeapon weapon) {
		weapons.add(weapon);
	}

	public List<ShipWeapon> getWeapons() {
		return weapons;
	}

	public void setType(WeaponGroupType type) {
		this.type = type;
	}

	/** Puts the group on autofire. */
	public void toggleOn() {
		autofire = true;
	}

	public void toggleOff() {
		autofire = false;
	}

	public boolean isAutofiring() {
		return autofire;
	}

	/**
	 * The same as isAutofiring: an autofiring group fires at will.
	 */
	public boolean isFiringAtWill() {
		return autofire;
	}

	/**
	 * Tells the group's weapons to fire at a point this frame; each fires when its cooldown, ammo
	 * and the ship's flux allow.
	 */
	public void fire(Vector2f point) {
		if (weapons.isEmpty()) return;
		if (type != WeaponGroupType.ALTERNATING) {
			for (ShipWeapon weapon : weapons) {
				weapon.advance(true, point, 0f);
			}
			return;
		}

		// Beams can't take turns: they fire while held. Of the rest, the weapon whose turn it is
		// is told to fire (charging, if it must), and the turn passes on when it was ready to
		// fire; one that can't fire at all (out of ammo, disabled) gives its turn to the next.
		ShipWeapon turn = null;
		for (ShipWeapon weapon : weapons) {
			if (weapon.isBeam()) weapon.advance(true, point, 0f);
		}
		for (int i = 0; i < weapons.size(); i++) {
			// The modulo keeps the read in range whatever nextIndex holds. Each skipped weapon
			// moves the turn on, so if every weapon is skipped the pointer comes full circle and
			// nothing fires this frame.
			ShipWeapon weapon = weapons.get(nextIndex % weapons.size());
			boolean outOfAmmo = weapon.usesAmmo() && weapon.getAmmo() <= 0;
			if (weapon.isBeam() || outOfAmmo || weapon.isDisabled()) {
				nextIndex = (nextIndex + 1) % weapons.size();
				continue;
			}
			turn = weapon;
			break;
		}
		if (turn == null) return;
		// Readiness is read before advance, which may start the shot, so it describes the weapon
		// as it was when the frame began; a weapon still charging or cooling keeps its turn.
		boolean ready = turn.getCooldownRemaining() <= 0 && !turn.isInBurst() && turn.getChargeLevel() >= 1f;
		turn.advance(true, point, 0f);
		if (ready) {
			// A next weapon that could fire at once waits its share of the cooldown, which spaces
			// the shots evenly; after that each one's own cooldown keeps the spacing.
			nextIndex = (nextIndex + 1) % weapons.size();
			ShipWeapon next = weapons.get(nextIndex);
			// Example: three weapons and a next weapon with a 1.5 s cooldown give a share of 0.5
			// s. In a one-weapon group next is the same weapon, and it is not held back.
			float share = next.getCooldown() / weapons.size();
			if (next != turn && next.getCooldownRemaining() <= 0) next.setRemainingCooldownTo(share);
		}
	}

	/** Whether the group fires its weapons in turn. */
	public boolean isAlternating() {
		return type == WeaponGroupType.ALTERNATING;
	}

	/** The weapon whose turn it is to fire, or null for an empty group. */
	public ShipWeapon getActiveWeapon() {
		return weapons.isEmpty() ? null : weapons.get(nextIndex % weapons.size());
	}

	/** The ship the group's weapons are on, or null for an empty group. */
	public Ship getShip() {
		return weapons.isEmpty() ? null : weapons.get(0).getShip();
	}
}
