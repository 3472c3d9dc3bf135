/*
 * Periodically decides, for each weapon group on the ship, whether autofire should be on or off.
 * Each time the interval tracker elapses, update estimates net flux dissipation and whether spare
 * flux may be spent. It then walks the group evaluations in the supplied map's iteration order.
 * The weight of each group left firing is added to a running total, so later groups see less
 * available flux. Groups are switched by flags, burst state, the flux budget, isWorthAutofiring,
 * the time to reach max flux, and a flux threshold scaled by hull size relative to the current
 * target.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.TargetContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ShipStatistics;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class AutofireManagerV2 implements AutofireManager
{
	private Ship ship;
	private Map <WeaponGroup, AttackEvaluation> weaponGroups = new LinkedHashMap <WeaponGroup, AttackEvaluation> ();
	private IntervalTracker intervalTracker;
	private final ShipwideAIFlags aiFlags;
	private CombatFleetManager fleetManager;
	
	public AutofireManagerV2 (Ship ship, Map <WeaponGroup, AttackEvaluation> weaponGroups, ShipwideAIFlags aiFlags)
	{
		this.ship = ship;
		this.weaponGroups = weaponGroups;
		this.aiFlags = aiFlags;
	
		intervalTracker = new IntervalTracker (0.4f, 0.7f);
		
		fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
	}
	
	
	public void update (float elapsedTime, TargetContext targetContext, Vector2f previousOptimalTargetLocation)
	{
		intervalTracker.advance (elapsedTime);
		// All decisions run only when the tracker reports an elapsed interval, not on every call.
		if (intervalTracker.intervalElapsed ())
		{
			if (ship.isHoldFireOneFrame ())
			{
				ship.giveCommand (new Ship.ShipCommand (Ship.CommandType.HOLD_FIRE, null));
			}
			
			// find out ship's likely flux dissipation rate
			ShipStatistics.Mod dynamicMods = ship.getStatistics().getDynamic().getMod(5.0f);
			
			// Net dissipation subtracts the active shield, phase cloak and system costs; for
			// example 300 dissipation with 100 shield upkeep leaves 200.
			float flux = ship.getFluxLevel ();
			float dissipation = ship.getFluxTracker ().getDissipationRate ();
		
			if (ship.getShield() != null && ship.getShield().isOn()) dissipation -= ship.getShieldUpkeep();
			if (ship.getPhaseCloak() != null && ship.getPhaseCloak().isOn()) dissipation -= ship.getPhaseCloak().getFluxPerSecond();
			if (ship.getSystem() != null && ship.getSystem().isOn()) dissipation -= ship.getSystem().getFluxPerSecond();
	
			boolean canUseFlux = false;
				
			// Spare flux is allowed under 90% flux, with nearly all flux hard, positive net
			// dissipation, and shield up or phased; unshielded non-phase ships need only the first
			// and third conditions.
			if (flux < 0.9f && flux <= ship.getHardFluxLevel() + 0.01f && dissipation > 0)
			{
				if ((ship.getShield() != null && ship.getShield().isOn()) || ship.isPhased())
				{
					canUseFlux = true;
				}
			}
			
			if (flux < 0.9f && ship.getShield() == null && !ship.isPhaseShip() && dissipation > 0)
			{
				canUseFlux = true;
			}
			
			List <AttackEvaluation> evaluationList = new ArrayList <AttackEvaluation> ();
			Collections.sort(evaluationList, new Comparator <AttackEvaluation> ()
				{
					public int compare (AttackEvaluation a, AttackEvaluation b)
					{
						return (int) Math.signum(a.getWeight () - b.getWeight ());
					}
				});
			
			float totalFluxSpent = 0f;
	
			for (AttackEvaluation evaluation : weaponGroups.values ())
			{
				WeaponGroup group = ship.getWeaponGroup (evaluation.getGroupId ());
				if (group == null)
				{
					continue;
				}
	
				// Under DO_NOT_USE_FLUX, droppable groups that are firing are switched off, and
				// every group skips the rest of the logic.
				if (aiFlags.hasFlag (ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX))
				{
					if (group.isFiringAtWill () && evaluation.isDroppable())
					{
						group.toggleOff ();
					}
					continue;
				}
				
				// High-priority groups keep firing unless flux is at least 95% and there is no
				// previous optimal target location.
				boolean targeting = (previousOptimalTargetLocation != null || ship.getFluxLevel() < 0.95f)
					&& evaluation.isHighPriority ();
				
				if (group.isAutofiring())
				{
					// Size-weighted share of weapons mid-burst (1, 2 or 4 per weapon); a bursting
					// large plus two idle smalls gives 4/6 = 0.67, which forces the group on.
					// Clamping total to 1 avoids dividing by zero for an empty group.
					float inBurst = 0f;
					float total = 0f;
					for (WeaponAPI w : group.getWeapons())
					{
						float size = 1f;
						switch (w.getSize())
						{
						case SMALL:
							size = 1f;
							break;
						case MEDIUM:
							size = 2f;
							break;
						case LARGE:
							size = 4f;
							break;
						}
						
						if ((w.isInBurst() && w.getSpec().getBurstSize() > 1) ||
								(w.getSpec().isBurstBeam() && w.isFiring() && w.getCooldownRemaining() <= 0f))
						{
							inBurst += size;
						}
						total += size;
					}
					total = Math.max(1f, total);
					float burstFactor = inBurst / total;
					if (burstFactor >= 0.5f)
					{
						targeting = true;
					}
				}
				
				if (targeting)
				{
					if (!group.isFiringAtWill ())
					{
						group.toggleOn ();
					}
					// Counting this group's weight shrinks the flux budget left for groups
					// evaluated after it.
					totalFluxSpent += evaluation.getWeight ();
					continue;
				}
				
				
				float availFlux = dissipation - totalFluxSpent;
				
				// Budget multiplier drops with the flux-reduction mod (0.1 gives 0.4), never below
				// 0.1, and becomes 2 when spare flux is allowed.
				float fluxFactor = Math.max(0.1f, 0.5f - dynamicMods.fluxReduction);
				
				if (canUseFlux)
				{
					fluxFactor = 2f;
				}
				
				
				boolean use = evaluation.isEssential () && !evaluation.isDroppable ();
				// Non-droppable groups always qualify; otherwise weight must fit the budget, e.g.
				// (200 - 50) * 0.4 = 60 admits weight 50 but not 70.
				boolean autofire = !evaluation.isDroppable () || (evaluation.getWeight () < availFlux * fluxFactor);
				if (canUseFlux && !autofire)
				{
					float fluxCost = 0;
					for (ShipWeapon weapon : group.getWeapons ())
					{
						fluxCost += weapon.getFluxCostToFire ();
					}
					
					// With spare flux, a group that failed the budget can still fire if its summed
					// cost to fire is under a third of available flux.
					autofire |= (ship.getFluxLevel() < 0.9f && fluxCost < ship.getFluxAvailable () * 0.33f);
				}
				
				if (!autofire && aiFlags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS))
				{
					if (group.isFiringAtWill () && !targeting && evaluation.isDroppable ())
					{
						group.toggleOff ();
					}
					continue;
				}
				
				if (!isWorthAutofiring (group))
				{
					if (group.isFiringAtWill ())
					{
						group.toggleOff ();
					}
					continue;
				}
	
				// Reaching here means autofire is false or the group is essential and
				// non-droppable; those groups fall through to the flux-threshold logic below.
				if (autofire && !use)
				{
					if (!group.isFiringAtWill ())
					{
						group.toggleOn ();
					}
					totalFluxSpent += evaluation.getWeight ();
					continue;
				}
				
				float maxFlux = ship.getFluxAvailable();
				float timeToMaxFlux = 30f;
				
				if (evaluation.getWeight () > 0)
				{
					// Seconds of firing until available flux runs out, e.g. 3000 / 400 = 7.5,
					// which is under 10 and switches the group off; a high-priority group gets
					// 11.25 and survives. A weight of zero or less keeps the default of 30.
					timeToMaxFlux = maxFlux / evaluation.getWeight ();
					if (evaluation.isHighPriority())
						timeToMaxFlux *= 1.5f;
				}
				
				
				if (timeToMaxFlux < 10)
				{
					if (group.isFiringAtWill ())
					{
						group.toggleOff ();
					}
					continue;
				}
				
				// With a negative flux-reduction mod, a group already firing is left on.
				if (group.isFiringAtWill() && dynamicMods.fluxReduction < 0)
				{
					totalFluxSpent += evaluation.getWeight ();
					continue;
				}
				
					
				
				float fuxDiffLimit = 2f;
				float minFuxMod = 0.2f;
				
				if (targetContext != null)
				{
					TargetContext.Target target = targetContext.getTarget ();
					if (target != null)
					{
						// scale the minimum flux level that triggers autofire off
						// based from how much bigger or smaller the ship is, relative to target
						if (target.getShip ().getHullSize ().ordinal() >= ship.getHullSize ().ordinal())
						{
							float shipSize = ship.getHullSize ().ordinal();
							float targetSize = target.getShip ().getHullSize ().ordinal();
							
							if (ship.getParentStation() != null) shipSize = ship.getParentStation().getHullSize().ordinal();
							if (target.getShip().getParentStation() != null) targetSize = target.getShip().getParentStation().getHullSize().ordinal();
							
							// Applies only when the target is at least as large; station modules
							// use their parent's size. Equal sizes give sizeDiff 1 and minFuxMod
							// 0.27, and a ship one size smaller gives 0.
							float sizeDiff = (shipSize - targetSize) + 1f;
							if (sizeDiff < 0) sizeDiff = 0;
							
							minFuxMod += 0.07f * sizeDiff;
							fuxDiffLimit += 0.5f * (5f - sizeDiff);
							
							if (ship.getMaxSpeed() + 20 > target.getShip().getMaxSpeed() || target.getShip().isFighter())
							{
								minFuxMod += 0.25f;
							}
						}
					}
				}
				
				// Each 0.01 of flux reduction lowers the threshold by 0.05, clamped at zero.
				minFuxMod  -= dynamicMods.fluxReduction * 5f;
				if (minFuxMod < 0) minFuxMod = 0;
				
				// Hysteresis: with minFuxMod 0.45, flux above 0.45 switches essential groups on
				// and others off, flux below 0.35 does the reverse, and flux in between changes
				// nothing.
				if (flux > minFuxMod)
				{
					if (use)
					{
						group.toggleOn ();
					}
					else
					{
						group.toggleOff ();
					}
				}
				else if (flux < Math.max(0.05f, minFuxMod - 0.1f))
				{
					if (use)
					{
						group.toggleOff ();
					}
					else
					{
						group.toggleOn ();
						totalFluxSpent += evaluation.getWeight ();
					}
				}
			}
		}
	}
	
	/**
	 * A group is worth autofiring unless a strike ammo weapon without reload is present, or
	 * manually fired weapons outweigh autofired ones.
	 */
	private boolean isWorthAutofiring (WeaponGroup group)
	{
		int autofireWeight = 0;
		int manualFireWeight = 0;
		
		float totalSize = 0f;
		for (ShipWeapon w : group.getWeapons())
		{
			switch (w.getSize())
			{
			case SMALL:
				totalSize += 1f;
				break;
			case MEDIUM:
				totalSize += 2f;
				break;
			case LARGE:
				totalSize += 4f;
				break;
			}
		}
		
		
		float usableSize = 0f;
		for (WeaponAPI w : ship.getUsableWeapons())
		{
			switch (w.getSize())
			{
			case SMALL:
				usableSize += 1f;
				break;
			case MEDIUM:
				usableSize += 2f;
				break;
			case LARGE:
				usableSize += 4f;
				break;
			}
		}
		
		for (ShipWeapon w : group.getWeapons())
		{
			// One strike weapon whose ammo does not regenerate rejects the whole group at once.
			if (w.hasAIHint(WeaponAPI.AIHints.STRIKE) && w.usesAmmo())
			{
				if (w.getAmmoPerSecond() <= 0)
				{
					return false;
				}
			}
			
			// weapons that are out of ammo don't count
			if (w.usesAmmo() && w.getAmmo() <= 0) continue;
			
			boolean auto = true;
			if (!w.hasAIHint(WeaponAPI.AIHints.PD))
			{
				// A non-PD missile counts as manual unless it has over 20 ammo and neither the
				// GUIDED_POOR nor the DO_NOT_AIM hint.
				boolean significantAmmo = w.getAmmo () > 20;
				significantAmmo &= !w.hasAIHint (WeaponAPI.AIHints.GUIDED_POOR);
				significantAmmo &= !w.hasAIHint (WeaponAPI.AIHints.DO_NOT_AIM);
				if (w.getType() == WeaponAPI.WeaponType.MISSILE && !significantAmmo)
					auto = false;
			}
			
			int weight = 0;
			switch (w.getSize())
			{
			case SMALL:
				weight = 1;
				break;
			case MEDIUM:
				weight = 3;
				break;
			case LARGE:
				weight = 7;
				break;					
			}
			if (auto)
			{
				autofireWeight += weight;
			}
			else
			{
				manualFireWeight += weight;
			}
		}
		
		// Weights 1/3/7 make one manual large missile (7) outweigh two autofired mediums (6); a
		// group with every weapon out of ammo has zero weight and is rejected.
		if (autofireWeight < manualFireWeight || autofireWeight <= 0)
		{
			return false;
		}
		
		return true;
	}
}
