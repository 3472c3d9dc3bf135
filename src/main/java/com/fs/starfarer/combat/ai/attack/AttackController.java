/*
 * Decides, on a throttled timer, which of a ship's weapon groups fire at will, switching autofire
 * on or off per group. advance walks the AttackEvaluation entries, looks up each group on the ship
 * by id, and applies AI flags, target presence, a flux budget scaled by relative hull size and
 * speed, and finally hasDominantFirePower. That last check weighs the group's weapons by size and
 * role. The budget is also exposed through getFluxReserve as a flux level ceiling.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.TargetContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class AttackController implements Advanceable {

	private Ship ship;
	/**
	 * The constructor replaces this empty default with the caller's map; insertion order sets the
	 * order groups are processed in.
	 */
	private Map<WeaponGroup, AttackEvaluation> groupSettings = new LinkedHashMap<WeaponGroup, AttackEvaluation>();
	private IntervalTracker intervalTracker;
	private final ShipwideAIFlags flags;
	private CombatFleetManager fleetManager;

	public AttackController(Ship ship,
	                        Map<WeaponGroup, AttackEvaluation> groupSettings,
	                        ShipwideAIFlags flags) {
		this.ship = ship;
		this.groupSettings = groupSettings;
		this.flags = flags;
		// Limits the group re-evaluation in advance to runs spaced by this tracker's interval
		// rather than every call.
		this.intervalTracker = new IntervalTracker(.4f, .7f);
		this.fleetManager = CombatEngine.getInstance()
		                                .getFleetManager(ship.getOriginalOwner());
	}

	private boolean isTargetValid(ShipWeapon weapon) {
		return true;
	}

	private boolean isGroupAllowed(WeaponGroup weaponGroup) {
		return true;
	}

	/**
	 * Returns a flux level ceiling, one minus a reserve that starts at 0.2. Example: a target two
	 * hull sizes larger adds 0.07 * 3 = 0.21; if the target is also more than 20 faster and not a
	 * fighter, 0.25 more; reserve 0.66 gives 0.34.
	 */
	public float getFluxReserve(TargetContext targetContext) {
		float fluxReserve = 0.2f;
		boolean isShielded = ship.isShieldOn() && ship.getHullSize()
		                                               .ordinal() > ShipAPI.HullSize.FRIGATE.ordinal();
		if (isShielded) fluxReserve = 0.2f;

		if (targetContext != null) {
			TargetContext.Target target = targetContext.getTarget();
			if (target != null && target.getShip()
			                            .getHullSize()
			                            .ordinal() >= ship.getHullSize()
			                                              .ordinal()) {
				fluxReserve += 0.07f * (target.getShip()
				                              .getHullSize()
				                              .ordinal() - ship.getHullSize()
				                                                     .ordinal() + 1);
				if (ship.getMaxSpeed() + 20f < target.getShip()
				                                     .getMaxSpeed() && !target.getShip()
				                                                              .isFighter())
					fluxReserve += 0.25f;
			}
		}
		return 1 - fluxReserve;
	}


	@Override
	public void advance(float seconds,
	                    TargetContext targetContext,
	                    Vector2f targetLocation) {
		intervalTracker.advance(seconds);
		// Calls between intervals only accumulate time and leave groups unchanged.
		if (!intervalTracker.intervalElapsed()) return;

		if (ship.isHoldFireOneFrame()) {
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.HOLD_FIRE, null));
		}

		float currFluxLevel = ship.getFluxLevel();

		for (AttackEvaluation eval : groupSettings.values()) {
			WeaponGroup group = ship.getWeaponGroup(eval.getGroupId());
			if (group == null) continue;
			// When flux must not be spent, droppable groups stop autofiring and no group is
			// switched on.
			if (flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX)) {
				if (group.isFiringAtWill() && eval.isDroppable()) group.toggleOff();
				continue;
			}

			boolean closeToTarget = targetLocation != null && eval.requiresTarget();
			// Fighters and drones treat any group with a weapon already firing as engaged, so it
			// stays on.
			if (ship.isFighter() || ship.isDrone()) {
				for (WeaponAPI weapon : group.getWeapons()) {
					if (weapon.isFiring()) {
						closeToTarget = true;
						break;
					}
				}
			}

			if (closeToTarget) {
				// Toggle on.
				if (!group.isFiringAtWill()) group.toggleOn();
				continue;
			}

			if (flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS)) {
				if (group.isFiringAtWill() && !closeToTarget && eval.isDroppable())
					group.toggleOff();
				continue;
			}

			float actualFlux = ship.getFluxAvailable();
			float fluxCost = eval.getFluxCost();
			float expectedShots = 30;
			// With no positive per-shot flux cost, the group is assumed to afford 30 shots and
			// always passes the shot test.
			if (fluxCost > 0)
				expectedShots = actualFlux / fluxCost;

			boolean isShielded = ship.isShieldOn() && ship.getHullSize()
			                                               .ordinal() > ShipAPI.HullSize.FRIGATE.ordinal();
			float maxFluxLevel = 0.2f;
			float minExpectedShots = 2f;
			if (isShielded) {
				maxFluxLevel = 0.2f;
				minExpectedShots = 2f;
			}

			if (targetContext != null) {
				TargetContext.Target target = targetContext.getTarget();
				// This branch runs only when the target is at least our size, so sizeDiff ends at
				// 1 for equal sizes and 0 for larger targets. Equal size gives maxFluxLevel 0.27
				// and minExpectedShots 4; larger gives 0.2 and 4.5.
				if (target != null && target.getShip()
				                            .getHullSize()
				                            .ordinal() >= ship.getHullSize()
				                                              .ordinal()) {
					float sizeDiff = ship.getHullSize()
					                     .ordinal();
					// Modules use their parent station's hull size.
					if (ship.getParentStation() != null) {
						sizeDiff = ship.getParentStation()
						               .getHullSize()
						               .ordinal();
					}

					sizeDiff -= target.getShip()
					                  .getHullSize()
					                  .ordinal();
					++sizeDiff;
					if (sizeDiff < 0) sizeDiff = 0;
					maxFluxLevel += 0.07f * sizeDiff;
					minExpectedShots += 0.5f * (5 - sizeDiff);
					// Outrunning the target by more than 20, or facing a fighter, allows 0.25 more
					// flux before autofire is dropped.
					if (ship.getMaxSpeed() + 20f > target.getShip()
					                                     .getMaxSpeed() || target.getShip()
					                                                             .isFighter())
						maxFluxLevel += 0.25f;
				}
			}

			if (group.isFiringAtWill()) {
				// Example: 1000 flux available at 200 per shot gives 5 expected shots, enough
				// against a minimum of 4, but flux level 0.3 over a 0.27 cap still turns the group
				// off.
				if (expectedShots < minExpectedShots || currFluxLevel > maxFluxLevel)
					group.toggleOff();
			}

			boolean dominant = hasDominantFirePower(group);
			if (group.isFiringAtWill()) {
				if (!dominant) group.toggleOff();
			} else if (isGroupAllowed(group) && dominant &&
			           (!eval.isDroppable() ||
			            currFluxLevel < maxFluxLevel - 0.1f)) {
				group.toggleOn();
			}
		}
	}

	/**
	 * Sums size scores (1, 3, 7) of weapons counted as main into missileScore and the rest into
	 * projectileScore, returning true when the former is at least the latter; an empty group
	 * returns true.
	 */
	private boolean hasDominantFirePower(WeaponGroup group) {
		int missileScore = 0;
		int projectileScore = 0;

		float currFluxLevel = ship.getFluxLevel();
		float currGroupFluxPerSecond = 0f;
		float currTotalShipFluxPerSecond = 0f;
		float groupSize = 0f;

		for (ShipWeapon weapon : group.getWeapons()) {
			switch (weapon.getSize()) {
				case SMALL:
					groupSize += 1f;
					break;
				case MEDIUM:
					groupSize += 2f;
					break;
				case LARGE:
					groupSize += 4f;
					break;
			}
			currGroupFluxPerSecond += weapon.getDerivedStats()
			                                .getFluxPerSecond();
		}

		float totalShipSize = 0f;
		for (WeaponAPI weapon : ship.getUsableWeapons()) {
			switch (weapon.getSize()) {
				case SMALL:
					totalShipSize += 1f;
					break;
				case MEDIUM:
					totalShipSize += 2f;
					break;
				case LARGE:
					totalShipSize += 4f;
					break;
			}
			currTotalShipFluxPerSecond += weapon.getDerivedStats()
			                                    .getFluxPerSecond();
		}

		// The group is treated as main when its weight (1, 2, 4 per size) is under 67% of the
		// ship's total, shrunk by flux level. Example: total 12 at flux 0.5 gives 4.02, so weight
		// 4 qualifies.
		boolean mainGroup = groupSize < totalShipSize * 0.67f * (1 - currFluxLevel);

		for (ShipWeapon weapon : group.getWeapons()) {
			// A single strike-hinted weapon keeps the whole group from autofiring.
			if (weapon.hasAIHint(WeaponAPI.AIHints.STRIKE)) return false;
			// Empty ammo weapons add to neither score.
			if (weapon.usesAmmo() && weapon.getAmmo() <= 0) continue;

			boolean main = true;
			// Point defense weapons always count as main.
			if (!weapon.hasAIHint(WeaponAPI.AIHints.PD)) {
				boolean reliable = weapon.getAmmo() > 20 &&
				                   !weapon.hasAIHint(WeaponAPI.AIHints.GUIDED_POOR) &&
				                   !weapon.hasAIHint(WeaponAPI.AIHints.DO_NOT_AIM);
				if (!weapon.usesAmmo()) reliable = true;
				// Missiles not marked reliable (ammo above 20 and no poor-guidance or no-aim hint,
				// or no ammo use) count against the group.
				if (weapon.getType() == WeaponAPI.WeaponType.MISSILE && !reliable) {
					main = false;
				}

				// Narrow-arc non-beam or burst-beam weapons, small ones only on hulls below
				// destroyer, count against the group on non-fighters unless the group is main.
				if (weapon.getSlot()
				          .getArc() <= 10 &&
				    (!weapon.isBeam()
				     || weapon.isBurstBeam()) &&
				    !ship.isFighter() &&
				    (weapon.getSize() != WeaponAPI.WeaponSize.SMALL ||
				     ship.getHullSize()
				         .ordinal() < ShipAPI.HullSize.DESTROYER.ordinal()) &&
				    !mainGroup) {
					main = false;
				}
			}

			int score = 0;
			switch (weapon.getSize()) {
				case SMALL:
					score = 1;
					break;
				case MEDIUM:
					score = 3;
					break;
				case LARGE:
					score = 7;
			}

			if (main) {
				missileScore += score;
			} else {
				projectileScore += score;
			}
		}
		return missileScore >= projectileScore;
	}
}
