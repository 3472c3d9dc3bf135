/*
 * Holds one bay's wing spec, launch slot and owning ship, all fixed at construction. It also holds
 * the wing currently out, which other code stores and clears through setWing; the bay itself never
 * changes it.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * One fighter bay of a carrier: the wing it holds and the slot its fighters launch from. Launching
 * and recovering fighters come with the fighter wings.
 */
public class LaunchBay {

	private FighterWingSpec wingSpec;
	private WeaponSlot slot;
	private Ship ship;

	public LaunchBay(FighterWingSpec wingSpec, WeaponSlot slot, Ship ship) {
		this.wingSpec = wingSpec;
		this.slot = slot;
		this.ship = ship;
	}

	/**
	 * Starts null and changes only through setWing.
	 */
	private CombatUnit wing;

	/** The wing flying from this bay, or null while none is out. */
	public CombatUnit getWing() {
		return wing;
	}

	public void setWing(CombatUnit wing) {
		this.wing = wing;
	}
}
