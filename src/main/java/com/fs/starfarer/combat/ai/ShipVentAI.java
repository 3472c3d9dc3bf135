/*
 * Decides, frame by frame, whether an AI ship should vent its flux, and publishes shipwide AI
 * flags that say how safe a vent would be. advance returns at once while the ship is overloaded or
 * venting, flagged DO_NOT_VENT, or using its travel drive. Otherwise it times how long flux stays
 * above 70%, and on each interval tick it estimates the vent length. It then checks weapons,
 * incoming missiles, the current target, nearby unlisted enemies and listed threats to find the
 * earliest moment an enemy could be in range. That moment is weighed against the vent length in a
 * chain of conditions, each of which may vent through ventFlux, set BACK_OFF, or just return. The
 * high-flux timer, its random limit and the interval tracker carry over between calls.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.launch.ShipRenderable;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipVentAI {
	private Ship ship;
	private TargetContext context;
	/**
	 * Gates the costly evaluation in advance so it runs only when this tracker reports an elapsed
	 * interval; the high-flux timer above that check still updates on every call.
	 */
	private IntervalTracker ventInterval = new IntervalTracker(0.5f, 1f);
	private final ShipAutopilot movementAI;
	/**
	 * Seconds spent continuously above 70% flux; it is reset to zero as soon as flux is back at or
	 * below 0.7.
	 */
	private float highFluxTime = 0f;
	/**
	 * Random limit in [4, 10) seconds, since Math.random() is in [0, 1). It is rerolled whenever
	 * flux falls back, and once highFluxTime passes it, firing soon no longer blocks venting and
	 * the back-off branch can trigger.
	 */
	private float highFluxThreshold = (float) Math.random() * 6f + 4f;
	private final ManeuverController.AIContext combatAI;
	/**
	 * Evaluator that is given the expected vent time on each tick; its best score becomes
	 * safeTime, which filters out weak threats later.
	 */
	private AIEvaluator ventHelper;

	/**
	 * Only stores collaborators; targeting and tracking are switched on in the evaluator before
	 * advance ever calls it.
	 */
	public ShipVentAI(Ship ship, TargetContext context, ShipAutopilot movementAI, ManeuverController.AIContext combatAI, ShipwideAIFlags shipWideFlags) {
		this.ship = ship;
		this.context = context;
		this.movementAI = movementAI;
		this.combatAI = combatAI;
		ventHelper = new AIEvaluator(ship, shipWideFlags);
		ventHelper.setTargetingEnabled(true);
		ventHelper.setTrackingEnabled(true);
	}

	/**
	 * time is the frame delta in seconds. currentTarget may be null, in which case the context's
	 * target ship is used when one exists.
	 */
	public void advance(float time, Ship currentTarget) {
		// Returning here also freezes highFluxTime, so time spent venting or overloaded never
		// counts toward the back-off limit.
		if (ship.getFluxTracker().isOverloadedOrVenting() ||
				combatAI.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_VENT) ||
				ship.isTravelDriveOn()) {
			return;
		}

		if (ship.getFluxLevel() > 0.7f) {
			highFluxTime += time;
		} else {
			highFluxThreshold = (float) Math.random() * 6f + 4f;
			highFluxTime = 0f;
		}

		ventInterval.advance(time);
		if (!ventInterval.intervalElapsed()) return;


		boolean nonCombatShip = ship.isNonCombat(true);

		boolean weaponReadyToFire = false;
		boolean pdGoodToGo = false;
		// Vent length is capped by passive dissipation time. For example, 3000 flux at 500/s gives
		// 6 s, so a tracker vent time of 8 s becomes 6. The Math.max(1, ...) keeps a ship with
		// zero dissipation from dividing by zero.
		float ventTime = ship.getFluxTracker().getTimeToVent();

		float dissipateTime = ship.getFluxTracker().getCurrFlux() / Math.max(1f, ship.getFluxTracker().getDissipationRate());
		if (ventTime > dissipateTime) ventTime = dissipateTime;


		// Flux room the ship would have after dissipating for ventTime; a weapon whose shot fits
		// in it counts as ready instead of venting.
		float softFluxPlusDissipated = ship.getFluxAvailable() + ventTime * ship.getFluxTracker().getDissipationRate();

		boolean firingSoon = false;
		boolean danger = false;

		float weaponFlux = 0f;
		// pdGoodToGo is set by any usable weapon with the PD hint. weaponReadyToFire is set by any
		// weapon whose cooldown ends within the vent and whose shot fits the budget; weaponFlux
		// sums every weapon's flux per second.
		for (WeaponAPI w : ship.getUsableWeapons()) {
			ShipWeapon sw = (ShipWeapon)w;
			if (sw.hasAIHint(WeaponAPI.AIHints.PD)) {
				pdGoodToGo = true;
			}
			if (w.getCooldownRemaining() <= ventTime && w.getFluxCostToFire() < softFluxPlusDissipated) {
				weaponReadyToFire = true;
			}
			firingSoon |= sw.isFiring() && sw.getCooldownRemaining() < 2f;
			danger |= sw.isFiring() && sw.isInBurst();
			weaponFlux += sw.getDerivedStats().getFluxPerSecond();
		}

		// The allowed rate shrinks as flux rises. At dissipation 500 and flux level 0.5 the limit
		// is 500 × 1.0 = 500, so weapons totalling 400 flux/s count as small enough, which blocks
		// the immediate vent below.
		boolean fluxRateSmallEnough = weaponFlux < ship.getFluxTracker().getDissipationRate() * (1.5f - ship.getFluxLevel());


		boolean avoidingAsteroidsAtm = movementAI.getAvoidanceVector() != null &&
									   combatAI.getShieldAI() != null &&
									   combatAI.getShieldAI().isShieldActive();

		// A favorable evaluation on a shielded ship ends the decision before any threat scan.
		ventHelper.setVentTime(ventTime);
		ventHelper.evaluate();
		float safeTime = ventHelper.getBestScore();
		if (ventHelper.isFavorable() && ship.getShield() != null) {
			boolean tooHard = true;
			return;
		}

		// Only ships with a shield, a phase cloak, or a hull spec shield type other than NONE keep
		// the asteroid-avoidance veto.
		boolean sensitive = ship.getShield() != null || ship.getPhaseCloak() != null ||
							ship.getHullSpec().getShieldSpec().getType() != ShieldAPI.ShieldType.NONE;
		if (!sensitive) {
			avoidingAsteroidsAtm = false;
		}

		// A vent that would take under 3 s counts as short enough to risk in the opportunistic
		// branch below.
		boolean vulnerable = ship.getFluxTracker().getTimeToVent() < 3f;
		// Missile look-ahead is the vent time plus 2 s plus the shield unfold time, halved for
		// omni shields. An omni shield with 1 s unfold gives ventTime + 2.5 s, and any dangerous
		// missile in that window cancels venting.
		float mainVentBuffer = 2f;
		if (ship.getShield() != null) {
			float unleashBuffer = ship.getShield().getUnfoldTime();
			if (ship.getShield().isOmni()) unleashBuffer *= 0.5f;
			mainVentBuffer += unleashBuffer;
		}

		int missiles = ShipTargeting.countDangerousMissiles(ship, ventTime + mainVentBuffer);
		if (missiles > 0) {
			return;
		}

		boolean asteroidHasMe = movementAI.getAvoidanceVector() != null;
		// Limit is 150 hitpoints per hull size ordinal, so a hull whose ordinal is 0 never counts
		// as hurt badly.
		boolean hurtBadly = ship.getHitpoints() < 150f * ship.getHullSize().ordinal();

		// Copied so the target's entry can be swapped below without changing the context's own
		// list.
		List<TargetContext.Threat> threats = new ArrayList<TargetContext.Threat>(context.getThreats());
		boolean facingTarget = true;
		boolean noRamRisk = true;
		if (currentTarget != null || context.getTarget() != null) {
			if (currentTarget == null) currentTarget = context.getTarget().getShip();

			Vector2f directionToMe = Vector2f.sub(ship.getLocation(), currentTarget.getLocation(), new Vector2f());
			Utils.normalize(directionToMe);
			Vector2f facing = Utils.getUnitVector(currentTarget.getFacing());
			Utils.normalize(new Vector2f(currentTarget.getVelocity()));

			// Dot product of the target's facing with the direction from the target to this ship;
			// above 0.71 (roughly within 45 degrees) means the target is pointed at us.
			float dot = Vector2f.dot(directionToMe, facing);
			boolean targetInReverse = false;
			if (dot < -0.25f) {
				targetInReverse = true;
			}
			facingTarget = dot > 0.71f;


			// Swaps the stored threat for a fresh evaluation of the target; breaking right after
			// remove stops the loop before the modified list is iterated again.
			for (TargetContext.Threat t : threats) {
				if (t.getShip() == currentTarget) {
					threats.remove(t);
					break;
				}
			}
			TargetContext.Threat currentTargetAsThreat = combatAI.getThreatEvaluator().evaluate(currentTarget);
			threats.add(currentTargetAsThreat);

			float targetVentTime = 0;
			if (currentTarget.getFluxTracker().isVenting()) {
				targetVentTime = currentTarget.getFluxTracker().getTimeToVent();
			} else if (currentTarget.getFluxTracker().isOverloaded()) {
				targetVentTime = currentTarget.getFluxTracker().getOverloadTimeRemaining();
			}
			float currentTargetDist = Utils.getDistance(ship.getLocation(), currentTarget.getLocation());
			float radiSum = ship.getCollisionRadius() + currentTarget.getCollisionRadius();
			// Within standoff range plus both radii plus 100, a target whose own vent or overload
			// ends before ours makes noRamRisk false.
			if (currentTargetDist < currentTargetAsThreat.getStandoffRange() + radiSum + 100f) {
				if (targetVentTime < ventTime) {
					noRamRisk = false;
				}
			}
		}


		// 1000 stands for no deadline found; the scans below lower it to the earliest time a
		// threat could engage.
		float minDeadlinedTime = 1000f;
		boolean threatTimedOut = false;
		boolean nonTrivialThreatNearby = false;
		boolean checkOtherShips = true;
		boolean canTimeoutAllThreats = false;
		if (checkOtherShips) {
			List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);

			float nearestTimeNearby = 1000f;
			// Scans enemies the context does not list as threats, skipping non-leader wing
			// fighters, hulks and shuttle pods.
			for (Ship other : ships) {
				if ((other.isFighter() && other.getWing() != null && !other.getWing().isLeader(other)) ||
						other.isHulk() ||
						other.isShuttlePod()) continue;
				if (other.getOwner() == ship.getOwner()) continue;
				if (context.findThreat(other) != null) continue;

				float dist = Utils.getDistance(ship.getLocation(), other.getLocation());

				// Search radius grows with hull size: ordinal 1 gives 1200, ordinal 3 gives 1600.
				float maxDist = 1200 + 200 * (other.getHullSize().ordinal() - 1);

				float otherVentTime = 0f;
				if (other.getFluxTracker().isVenting()) {
					otherVentTime = other.getFluxTracker().getTimeToVent();
				} else if (other.getFluxTracker().isOverloaded()) {
					otherVentTime = other.getFluxTracker().getOverloadTimeRemaining();
				}

				BaseShipSystem otherSystem = other.getSystem();
				// An enemy system counts only if it is off cooldown within our vent, has ammo if
				// it uses ammo, and the enemy's own vent or overload ends within 3 s. A non-combat
				// enemy's system is ignored unless this ship is also non-combat.
				boolean otherHasSystem = otherSystem != null &&
										 otherSystem.getCooldownRemaining() < ventTime &&
										 (!otherSystem.usesAmmo() || otherSystem.getAmmo() > 0) &&
										 !(other.isNonCombat(false) && !nonCombatShip) &&
										 otherVentTime < 3f;
				if (otherHasSystem) {
					dist -= otherSystem.getSpec().getAIHints().getRangeBonus();
				}

				if (dist > maxDist) continue;

				float closingSpeed = ShipTargeting.getClosingSpeed(ship, other);
				float speed = other.getEngineController().getCruiseSpeed();
				if (!other.isEngineBoostActive()) {
					speed -= other.getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}
				if (other.getPhaseCloak() != null &&
						other.getHardFluxLevel() < 0.2f) {
					speed *= 2f;
				}

				if (otherHasSystem) {
					speed += otherSystem.getSpec().getAIHints().getSpeedBonus();
				}

				float mySpeed = ship.getEngineController().getCruiseSpeed();
				if (!ship.isEngineBoostActive()) {
					mySpeed -= ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}

				float speedAdvantage = speed - mySpeed;
				// Closing speed is at least the cruise-speed advantage, so a faster enemy moving
				// away is still treated as able to close.
				closingSpeed = Math.max(closingSpeed, speedAdvantage);

				// The enemy is taken as ready at 67% of maxDist. If it is already inside, the scan
				// stops with a nearby threat. Otherwise, with maxDist 1200 the line is 804: at
				// distance 1000 and closing 100, timeToReady is 1.96 s plus its vent time, which
				// counts if below ventTime.
				float estimateDistForReady = maxDist * 0.67f;

				float timeToReady = (dist - estimateDistForReady) / closingSpeed + otherVentTime;
				if (dist - estimateDistForReady < 0) {
					nonTrivialThreatNearby = true;
					break;
				}
				if (closingSpeed > 0) {
					if (timeToReady < ventTime) {
						nonTrivialThreatNearby = true;
						if (timeToReady < nearestTimeNearby) {
							nearestTimeNearby = timeToReady;
						}
					}
				}
			}

			// Starts true only when no unlisted enemy was close; any listed threat that survives
			// the damage filter clears it.
			canTimeoutAllThreats = !nonTrivialThreatNearby;
			for (TargetContext.Threat t : threats) {
				// Threat damage is scaled by the armor found within 15 degrees of the bearing to
				// that threat.
				float arc = ship.getArmorGrid().getArmorInArc(Utils.getAngle(ship.getLocation(), t.getShip().getLocation()), 15f);
				float mult = ArmorGrid.computeDamageMultiplier(t.getDamage(), arc);
				float dmg = t.getDamage() * mult;

				float dist = Utils.getDistance(ship.getLocation(), t.getShip().getLocation());
				float otherVentTime = 0f;
				if (t.getShip().getFluxTracker().isVenting()) {
					otherVentTime = t.getShip().getFluxTracker().getTimeToVent();
				} else if (t.getShip().getFluxTracker().isOverloaded()) {
					otherVentTime = t.getShip().getFluxTracker().getOverloadTimeRemaining();
				}

				BaseShipSystem otherSystem = t.getShip().getSystem();
				boolean otherHasSystem = otherSystem != null &&
										 otherSystem.getCooldownRemaining() < ventTime &&
										 (!otherSystem.usesAmmo() || otherSystem.getAmmo() > 0) &&
										 !(t.getShip().isNonCombat(false) && !nonCombatShip) &&
										 otherVentTime < 3f;
				if (otherHasSystem) {
					dist -= t.getShip().getSystem().getSpec().getAIHints().getRangeBonus();
				}
				float radiSum = ship.getCollisionRadius() + t.getShip().getCollisionRadius();


				if (otherHasSystem) {
					// A system with a minimum damage raises dmg and can pull the deadline in. For
					// example, a 900 gap over maxRange 600 gives 1.5, so the deadline becomes at
					// most 1.5.
					if (otherSystem.getSpec().getAIHints().getMinDamage() > 0) {
						dmg = Math.max(otherSystem.getSpec().getAIHints().getMinDamage(), dmg);

						float maxRange = otherSystem.getSpec().getAIHints().getMaxRange();
						if (maxRange < 10000f) {
							float timeToIn = (dist - radiSum) / maxRange;
							if (timeToIn < 0) timeToIn = 0f;
							t.setDeadline(Math.min(t.getDeadline(), timeToIn));
						}
					}
				}

				boolean largerThanMe = t.getShip().getHullSize().ordinal() >= ship.getHullSize().ordinal();
				largerThanMe = largerThanMe && !t.getShip().isNonCombat(false);
				// By && precedence, a threat is skipped if its damage is under 10% of the armor in
				// that arc. It is also skipped if it is not larger and combat-capable, its scaled
				// safeTime product is below our hitpoints, and its damage is under 25% of that
				// armor.
				if (dmg < arc * 0.1f ||
					(!largerThanMe && safeTime * mult * Math.max(ventTime *10, 3f) < ship.getHitpoints()) && dmg < arc * 0.25f) {
					continue;
				}
				canTimeoutAllThreats = false;

				float closingSpeed = ShipTargeting.getClosingSpeed(ship, t.getShip());
				float speed = t.getShip().getEngineController().getCruiseSpeed();
				if (!t.getShip().isEngineBoostActive()) {
					speed -= t.getShip().getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}
				if (t.getShip().getPhaseCloak() != null &&
						t.getShip().getHardFluxLevel() < 0.2f) {
					speed *= 2f;
				}
				if (otherHasSystem) {
					speed += t.getShip().getSystem().getSpec().getAIHints().getSpeedBonus();
				}

				float mySpeed = ship.getEngineController().getCruiseSpeed();
				if (!ship.isEngineBoostActive()) {
					mySpeed -= ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
				}

				float speedAdvantage = speed - mySpeed;
				closingSpeed = Math.max(closingSpeed, speedAdvantage);


				// 900 means the threat is not closing. Otherwise the time is the gap to its
				// standoff range plus radii minus 75, divided by closing speed, plus its vent
				// time, floored at 0 and capped at deadline minus 1.
				float timeToReady = 900f;
				if (closingSpeed > 0) {
					timeToReady = (dist - (t.getStandoffRange() + radiSum - 75f)) / closingSpeed + otherVentTime;
					if (timeToReady < 0) timeToReady = 0f;
				}
				if (t.getDeadline() - 1f < timeToReady) {
					timeToReady = t.getDeadline() - 1f;
				}
				if (timeToReady < minDeadlinedTime &&
					dist - (t.getStandoffRange() + radiSum - 75f) > 0) {
					minDeadlinedTime = timeToReady;
					threatTimedOut = true;
				} else if (dist - (t.getStandoffRange() + radiSum - 75f) <= 0) {
					// already within its standoff range: no safe window at all
					minDeadlinedTime = 0f;
					threatTimedOut = true;
				}
			}

			// With nothing significant around, the window is set 1 s longer than the vent so the
			// deadline checks below pass.
			if (canTimeoutAllThreats) {
				minDeadlinedTime = ventTime + 1f;
				threatTimedOut = true;
			}
		}

		boolean canUseShield = ship.getShield() != null;
		// Immediate vent when nothing argues against it. Ships without a shield skip the deadline
		// test, and the system clause allows a system that stays on cooldown past the vent, or one
		// with no vent-use penalty.
		if (!pdGoodToGo &&
				!weaponReadyToFire &&
				!danger &&
				(!canUseShield || !threatTimedOut || minDeadlinedTime > ventTime) &&
				!(canUseShield && asteroidHasMe) &&
				!avoidingAsteroidsAtm &&
				!fluxRateSmallEnough &&
				ship.getFluxLevel() > 0.1f &&
				!nonCombatShip &&
			(ship.getSystem() == null ||
					(ship.getSystem().getCooldownRemaining() >= ventTime && !ship.getSystem().isActive()) ||
					ship.getSystem().getSpec().getAIHints().getVentUsePenalty() <= 0)) {

			// For short vents with no threat at all, both no-back-off flags are held for ventTime
			// so movement does not retreat.
			if (canTimeoutAllThreats && ventTime < 3f) {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF, ventTime);
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF_EVEN_WHILE_VENTING, ventTime);
			}
			ventFlux();
			return;
		}

		boolean farFromFreeTarget = false;
		if (currentTarget != null) {
			float dist = currentTarget == null ? Float.MAX_VALUE :
										 Utils.getDistance(ship.getLocation(), currentTarget.getLocation());
			dist -= (ship.getCollisionRadius() + (currentTarget == null ? 0f : currentTarget.getCollisionRadius()) * 0.75f);
			farFromFreeTarget = dist > combatAI.getAttackAI().getAttackRange() * 1.2f;
		}

		boolean currentTargetHurtBadly = currentTarget != null &&
										 currentTarget.getHitpoints() < 150f * currentTarget.getHullSize().ordinal();
		boolean currentTargetVulnerable = currentTarget != null &&
										  (currentTarget.getFluxTracker().isOverloadedOrVenting() ||
										   (currentTarget.getFluxLevel() > 0.8f && currentTargetHurtBadly));
		boolean couldOutFlux = currentTarget != null && ship.getFluxAvailable() > currentTarget.getFluxAvailable();
		boolean targetFluxVuln = currentTarget != null && currentTarget.getFluxLevel() > 0.8f;
		boolean fromBehindAndVulnerable = currentTargetVulnerable && weaponReadyToFire;


		if (farFromFreeTarget) {
			fromBehindAndVulnerable = false;
		}

		boolean systemActive = ship.getSystem() != null && ship.getSystem().isActive();
		// This flag lets an active system be cancelled by venting, so it no longer counts as
		// active.
		if (combatAI.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.OK_TO_CANCEL_SYSTEM_USE_TO_VENT)) {
			systemActive = false;
		}

		boolean avoidingThreat = true;

		if (!checkOtherShips) {
			minDeadlinedTime = ventHelper.getTimeToSafety();
			avoidingThreat = minDeadlinedTime < 1000f;
			threatTimedOut = true;
			nonTrivialThreatNearby = false;
		}


		boolean wouldBeSafe = threatTimedOut && minDeadlinedTime > 2f;
		if (wouldBeSafe && !hurtBadly && !nonTrivialThreatNearby && !avoidingAsteroidsAtm) {
			// Publishes the window minus a 1 s margin; a 5 s deadline is stored as 4.
			combatAI.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_FROM_DANGER_TIME, 1f, new Float(minDeadlinedTime - 1f));
		} else {
			combatAI.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.SAFE_FROM_DANGER_TIME);
		}


		// SAFE_VENT requires real threats that were timed out, so the no-threat case sets it only
		// in the later branches.
		boolean safeToVent = threatTimedOut && !canTimeoutAllThreats && minDeadlinedTime > ventTime && !hurtBadly && !nonTrivialThreatNearby && !avoidingAsteroidsAtm;
		if (safeToVent) {
			combatAI.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_VENT, ventTime);
		} else {
			combatAI.getAIFlags().unsetFlag(ShipwideAIFlags.AIFlags.SAFE_VENT);
		}

		// Venting is allowed when the threat window outlasts the vent. It is also allowed while
		// firing soon, provided the ship has been at high flux longer than its random limit.
		boolean fluxNearBottom = threatTimedOut &&
				minDeadlinedTime > ventTime &&
				!hurtBadly &&
				!danger &&
				(!fromBehindAndVulnerable || (vulnerable && farFromFreeTarget)) &&
				!nonTrivialThreatNearby &&
				!systemActive &&
				!avoidingAsteroidsAtm &&
				(!firingSoon || highFluxTime > highFluxThreshold) &&
				ship.getFluxLevel() > 0.1f;
		if (fluxNearBottom) {
			ventFlux();
			if (canTimeoutAllThreats && ventTime < 3f) {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF, ventTime);
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF_EVEN_WHILE_VENTING, ventTime);
			}
			return;
		}

		// Opportunistic short vent: requires a context that is safe, no damage for over 0.5 s, no
		// incoming damage flag, and either facing the target or no ram risk.
		if (vulnerable &&
				context.isSafeToVent() &&
				!fromBehindAndVulnerable &&
				!couldOutFlux &&
				!targetFluxVuln &&
				(ship.getSinceLastDamageTaken() > 0.5f &&
				 !systemActive &&
				 !danger &&
				 !combatAI.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.HAS_INCOMING_DAMAGE)) &&
				ship.getFluxTracker().getFluxLevel() > 0.2f &&
				!asteroidHasMe &&
				!avoidingAsteroidsAtm &&
				(facingTarget || noRamRisk)) {
			combatAI.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.SAFE_VENT, ventTime);
			ventFlux();
			return;
		}

		// Long high hard flux, with no hold order, makes the ship retreat and stop non-essential
		// autofire instead of venting.
		if (!hurtBadly &&
				(highFluxTime > highFluxThreshold) &&
				!context.isOrderedToHold() &&
				ship.getHardFluxLevel() > 0.5f &&
				!avoidingAsteroidsAtm &&
				!asteroidHasMe) {
			combatAI.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.BACK_OFF);
			combatAI.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS);
			return;
		}

		CombatFleetManager manager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if (manager != null) {
			manager.getDeployedFleetMember(ship);
		}

		float weight = 0f;
		float disabledWeight = 0f;
		// Weighs weapon modules by size as 1, 3 or 7. A small and a large mount with only the
		// large disabled gives 7 / 8 = 0.875.
		for (ShipRenderable r : ship.getModules()) {
			if (!(r instanceof ShipWeapon)) continue;

			ShipWeapon w = (ShipWeapon) r;

			float wthis = 0f;
			switch (w.getSize()) {
				case SMALL: wthis = 1f; break;
				case MEDIUM: wthis = 3f; break;
				case LARGE: wthis = 7f; break;
			}

			weight += wthis;

			if (w.isDisabled()) disabledWeight += wthis;
		}

		float disabledPercent = 0f;
		if (weight > 0) disabledPercent = disabledWeight / weight;

		// Threshold starts at 0.95, becomes 0.855 with no threat, and is further multiplied by
		// 0.75 when over a quarter of the weapon weight is disabled. Being hurt badly under any
		// threat overrides it to 0.99.
		float threshold = 0.95f;
		if (context.getThreatLevel() == 0) threshold *= 0.9f;
		if (disabledPercent > 0.25f) threshold *= 0.75f;
		if (hurtBadly && context.getThreatLevel() != 0) threshold = 0.99f;

		boolean almostUnmovable = ship.getFluxLevel() > threshold && ship.getHardFluxLevel() > threshold - 0.1f;

		// this emergency vent is switched off
		if (false && !ship.isEMPed() &&
				!hurtBadly &&
				!pdGoodToGo &&
				!avoidingAsteroidsAtm &&
				!fromBehindAndVulnerable) {
			ventFlux();
			return;
		}

		// vent alongside a venting target when the vent windows roughly line up
		if (currentTarget == null ||
			!currentTarget.getFluxTracker().isVenting() ||
			ship.getFluxLevel() <= 0.65f ||
			pdGoodToGo ||
			avoidingAsteroidsAtm ||
			ship.isEMPed() ||
			context.isOrderedToHold() ||
			(ship.getHardFluxLevel() <= 0.5f && ship.getFluxLevel() <= 0.8f) ||
			hurtBadly ||
			ship.getFluxTracker().getTimeToVent() >= currentTarget.getFluxTracker().getTimeToVent() + 3f ||
			ship.getFluxTracker().getTimeToVent() <= currentTarget.getFluxTracker().getTimeToVent() - 1f ||
			(float) Math.random() <= 0.75f) {
			// Proceeds only if our vent would end between 1 s before and 3 s after the target's,
			// and Math.random() exceeds 0.75, a 25% chance per tick.
			return;
		}
		ventFlux();
	}

	/**
	 * Every vent decision in advance goes through this single VENT_FLUX command, which carries
	 * null as its data.
	 */
	private void ventFlux() {
		ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.VENT_FLUX, null));
	}
}
