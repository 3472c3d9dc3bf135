/*
 * Decides each frame whether an AI-controlled ship should switch its phase cloak, or its ship
 * system used as one, on or off. applyOrders is the only entry point. It advances persistent
 * timers and stops early in several cases: disabled defenses, the OUT state, a held STAY_PHASED
 * flag, or an interval not yet elapsed. It then weighs fleet-order distance, weapon reload and
 * flux, evaluator threat and the ship's bearing around its target, and publishes flags such as
 * PHASE_ATTACK_RUN and IN_CRITICAL_DPS_DANGER. Every switch goes through tryActivate or activate,
 * which rate-limit with activationCooldown and issue TOGGLE_SHIELD or USE_SYSTEM depending on
 * shieldToggle.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.impl.combat.PhaseCloakStats;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.PhaseCloakSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

/**
 * isHolding always answers false and reset does nothing, so all memory between frames lives in the
 * timer fields and pendingStrafe.
 */
public class PhaseBrawlerAI implements ShipAIHandler {
	
	private Ship ship;
	/**
	 * A flag set distinct in code from ship.getAIFlags() and aiContext.getAIFlags(); each write
	 * below names its set explicitly, so keep a flag on the set it is already written to.
	 */
	private final ShipwideAIFlags flags;
	/**
	 * Supplies threat level, danger value and time remaining. Each evaluation pass feeds it the
	 * cloak's on state and a delay of cloak cooldown plus 1 second, and it is exposed through
	 * getManeuver and isEscorting.
	 */
	private AIEvaluator shipController;
	private ManeuverController.AIContext aiContext;
	
	/**
	 * Gates everything after the cheap per-frame checks: fleet orders, weapon tallies and the
	 * toggle chain only run on frames where advance reports an elapsed interval.
	 */
	private IntervalTracker intervalTracker = new IntervalTracker(0.1f, 0.2f);
	
	private boolean shieldToggle;

	/**
	 * Read every frame for state, cooldown and flux costs; activate may switch a different object
	 * (getPhaseCloak or getSystem), depending on shieldToggle.
	 */
	private PhaseCloakSystem phaseCloak;
	
	/**
	 * When set, it forces the weapon/flux dumping branch to run and blocks attack runs for every
	 * hull size except frigates.
	 */
	private boolean hasPhaseBrawlerHullMod = false;
	
	/**
	 * Accumulates dt and is zeroed whenever phaseAttack holds.
	 */
	private float engagementTimer = 2f;
	/**
	 * Counts seconds the cloak has been in IN or ACTIVE state and is zeroed on any other frame. It
	 * drives the decision delay, widens the behind-target arcs after 3 seconds, and enables the
	 * caution override.
	 */
	private float fluxAboveThresholdTime = 0f;
	
	/**
	 * Minimum active time before decisions resume; it is restored to 0.01 on every inactive frame.
	 */
	private float activationDelay = 0.01f;
	
	/**
	 * Starts at 1 so the very first toggle is not blocked by the 0.5 second gate in activate.
	 */
	private float activationCooldown = 1f;
	
	/**
	 * Starts far above any strafe interval (at most 20 here), so the first strafe toggle is
	 * eligible immediately.
	 */
	private float strafeTimer = 100f;
	/**
	 * Initial interval of 10 to 20 seconds; after each strafe toggle it is redrawn from 2 to 8
	 * seconds.
	 */
	private float randomStrafeInterval = 10f + (float) Math.random() * 10f;
	
	public PhaseBrawlerAI(Ship ship, ShipwideAIFlags flags, ManeuverController.AIContext aiContext, boolean shieldToggle) {
		this.ship = ship;
		this.flags = flags;
		this.shieldToggle = shieldToggle;
		shipController = new AIEvaluator(ship, flags, 5000);
		this.aiContext = aiContext;
		
		// Prefers a dedicated phase cloak and falls back to the ship system; either is cast to
		// PhaseCloakSystem.
		if (ship.getPhaseCloak() != null) {
			phaseCloak = (PhaseCloakSystem)ship.getPhaseCloak();
		} else {
			phaseCloak = (PhaseCloakSystem)ship.getSystem();
		}
		
		hasPhaseBrawlerHullMod = false;
		// Stops at the first hull mod whose spec carries the tag; with no variant the flag stays
		// false.
		if (ship.getVariant() != null) {
			for (String hullMod : ship.getVariant().getHullMods()) {
				if (Global.getSettings().getHullModSpec(hullMod).hasTag("phase_brawler")) {
					hasPhaseBrawlerHullMod = true;
					break;
				}
			}
		}
	}

	@Override
	public boolean isHolding() {
		// Never reports holding, whatever the cloak state.
		return false;
	}
	
	/**
	 * Set when flux is too low for another cloak use, and cleared once flux covers two uses. While
	 * it is set, an inactive evaluator on an undamaged ship forces the cloak off instead of
	 * running the toggle chain.
	 */
	private boolean pendingStrafe = false;
	
	/** Decides whether to toggle the phase cloak (or the ship system) this frame. */
	public void applyOrders(float dt, TargetContext targetContext, Vector2f orderLocation, Vector2f orderFacing, Ship target) {
		// Returns before the timers advance, so cooldown and strafe clocks freeze while defenses
		// are disabled.
		if (ship.isDefenseDisabled()) return;
		activationCooldown += dt;
		strafeTimer += dt;
		
		SystemState state = phaseCloak.getChargeTracker().getState();
		// IN and ACTIVE both count as phased. OUT returns at once, so no command is sent in that
		// state.
		boolean isActive = state == SystemState.IN || state == SystemState.ACTIVE;
		if (state == SystemState.OUT) return;
		// STAY_PHASED is set below for 0.25 seconds at a time; while it lasts, the phased ship
		// skips all further logic.
		if (isActive && ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.STAY_PHASED)) {
			return;
		}
		
		if (isActive) {
			// Keeps the ship from venting while phased; activate also sets this flag when
			// switching on.
			aiContext.getAIFlags().setFlag(AIFlags.DO_NOT_VENT);
		}
		engagementTimer += dt;
		if (isActive) {
			fluxAboveThresholdTime += dt;
		} else {
			activationDelay = 0.01f;
			fluxAboveThresholdTime = 0f;
		}
		// The skip only bites when dt is under the delay. At 60 fps the first active frame already
		// reaches 0.0167 > 0.01 and proceeds.
		if (isActive && fluxAboveThresholdTime < activationDelay) {
			return;
		}
		
		// Switches the cloak off at once, still subject to the 0.5 second cooldown, without
		// waiting for the interval tracker.
		if (flags.hasFlag(AIFlags.DO_NOT_USE_FLUX) && isActive) {
			tryActivate();
			return;
		}
		
		intervalTracker.advance(dt);
		if (!intervalTracker.intervalElapsed()) {
			return;
		}
		
		Vector2f orderTargetLoc = null;
		CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if (fm != null) {
			// Only a CARRY_OUT_COMBAT_TASK order with a task target yields a location; otherwise
			// orderDist stays 0, and distance alone can never mark the ship out of range.
			CombatOrder order = fm.getTaskManager(ship.isAlly()).getOrdersForFleetMember(fm.getDeployedFleetMember(ship));
			if (order.getOrderType() == CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK && order.getTask() != null) {
				if (order.getTask().getTarget() != null) {
					orderTargetLoc = order.getTask().getTarget().getLocation();	
				}
			}
		}
		float orderDist = 0;
		
		if (orderTargetLoc != null) {
			orderDist = Utils.getDistance(ship.getLocation(), orderTargetLoc);
		}
		
		float engageThreshold = 1000f;
		boolean keepFirstTarget = false;
		// An engaged BasicShipAI suppresses both out-of-range tests below.
		if (ship.getShipAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) ship.getShipAI();
			keepFirstTarget = ai.isEngaged();
		}
		
		boolean outOfRange = !keepFirstTarget && orderDist > engageThreshold && (targetContext.getTimeLeft() <= 0 || targetContext.isActive());	
		// With no target, the ship also counts as out of range while phased or moving faster than
		// half its max speed, provided the target context has run out of time or is active.
		if (target == null && !keepFirstTarget && (ship.isPhased() || ship.getVelocity().length() > ship.getMaxSpeed() * 0.5f) &&
				(targetContext.getTimeLeft() <= 0 || targetContext.isActive())) {
			outOfRange = true;
		} 
		
		// noFlux means zero hard flux and noHardFlux means hard flux at or below 25%. An idle ship
		// with zero hard flux phases to travel. A phased ship above 25% with no ordered location
		// or facing drops out. Otherwise a phased out-of-range ship stays as it is, and a
		// retreating but in-range ship falls through.
		if (outOfRange || ship.isRetreating()) {
			boolean noFlux = ship.getHardFluxLevel() <= 0;
			boolean noHardFlux = ship.getHardFluxLevel() <= 0.25f;
			if (!isActive && noFlux) {
				tryActivate();
				return;
			} else if (isActive && !noHardFlux && outOfRange && orderLocation == null && orderFacing == null) {
				tryActivate();
				return;
			} else if (isActive && outOfRange) {
				return;
			}
		}
		
		boolean nonCombat = ship.isNonCombat(true);
		boolean targetNonCombat = target != null && target.isNonCombat(false); 
		
		StrafeTargetManeuverV2.updateStrafeTarget(ship, target, nonCombat, targetNonCombat);
		
		// Dumping analysis runs for any cruiser or capital, any ship with the tagged hull mod, and
		// non-frigates facing a target of equal or larger hull size.
		boolean isCombat = hasPhaseBrawlerHullMod;
		if (!ship.isFrigate() && target != null && target.getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
			isCombat = true;
		}
		if (ship.isCruiser() || ship.isCapital()) {
			isCombat = true;
		}
		
		if (isCombat) {
			float ammoFeederWeapons = 0f;
			float weaponReadyNum = 0f;
			float firingWeapons = 0f;
			float maxReloadTime = 0f;
			boolean nonPDFiring = false;
			
			float burstFluxNeeded = 0f;
			
			for (WeaponAPI w : ship.getAllWeapons()) {
				if (w.isDecorative()) continue;
				
				// Sizes weigh 1, 4 and 8; any other size keeps weight 1, so every non-decorative
				// weapon counts.
				float weight = 1f;
				if (w.getSize() == WeaponSize.SMALL) weight = 1f;
				if (w.getSize() == WeaponSize.MEDIUM) weight = 4f;
				if (w.getSize() == WeaponSize.LARGE) weight = 8f;
				
				ammoFeederWeapons += weight;
				
				// still cooling down or still reloading ammo
				boolean reloading = w.getCooldownRemaining() >= 0.7f || (w.getAmmoPerSecond() > 0.1f && w.getAmmo() < w.getMaxAmmo());
				boolean firing = weight > 0 && (w.isInBurst() || (w.isFiring() && w.getCooldownRemaining() <= 0));
				if (firing && !w.hasAIHint(AIHints.PD)) {
					nonPDFiring = true;
				}
				if (reloading) {
					weaponReadyNum += weight;
				}
				if (firing) {
					firingWeapons += weight;
				}
				// Time to refill from current ammo at the regen rate; for example, 6 missing
				// rounds at 0.5 per second gives 12 seconds. The maximum is kept.
				if (w.getAmmoPerSecond() > 0 && w.getAmmo() < w.getMaxAmmo()) {
					float reload = w.getMaxAmmo() - w.getAmmo(); 
					reload = reload / w.getAmmoPerSecond();
					maxReloadTime = Math.max(reload, maxReloadTime);
				}
				
				// Flux needed to fire every weapon's burst once: burst damage times flux per
				// damage, summed.
				burstFluxNeeded += w.getDerivedStats().getBurstDamage() * w.getDerivedStats().getFluxPerDam();
			}
			
			// Avoids dividing by zero when there is no non-decorative weapon.
			if (ammoFeederWeapons < 1) ammoFeederWeapons = 1;
			
			float weaponsReady = weaponReadyNum / ammoFeederWeapons;
			float weaponThreshold = 0.49f;
			
			float fluxTotal = ship.getFluxLevel();
			float fluxHard = ship.getHardFluxLevel();
			float fluxLeft = ship.getMaxFlux() - ship.getCurrFlux();
			// Soft flux as a fraction of capacity, while fluxLeft is in absolute flux units.
			float netFlux = fluxTotal - fluxHard;
					
			if (!isActive && phaseCloak.getCooldownRemaining() <= 0) {
				
				// Three ways to phase and bleed soft flux once cooldown is over. Each sets
				// STAY_PHASED for 0.25 seconds and the dumping flag for 0.5 seconds. For example,
				// flux 0.9 with hard 0.7 gives net 0.2, which phases only if no non-PD weapon is
				// firing.
				if (fluxTotal >= 0.95f && netFlux > 0.1f) {
					ship.getAIFlags().setFlag(AIFlags.STAY_PHASED, 0.25f);
					ship.getAIFlags().setFlag(AIFlags.PHASE_BRAWLER_DUMPING_FLUX, 0.5f);
					tryActivate();
					return;
				} else if (fluxTotal >= 0.85f && netFlux > 0.1f && !nonPDFiring) {
					ship.getAIFlags().setFlag(AIFlags.STAY_PHASED, 0.25f);
					ship.getAIFlags().setFlag(AIFlags.PHASE_BRAWLER_DUMPING_FLUX, 0.5f);
					tryActivate();
					return;
				} else if (!nonPDFiring && weaponsReady > weaponThreshold) {
					ship.getAIFlags().setFlag(AIFlags.STAY_PHASED, 0.25f);
					ship.getAIFlags().setFlag(AIFlags.PHASE_BRAWLER_DUMPING_FLUX, 0.5f);
					tryActivate();
					return;
				}
			}
			else if (isActive) {
				// While dumping, it stays phased while soft flux is above 3% and free capacity is
				// under 1.25 bursts; with bursts needing 800, 900 free is below 1000, so it stays.
				// Returning also skips the toggle chain below.
				if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PHASE_BRAWLER_DUMPING_FLUX) 
						&& netFlux > 0.03f && fluxLeft < burstFluxNeeded * 1.25f) {
					ship.getAIFlags().setFlag(AIFlags.STAY_PHASED, 0.25f);
					ship.getAIFlags().setFlag(AIFlags.PHASE_BRAWLER_DUMPING_FLUX, 0.5f);
					return;
				} else if (weaponsReady > 0 && ship.getHardFluxLevel() < 0.8f && netFlux > 0.03f) {
					ship.getAIFlags().setFlag(AIFlags.STAY_PHASED, 0.25f);
					ship.getAIFlags().setFlag(AIFlags.PHASE_BRAWLER_DUMPING_FLUX, 0.5f);
					return;
				}
			}
		}
		
		shipController.setSystemActive(phaseCloak.isOn());
		shipController.setEvaluating(true);
		
		boolean supportTarget = false;
		if (target != null) {
			// True against smaller or non-combat targets, and never when this ship itself is
			// non-combat.
			supportTarget = target.getHullSize().ordinal() < ship.getHullSize().ordinal() || targetNonCombat;
			
			if (nonCombat) {
				supportTarget = false;
			}
		}
		
		shipController.setDelay(phaseCloak.getCooldown() + 1f);
		
		// Long means more than 3 seconds of overload or more than 4 seconds of venting left.
		boolean enemyOverloadedLong = target != null && target.getFluxTracker().isOverloadedOrVenting() && 
				(target.getFluxTracker().getOverloadTimeRemaining() > 3 || target.getFluxTracker().getTimeToVent() > 4);
		boolean enemyOverloaded = target != null && target.getFluxTracker().isOverloadedOrVenting();
		
		boolean phaseVsThreat = shipController.isSystemActive();
		boolean phaseVsWeapons = shipController.isSystemActive();
		boolean phaseVsElapsed = false;
		
		float maxAllowedFLux = ship.getFluxLevel();
		
		float timeLeft = targetContext.getTimeLeft();
		
		float threatLevel = shipController.getThreatLevel();
		
		float weaponLevel = shipController.getDangerValue();
		
		// Uses armor in a 90 degree arc toward the target context's ship when there is one, else
		// the overall armor rating.
		float defense = ship.getArmorGrid().getArmorRating();
		if (targetContext.getTarget() != null) {
			defense = ship.getArmorGrid().getArmorInArc(Utils.getAngle(ship.getLocation(), targetContext.getTarget().getShip().getLocation()), 
																							90f); 
		}
		// When the evaluator's time remaining exceeds the cloak's remaining cooldown by more than
		// 0.2 seconds and the ship is unphased, threat and danger are zeroed. The caution, attack
		// and danger tests below then see no threat.
		if (shipController.getTimeRemaining() > phaseCloak.getCooldownRemaining() + 0.2f && !ship.isPhased()) { 
			phaseVsWeapons = false;
			threatLevel = 0;
			weaponLevel = 0;
		}
		
		float distance = target == null? Float.MAX_VALUE : Utils.getDistance(ship.getLocation(), target.getLocation());
		
		// Only the target's radius is scaled: radii 100 and 200 give 100 + 150 = 250.
		float engagementDistance = ship.getCollisionRadius() + 
								(target == null ? 0 : target.getCollisionRadius()) * 0.75f;
		// True when far: with attack range 500, a distance of 1000 leaves 750, which exceeds 600.
		boolean NotTooCloseToEngage = distance - engagementDistance > aiContext.getAttackAI().getAttackRange() * 1.2f;
		
		boolean inFrontOfTarget = false;
		boolean reallyInFrontOfTarget = false;
		if (target != null) {
			float maxFrontAngle = 90f;
			float maxFrontAngleIgnoreNegatives = 90f;
			// A front shield narrows the primary arc and widens the secondary one. With shield arc
			// 270 the primary becomes 360 - 310 = 50, and the secondary 90 + 30 = 120; both are
			// clamped to 25..120.
			if (target.getShield() != null && target.getShield().isFront()) {
				maxFrontAngle = 360f - Math.min(360f, target.getShield().getArc() + 40f);
				if (maxFrontAngle < 25f) maxFrontAngle = 25f;
				if (maxFrontAngle > 120f) maxFrontAngle = 120f;
				
				maxFrontAngleIgnoreNegatives = Math.min(360f, (360f - target.getShield().getArc()) + 30f);
				if (maxFrontAngleIgnoreNegatives < 25f) maxFrontAngleIgnoreNegatives = 25f;
				if (maxFrontAngleIgnoreNegatives > 120f) maxFrontAngleIgnoreNegatives = 120f;
			}
			
			// the longer we stay phased, the wider the arc that counts as "in front"
			float elapsedBuffer = Math.max(0f, fluxAboveThresholdTime - 3f);
			
			// Past 3 seconds phased, each arc grows 15 degrees per second, capped at 300. Small
			// targets then get floors of 270 and 235.
			maxFrontAngle += elapsedBuffer * 15f;
			maxFrontAngleIgnoreNegatives += elapsedBuffer * 15f;
			
			maxFrontAngle = Math.min(maxFrontAngle, 300f);
			maxFrontAngleIgnoreNegatives = Math.min(maxFrontAngleIgnoreNegatives, 300f);
			if (target.isFrigate() || target.isFighter()) {
				maxFrontAngle = Math.max(maxFrontAngle, 270f);
				maxFrontAngleIgnoreNegatives = Math.max(maxFrontAngleIgnoreNegatives, 235f);
			}
			
			float angleToPlayer = Utils.getAngle(target.getLocation(), ship.getLocation());
			// The check passes when the angle difference between the bearing from target to ship
			// and the target's facing is at least 180 minus half the arc. An arc of 90 needs 135
			// or more; an arc of 300 needs only 30.
			inFrontOfTarget = Utils.angleDifference(angleToPlayer, target.getFacing()) >= 180f - maxFrontAngle/2f;
			reallyInFrontOfTarget = Utils.angleDifference(angleToPlayer, target.getFacing()) >= 180f - maxFrontAngleIgnoreNegatives/2f;
		}
		
		// Grouped as: threat above three times defense, OR a danger clause. That clause needs
		// weapon danger above 20% of hitpoints with hull under 75%, or above 33% outright, AND the
		// ship not in the secondary arc or hull under 25%.
		boolean cautious = threatLevel > defense * 3f || 
				((weaponLevel > ship.getHitpoints() * 0.2f && ship.getHullLevel() < 0.75f) ||
								weaponLevel > ship.getHitpoints() * 0.33f) &&
								(!reallyInFrontOfTarget || ship.getHullLevel() < 0.25f);
		float threatThreshold = defense * 0.5f;
				
		// Close to the target, phased over 3 seconds and with no evaluator activity, caution is
		// lifted in three cases. These are no other ship found near the target, or that ship being
		// aimed at or faced by the target and nearer edge-to-edge than both candidate costs
		// (default 1000), or current CR above deployment CR.
		if (target != null && !NotTooCloseToEngage && fluxAboveThresholdTime > 3 && ship.isPhased() && !phaseVsThreat) {
			Ship player = ShipTargeting.findNearestEnemyExcludingFighters(target, target.getLocation(), 
					3000 + target.getCollisionRadius(), ship, false);
			
			TargetContext.Candidate playerCandidate = targetContext.findFor(target);
			if (playerCandidate == null) playerCandidate = targetContext.findFallbackFor(target);
			
			TargetContext.Candidate playerTargetCandidate = targetContext.findFor(player);
			if (playerTargetCandidate == null && player != null) {
				playerTargetCandidate = targetContext.findFallbackFor(player);
			}
			
			float cost = 1000f;
			float playerCost = 1000f;
			
			if (playerTargetCandidate != null) cost = playerTargetCandidate.getCost();
			if (playerCandidate != null) playerCost = playerCandidate.getCost();
			
			float playerTargetDist = 10000000f;
			if (player != null) playerTargetDist = Utils.getDistance(player.getLocation(), target.getLocation()) -
									player.getCollisionRadius() - target.getCollisionRadius();
			
			boolean shipTargeted = player != null && ShipTargeting.getManeuverOrShipTarget(target) == player;
			
			shipTargeted |= player != null && Utils.isInArc(target.getFacing(), 30f, target.getLocation(), player.getLocation());
			if (player == null || (shipTargeted && playerTargetDist < cost && playerTargetDist < playerCost) ||
							ship.getCRAtDeployment() < ship.getCurrentCR()) {
				cautious = false;
			}
		}
		
		if (cautious) {
			// The danger flag lasts 0.2 seconds, so caution must be re-derived on each evaluated
			// frame to persist.
			flags.setFlag(AIFlags.IN_CRITICAL_DPS_DANGER, 0.2f);
		} else {
			flags.unsetFlag(AIFlags.IN_CRITICAL_DPS_DANGER);
		}
		
		boolean phaseAttack = phaseVsWeapons | threatLevel > threatThreshold;
		
		boolean previousAttackRunFlag = aiContext.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN);
		
		// The run starts from being outside the primary arc or overlapping within 0.75 of
		// engagement distance. It holds only while the cloak is active, the ship is cautious or
		// already on a run, and the target is not in a long overload.
		boolean phaseAttackRun = !inFrontOfTarget || distance < engagementDistance * 0.75f;
		
		phaseAttackRun = phaseAttackRun && phaseCloak.isActive() && 
				(cautious || previousAttackRunFlag) && !enemyOverloadedLong;
		
		boolean maxFluxExceeded = true;
		float chance = 0f;
		float speedCheckMult = 1f;
		float phaseMinFluxForSpeed = 0f;
		// phaseMinFluxForSpeed stays 0 and speedCheckMult stays 1 unless flux level slows phasing.
		// Otherwise the multiplier falls linearly from 1 at zero hard flux to MIN_SPEED_MULT once
		// hard flux reaches the modified level.
		if (PhaseCloakStats.FLUX_LEVEL_AFFECTS_SPEED) {
			phaseMinFluxForSpeed = ship.getMutableStats().getDynamic().getMod(
					"phase_cloak_flux_level_for_min_speed_mod").computeEffective(PhaseCloakStats.BASE_FLUX_LEVEL_FOR_MIN_SPEED);
			
			if (phaseMinFluxForSpeed > 0) {
				float speedFluxLevel = Math.min(1f, ship.getHardFluxLevel() / phaseMinFluxForSpeed);
				speedCheckMult = PhaseCloakStats.MIN_SPEED_MULT + 
					(1f - PhaseCloakStats.MIN_SPEED_MULT) * (1f - speedFluxLevel);
			}
		} 
		
		if (phaseAttack && ship.getHardFluxLevel() > phaseMinFluxForSpeed * 0.8f &&
				target != null && target.getHullSize().ordinal() > ship.getHullSize().ordinal() && !ship.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN)
				&& !ship.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN_TIMEOUT) && 
				!ship.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT) && !ship.getAIFlags().hasFlag(AIFlags.BACK_OFF) &&
				ship.isPhased() && target != null) {
			// Backs off for 2 to 4 seconds when the phased ship sits inside the larger target's 30
			// degree facing arc and no run-related flag is set.
			if (Utils.isInArc(target.getFacing(), 30f, target.getLocation(), ship.getLocation())) {		
				ship.getAIFlags().setFlag(AIFlags.BACK_OFF, 2f + (float) Math.random() * 2f);
			}
			
		}
		if (target != null) {
			float maxFlux = phaseCloak.getFluxPerSecond();
			
			// point just behind the target
			float backDist = 50f;
			// backCheckLoc ends at engagementDistance + 50 units behind the target, opposite its
			// facing.
			Vector2f backCheckLoc = Utils.getUnitVector(target.getFacing() + 180f);
			backCheckLoc.scale(engagementDistance + backDist);
			Vector2f.add(backCheckLoc, target.getLocation(), backCheckLoc);
			
			float distFromBack = Utils.getDistance(ship.getLocation(), backCheckLoc);
			
			float closingSpeed = ShipTargeting.getClosingSpeed(ship, target);
			float maxSpeed = ship.getMaxSpeedWithoutBoost() + closingSpeed / ship.getStats().getTimeMult().getModifiedValue();
			
			if (PhaseCloakStats.FLUX_LEVEL_AFFECTS_SPEED && phaseMinFluxForSpeed > 0) {
				float speedFluxLevel = Math.min(1f, ship.getHardFluxLevel() / phaseMinFluxForSpeed);
				speedCheckMult = PhaseCloakStats.MIN_SPEED_MULT + 
					(1f - PhaseCloakStats.MIN_SPEED_MULT) * (1f - speedFluxLevel);

				// Rescales the speed estimate by the midpoint of the minimum and current
				// multipliers, divided by the current multiplier.
				maxSpeed *= ((PhaseCloakStats.MIN_SPEED_MULT + speedCheckMult) / 2f) / speedCheckMult;
			}
			
			if (maxSpeed > 10f && (ship.getHardFluxLevel() < 0.25f || aiContext.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN))) {
				float timeToGetBehind = distFromBack / maxSpeed;
				// Flux cost and dissipation recovery of reaching the back point, as fractions of
				// capacity; recovery is capped at the current soft fraction. Example: 600 units at
				// 300 per second takes 2 seconds. With 100 per second upkeep and capacity 5000,
				// the cost is 0.04. Recovery of 0.08 is capped to a soft fraction of 0.05, so a
				// level of 0.3 ends at 0.29.
				float curCost = timeToGetBehind * maxFlux / ship.getMaxFlux();
				float curRecoup = (ship.getFluxTracker().getDissipationRate() - maxFlux) * timeToGetBehind / ship.getMaxFlux();
				
				float maxRecoupAllowed = ship.getFluxLevel() - ship.getHardFluxLevel();
				
				if (curRecoup > maxRecoupAllowed) curRecoup = maxRecoupAllowed;
				
				float afterFluxLevel = ship.getFluxLevel() + curCost - curRecoup;
				
				float maxCost = 0.75f;
				
				maxFluxExceeded = afterFluxLevel > maxCost;
				if (!maxFluxExceeded) {
					// afterFluxLevel / maxCost * 0.75 equals afterFluxLevel, so chance is 1 -
					// afterFluxLevel; 0.29 gives 0.71. maxFluxExceeded stays true with no target,
					// or a speed of 10 or less, which vetoes any run.
					chance = 1f - afterFluxLevel / maxCost * 0.75f;
				}
			}
		}
		
		if (!aiContext.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN_TIMEOUT)) {
			if (!phaseAttackRun && !inFrontOfTarget && !previousAttackRunFlag && !cautious && !enemyOverloadedLong) {
				if ((float) Math.random() < chance) {
					phaseAttackRun = true;
				}
			}
			// The timeout is re-armed for 1 second whenever absent, so the random roll happens at
			// most once per window. The same flag also suppresses BACK_OFF above.
			aiContext.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN_TIMEOUT, 1f);
		}
		if (target != null) {
			if (target.isFighter()) phaseAttackRun = false;
			if (target.getHullSize().ordinal() < ship.getHullSize().ordinal()) phaseAttackRun = false;
		}
		if (maxFluxExceeded) phaseAttackRun = false;
		
		// Hull-size vetoes: no runs at cruiser size or larger, none for non-frigates with the hull
		// mod, and none for non-frigates against an equal or larger target.
		if (ship.getHullSize().ordinal() >= ShipAPI.HullSize.CRUISER.ordinal()) {
			phaseAttackRun = false;
		} else if (hasPhaseBrawlerHullMod && !ship.isFrigate()) {
			phaseAttackRun = false;
		} else if (!ship.isFrigate() && target != null && target.getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
			phaseAttackRun = false;
		}
		
		if (target != null) {
			
			// Any hostile flanker counted around the target within distance + 1000 cancels the
			// run.
			if (ShipTargeting.countHostileFlankers(target, target, ship.getLocation(), distance + 1000f) > 0) {
				phaseAttackRun = false;
			}
		

			// Within 0.9 attack range plus engagement distance, a calm ship inside the primary arc
			// drops the run versus a frigate (when itself a frigate) or a smaller target.
			if (distance < aiContext.getAttackAI().getAttackRange() * 0.9f + engagementDistance) {
				if (!cautious && inFrontOfTarget) {
					if ((ship.isFrigate() && target.isFrigate()) ||
							(target.getHullSize().ordinal() < ship.getHullSize().ordinal())) {
						phaseAttackRun = false;
					}
				}
			} 
		}
		
		boolean inCloseRange = false;
		
		if (phaseAttackRun) {
			aiContext.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN);
		} else {
			aiContext.getAIFlags().unsetFlag(AIFlags.PHASE_ATTACK_RUN);
		}
		
		// Hitpoint floor scales with hull-size ordinal; an ordinal of 3 gives 450.
		boolean criticallyDamaged = target != null &&
				(target.getHitpoints() < 150f * target.getHullSize().ordinal());
		
		{ // also critically damaged if one weapon group's burst facing the target could finish it
			if (target != null) {
				float maxBurstDamage = 0f;
				
				// Scans groups 0 through 6, summing damage only from weapons whose 90 degree arc
				// around their current angle covers the target. Weapons with no burst value use
				// the larger of per-shot damage and DPS.
				for (int i = 0; i < 7; ++i) {
					WeaponGroup g = ship.getWeaponGroup(i);
					if (g == null) continue;
					
					float damage = 0f;
					for (ShipWeapon w : g.getWeapons()) {
						if (!Utils.isInArc(w.getCurrAngle(), 90f, w.getLocation(), target.getLocation())) {
							continue;
						}
						float weaponDamage = w.getDerivedStats().getBurstDamage();
						if (weaponDamage <= 0) {
							weaponDamage = Math.max(w.getDerivedStats().getDamagePerShot(),
									w.getDerivedStats().getDps() * 1f);
						}
						damage += weaponDamage;
					}
					if (damage > maxBurstDamage) maxBurstDamage = damage;
				}
				// Compares the best group's total against hitpoints, after the target's hull
				// damage multiplier.
				criticallyDamaged |= target != null && (target.getHitpoints() < maxBurstDamage * target.getStats().getHullDamageTakenMult().getModifiedValue());
			}
		}
		
		boolean inCloseRange2 = false;
		if (target != null && !target.isFighter()) {
			float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
			float engageDistance = ship.getCollisionRadius() + target.getCollisionRadius();
			
			// Inside own radius plus the target's explosion radius plus 50, a nearly dead target
			// forces phaseAttack.
			float buffer = ship.getCollisionRadius() + DamagingExplosionSpec.getShipExplosionRadius(target) + 50f;
			
			inCloseRange2 = criticallyDamaged && dist < buffer;
			phaseAttack |= inCloseRange2;
			inCloseRange = (dist < engageDistance) || inCloseRange2; 
			
			if (criticallyDamaged && inFrontOfTarget) {
				// The flag carries buffer as its value for 0.5 seconds.
				flags.setFlag(AIFlags.PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL, 0.5f, buffer);
			}
		}
		
		if (reallyInFrontOfTarget && !cautious && ship.getHardFluxLevel() < 0.75f) {
			aiContext.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
		} else {
			aiContext.getAIFlags().unsetFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
		}
		
		boolean isDamaged = ship.getHitpoints() < 150f * ship.getHullSize().ordinal();
		
		// The threshold is half of defense times 0.25, so danger starts above one eighth of
		// defense.
		boolean dangeroursToTarget = threatLevel > threatThreshold * 0.25f;
		if (dangeroursToTarget && isDamaged) {
			phaseAttack = true;
		}
		
		float fluxPerSecond = phaseCloak.getFluxPerSecond();
		// With 200 flux per use and 100 per second upkeep, fewer than 250 free marks near max.
		// When phased, fewer than 50 free does too.
		boolean nearMaxFlux = ship.getFluxAvailable() < (phaseCloak.getFluxPerUse() + fluxPerSecond * 0.5f);
		boolean cantDoSecondBurst;

		if (isActive && ship.getFluxAvailable() < fluxPerSecond * 0.5f) {
			nearMaxFlux = true;
		}
		
		// Two uses plus two seconds of upkeep: 400 + 200 = 600 in the same example.
		cantDoSecondBurst = ship.getFluxAvailable() < phaseCloak.getFluxPerUse() * 2f + fluxPerSecond * 0.5f * 4f;
		if (!cantDoSecondBurst) {
			pendingStrafe = false;
		}
		
		// Parsed as nearMaxFlux OR (pendingStrafe AND evaluator idle AND undamaged). A phased ship
		// is forced off past the cooldown gate; an idle ship just does nothing this frame.
		if (nearMaxFlux || pendingStrafe && (!shipController.isSystemActive() && !isDamaged)) {
			if (nearMaxFlux) {
				pendingStrafe = true;
			}
			if (isActive) {
				activate(true);
			}
		} else {
			
			boolean withinFront = false;
			boolean thisIsTooDangerous = false;
			
			if (target != null) {
				// Aims at the target's lead point and needs it within 30 degrees of the ship's
				// facing.
				Vector2f targetLoc = ShipTargeting.getLeadPoint(ship, ship.getAimAccuracy(), target, 5000f);
				withinFront = Utils.isInArc(ship.getFacing(), 30f, ship.getLocation(), targetLoc);
			}
			boolean backingOff = false;
			if (target != null && NotTooCloseToEngage) {
				float closingSpeed = ShipTargeting.getClosingSpeed(ship, target);
				// Cruise speeds exclude the zero-flux boost unless engine boost is active, so
				// closing speed is judged at combat speed.
				float targetSpeed = target.getEngineController().getCruiseSpeed();
				if (!target.isEngineBoostActive()) {
					targetSpeed -= target.getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}
				float shipSpeed = ship.getEngineController().getCruiseSpeed();
				if (!ship.isEngineBoostActive()) {
					shipSpeed -= ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}
				float currClosingSpeed2 = shipSpeed - targetSpeed;
				float estimatedClosingSpeed = Math.max(closingSpeed, currClosingSpeed2);
				
				if (closingSpeed < 20f && !ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.BACKING_OFF) && estimatedClosingSpeed < 20f) {
					// Both flags compare hard flux against fractions of phaseMinFluxForSpeed. When
					// that is 0, neither can ever become true.
					if (ship.getHardFluxLevel() < phaseMinFluxForSpeed * 0.25f) {
						backingOff = true;
					}
					if (ship.getHardFluxLevel() < phaseMinFluxForSpeed * 0.5f) {
						thisIsTooDangerous = true;
					}
				}
			}
			
			if (phaseAttack) engagementTimer = 0;
			
			boolean facingTarget = true;
			if (target != null) {
				// Defaults to true without a target, so the drop-out branches below can still
				// fire.
				facingTarget = Utils.isInArc(ship.getFacing(), 60f, ship.getLocation(), target.getLocation());
			}
	
			// The first matching branch wins. An idle ship close to the target stays idle for 2
			// seconds after a strafe toggle unless the evaluator is active.
			if (!isActive && !phaseVsThreat && !NotTooCloseToEngage && strafeTimer < 2f) {
				return;
			} else if (!isActive && phaseAttack) {
				tryActivate();
			} else if(!isActive &&
					!phaseAttack && ship.getSystem() != null && ship.getSystem().isOn() && ship.getSystem().getChargeTracker().getEffectLevel() < 0.5f) {
				// Waits while a separate ship system is on but below half effect level.
				return;
			} else if (!isActive &&
					(dangeroursToTarget && NotTooCloseToEngage && speedCheckMult > 0.7f)) {
				// Phases in at range when threatened, unless phase speed has fallen to 0.7 or
				// below.
				tryActivate();
			} else if (!isActive && orderFacing != null &&
					(NotTooCloseToEngage || isDamaged) && ship.getFluxLevel() < 0.80f) {
				// An ordered facing lets it phase to travel while far or damaged and under 80%
				// flux.
				tryActivate();
			} else if (!isActive && backingOff) {
				tryActivate();
			} else if (isActive && !phaseVsThreat && !NotTooCloseToEngage &&
							  withinFront && !inCloseRange2 && 
							  strafeTimer > randomStrafeInterval && !cautious && !phaseAttackRun &&
							  !inCloseRange) { 
				// Redraws the interval and restarts the timer at 0 to 1 second. Example: a restart
				// at 0.5 with interval 5 makes the next strafe eligible 4.5 seconds later.
				randomStrafeInterval = 2f + (float)Math.random() * 6f;
				strafeTimer = (float) Math.random() * 1f;
				tryActivate();
			} else if (isActive && enemyOverloadedLong && !phaseAttack && !NotTooCloseToEngage &&
					facingTarget) {
				// Drops out to fire on a target stuck in a long overload, once close and facing
				// it.
				tryActivate();
			} else if (isActive && !phaseAttack && !dangeroursToTarget && !thisIsTooDangerous &&
					facingTarget && orderLocation == null) {
				// Drops out when nothing threatens, flux allows, the target is ahead, and no
				// location is ordered.
				tryActivate();
			} else if (isActive && fluxAboveThresholdTime > activationDelay && target == null &&
					!phaseAttack && facingTarget) {
				// Drops out with no target once past the activation delay.
				tryActivate();
			}
		}
	}

	/**
	 * Toggles rather than switches on: called while phased, it turns the cloak off, subject to the
	 * 0.5 second gate.
	 */
	private void tryActivate() {
		activate(false);
	}
	
	/**
	 * Only the near-max-flux path passes true, bypassing the rate limit.
	 */
	private void activate(boolean noCooldownCheck) {
		// Toggles at most once per 0.5s unless forced; applyOrders accumulates the time.
		if (!noCooldownCheck && activationCooldown < 0.5f) return;
		// Reset even when forced, so the next unforced toggle must wait another 0.5 seconds.
		activationCooldown = 0f;
		
		SystemState state = phaseCloak.getChargeTracker().getState();
		boolean isActive = state == SystemState.IN || state == SystemState.ACTIVE;
		
		// State is read before the command is sent, so not active here means this toggle switches
		// it on.
		if (!isActive) {
			aiContext.getAIFlags().setFlag(AIFlags.DO_NOT_VENT);
		}
		// Each branch clears the pending request on the tracker it targets: the phase cloak with
		// TOGGLE_SHIELD, or the ship system with USE_SYSTEM.
		if (shieldToggle) {
			ship.getPhaseCloak().getChargeTracker().clearActivationRequest();
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TOGGLE_SHIELD, null));
		} else {
			ship.getSystem().getChargeTracker().clearActivationRequest();
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, null));
		}
	}

	@Override
	public void reset() {}

	@Override
	public boolean isEscorting() {
		// Mirrors the cloak's on state as last fed to the evaluator by applyOrders, not the live
		// state.
		return shipController.isSystemActive();
	}

	@Override
	public AIEvaluator getManeuver() {
		return shipController;
	}

	public boolean isShieldToggle() {
		return shieldToggle;
	}

	public void setShieldToggle(boolean shieldToggle) {
		// Takes effect at the next activate call, changing which command and tracker it uses.
		this.shieldToggle = shieldToggle;
	}

	/** Whether the cloak is up. */
	public boolean isShieldActive() {
		// Reads the cached phaseCloak whichever way shieldToggle is set.
		return phaseCloak.isOn();
	}
}
