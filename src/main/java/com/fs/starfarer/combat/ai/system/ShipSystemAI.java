/*
 * Decides, each frame, whether a ship should start or cancel its movement-boost system, using
 * geometric checks along the line the boost would take. updateAI is the entry point: while the
 * system is off it applies cheap gates, throttles itself with a timer, works out how far a boost
 * reaches and whether that path is safe, then tries activation cases in a fixed order. While the
 * system is on, updateAI hands over to updateInactive, which only decides whether to cancel.
 * isFlankedByEnemies writes the shared fleetCenter that the two fleet-center tests read, so it has
 * to run before them. pathClear and targetAngleDiff are recorded when the boost is chosen and
 * compared against later by updateInactive.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.AIEvaluator;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.ai.CombatUnit;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.ai.TargetContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.ai.movement.maneuvers.BroadsideAimer;
import com.fs.starfarer.combat.ai.movement.maneuvers.ApproachTargetManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FacingManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipStats;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.BoostSystem;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Holds the per-ship decision state that carries over between frames. The constructor casts the
 * ship's system to BoostSystem, so it requires a ship whose system is of that type.
 */
public class ShipSystemAI implements ShipAI {
	private ShipwideAIFlags flags;
	private Ship ship;
	private final TargetContext aiContext;
	/**
	 * Sets the normal pace of full evaluations in updateAI; it is advanced on every call,
	 * including while the system is active.
	 */
	private IntervalTracker decisionInterval = new IntervalTracker(0.25f, 0.5f);
	/**
	 * Paces the cancel checks in updateInactive, which advances it at twice the frame time.
	 */
	private IntervalTracker shortInterval = new IntervalTracker(0.25f, 0.5f);
	
	private AIEvaluator targetTracker;
	private BoostSystem system;
	private final AttackAIModule attackModule;
	private ShipAutopilot movementState;
	/**
	 * Top speed with the system fully active, computed once in the constructor; it scales every
	 * reach and probe distance below.
	 */
	private float maxSpeed = 0;
	private final ManeuverController.AIContext maneuverConfig;
	
	/**
	 * Starts at 1 and is not above 1, so nothing is forced until about a second has passed; after
	 * that, any frame with a steady heading forces an evaluation and resets this to 0.
	 */
	private float waitTimer = 1f;
	/**
	 * Seconds in a row with angular velocity under the turn threshold; any faster turn resets it
	 * to 0.
	 */
	private float stillTime = 0;
	/**
	 * Set to true when the path was flanked at the moment of the decision; updateInactive then
	 * tolerates continued flanking instead of cancelling. It is reset to false on every frame the
	 * system is off.
	 */
	private boolean pathClear = false;
	/**
	 * Seconds the system has been active, counted by updateInactive and reset while the system is
	 * off.
	 */
	private float idleTime = 0;
	/**
	 * Angle between facing and the danger target at the last decision (0 without a target), the
	 * reference for the 45-degree cancel test.
	 */
	private float targetAngleDiff = 0;
	
	public ShipSystemAI(Ship ship, ShipwideAIFlags flags, TargetContext shipContext, AttackAIModule module, ShipAutopilot movementState,
			ManeuverController.AIContext maneuverConfig) {
		this.flags = flags;
		this.ship = ship;
		this.aiContext = shipContext;
		this.attackModule = module;
		this.movementState = movementState;
		this.maneuverConfig = maneuverConfig;
		
		targetTracker = new AIEvaluator(ship);
		
		system = (BoostSystem) ship.getSystem();
		
		// max speed while the system is active, taken from a copy of the ship's stats
		ShipStats stats = ShipStats.create(ship.getSpec());
		if (system.getScript() != null) {
			// Effect level 1 applies the ACTIVE state at full strength.
			system.getScript().apply(stats, system.getStatModId(), ShipSystemStatsScript.State.ACTIVE, 1f);
			maxSpeed = stats.getMaxSpeed().getModifiedValue();
		} else {
			// Without a script there is nothing to apply, so the ship's current top speed is used.
			maxSpeed = ship.getStats().getMaxSpeed().getModifiedValue();
		}
		
	}

	/**
	 * Returns early at many points and ends by calling activateSystem at most once per call. lead
	 * is read only as a direction, at the final fallback.
	 */
	public void updateAI(float amount, Vector2f lead, Vector2f fleetLocation, Ship dangerTarget) {
		decisionInterval.advance(amount);
		// While a boost is running, only the cancel logic in updateInactive is allowed to act.
		if (system.isActive()) {
			updateInactive(amount, lead, fleetLocation, dangerTarget);
			return;
		}
		
		// Clears the per-boost state so that each new activation records fresh values.
		pathClear = false;
		idleTime = 0;
		targetAngleDiff = 0;
		
		if (system.getCooldownRemaining() > 0) return;
		if (system.isOutOfAmmo()) return;
		
		if (ship.isEngineDisabled()) return;
				
		// A fighter that is not the leader returns here in every case, so without a leader that
		// has a system it never triggers its own.
		if (ship.isFighter() && !ship.isWingLeader()) {
			// wing members follow the leader's system use
			CombatUnit wing = ship.getWing();
			if (wing != null) {
				Ship leader = wing.getLeader();
				if (leader != null && leader.getSystem() != null) {
					if (leader.getSystem().isOn()) {
						activateSystem();
					}
				}
			}
			return;
		}
		
		// The threshold is at least 5, or half the turn acceleration if that is larger; with a
		// turn acceleration of 30 it becomes 15.
		float turnThreshold = Math.max(5f, ship.getTurnAcceleration() * 0.5f);
		
		if (Math.abs(ship.getAngularVelocity()) < turnThreshold) {
			stillTime += amount;
		} else {
			stillTime = 0;
		}
		
		// Runs on the interval, or at once when the one-second wait has passed and the heading is
		// steady; the forced path restarts the wait.
		boolean run = decisionInterval.intervalElapsed();
		if (waitTimer > 1) {
			if(stillTime > 0) {
				run = true;
				waitTimer = 0;
			}
		} else {
			waitTimer += amount;
		}
		
		if (!run) return;
		
		// When told to back off, evaluation continues only if there is a danger target and the
		// facing is at least 100 degrees from the direction computed between ship and target.
		if (flags.hasFlag(ShipwideAIFlags.AIFlags.BACK_OFF)) {
			if (dangerTarget == null) return;
			
			Vector2f fromTarget = Utils.getDirection(ship.getLocation(), dangerTarget.getLocation());
			float angleToTarget = Utils.angleDifference(Utils.getAngle(fromTarget), ship.getFacing());
			
			if (angleToTarget < 100) return;
		}
				
		// True when a custom destination more than 500 units off lies outside the 90-degree arc
		// ahead, meaning a forward boost would not head there; this blocks several activation
		// cases.
		boolean movementDestSet = false;
		if (ship.getAIFlags().hasFlag(AIFlags.MOVEMENT_DEST)) {
			Vector2f dest = (Vector2f) ship.getAIFlags().getCustom(AIFlags.MOVEMENT_DEST);
			if (dest != null) {
				if (Misc.getDistance(ship.getLocation(), dest) > 500) {
					if (!Misc.isInArc(ship.getFacing(), 90f, ship.getLocation(), dest)) {
						movementDestSet = true;
					}
				}
 			}
		}
		
		// include the zero-flux speed boost when it applies
		float effectiveMax = maxSpeed;
		if (ship.getFluxTracker().isEngineBoostActive() &&
			ship.getStats().getZeroFluxMinimumFluxLevel().getModifiedValue() > 0) {
			effectiveMax += ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}

		// Reach of one boost: ramp-in time at half speed, plus active time at full speed, plus the
		// collision radius. With ramp-in 1 s, active 2 s, speed 600 and radius 100 this is 300 +
		// 1200 + 100 = 1600.
		float effectiveRangeToCheck = system.getSpec().getIn() * effectiveMax * 0.5f +
									  system.getSpec().getActive() * effectiveMax +
									  ship.getCollisionRadius();
		
		// Probe distance for the safety checks; 600 speed gives 1800.
		float maxRangeToCheckFriendlyFire = effectiveMax * 3f;
		
		// Total seconds of ramp-in plus active time, later compared with how long a target stays
		// venting or overloaded.
		float boost2 = system.getSpec().getIn() + system.getSpec().getActive(); 
		
		Vector2f capOrderDest = null;
		CombatFleetManager fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		boolean capOrder = false;
		boolean avoidOrder = false;
		if (fleetManager != null) {
			// capOrderDest is set for any combat task that has a target, not only capture or avoid
			// tasks. The two flags mark which of those types it is.
			CombatOrder orders = fleetManager.getTaskManager(ship.isAlly()).getOrdersForFleetMember(
								fleetManager.getDeployedFleetMember(ship));
			if (orders.getOrderType() == CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK &&
					orders.getTask() != null && orders.getTask().getTarget() != null) {
				switch (orders.getTask().getType()) {
				case CAPTURE:
					capOrder = true;
					break;
				case AVOID:
					avoidOrder = true;
					break;
				}
				capOrderDest = orders.getTask().getTarget().getLocation();
			}
		}
		
		// Probe point straight ahead at the safety-check distance; dangerOffset2 below is the same
		// point, used later as the end of the boost segment.
		Vector2f dangerOffset = Utils.getUnitVector(ship.getFacing()); 
		dangerOffset.scale(maxRangeToCheckFriendlyFire);
		Vector2f.add(dangerOffset, ship.getLocation(), dangerOffset);
		
		Vector2f dangerOffset2 = Utils.getUnitVector(ship.getFacing()); 
		dangerOffset2.scale(maxRangeToCheckFriendlyFire);
		Vector2f.add(dangerOffset2, ship.getLocation(), dangerOffset2);
		
		float farCutoffForWantToMove = 500;
	
		boolean wantToMove = false;
		// True only when the task target lies more than one boost reach plus 500 units away.
		if (capOrderDest != null) {
			wantToMove = Utils.getDistance(ship.getLocation(), capOrderDest) > effectiveRangeToCheck + farCutoffForWantToMove;
		}
		
		boolean facing = false;
		// Left false for avoid orders, so with an avoid task the block that follows always returns
		// early.
		if (capOrderDest != null && !avoidOrder) {
			facing = Utils.isInArc(ship.getFacing(), 10, ship.getLocation(), capOrderDest);
		}
		
		// Reduces to front-arc armor above 75% of the armor rating: a ratio of 0.8 gives 2 × 0.3 =
		// 0.6, which passes, while 0.7 gives 0.4, which fails.
		boolean frontLowArmored = Math.max(0, 2f * (ship.getArmorGrid().getArmorInArc(ship.getFacing(), 90) /
						  ship.getArmorGrid().getArmorRating() - 0.5f)) > 0.5f;
		// With a hull-size ordinal of 2, the cutoff is 300 hitpoints.
		boolean somewhatLowHull = ship.getHitpoints() < 150f * ship.getHullSize().ordinal();
		
		boolean friendlyFire = false;
		int nearbyBomberOrFighter = 0;
		int nearbyBomberOrFighter2 = 0;
		int nearbyHulks = 0;
		if (!ship.isFighter()) {
			float dotValue = ShipTargeting.getFriendlyFireDanger(ship, dangerTarget, ship.getLocation(),
																 dangerOffset,
																 effectiveMax, 2.5f, maxRangeToCheckFriendlyFire);
			
			friendlyFire = dotValue > 0.1f; 
			
			// Starts one size below the ship and drops one more size for each weakness (front
			// armor not above 75%, low hull), so a weaker ship tolerates only smaller enemies in
			// its path.
			ShipAPI.HullSize maxBombAllow = ShipTargeting.
								getSmallerHullSize(ship.getHullSize());
			if (!frontLowArmored) maxBombAllow = ShipTargeting.
								getSmallerHullSize(maxBombAllow);
			if (somewhatLowHull) maxBombAllow = ShipTargeting.
								getSmallerHullSize(maxBombAllow);
			
			
			// Enemies toward the probe in a 30-degree arc, plus threatening fighters in a
			// 120-degree arc reaching 500 units past the collision radius; the max(..., 0) keeps
			// the fighter term from going negative.
			nearbyBomberOrFighter = ShipTargeting.countEnemiesTowardPoint(ship, dangerOffset,
											30, maxRangeToCheckFriendlyFire, maxBombAllow, null) +
					                Math.max(ShipTargeting.countThreateningFightersInArc(ship, dangerOffset,
													120, maxRangeToCheckFriendlyFire +
														ship.getCollisionRadius() + 500f) - 0, 0);
			
			// The predicate accepts a ship only if the base test passes and the ship is a hulk, so
			// this counts wrecks in the 30-degree arc ahead.
			nearbyBomberOrFighter2 = ShipTargeting.countMatchingShipsInArc(ship, this.ship.getLocation(), 
							this.ship.getFacing(), 30, maxRangeToCheckFriendlyFire,
							new ShipTargeting.DefaultShipPredicate(maxBombAllow, true, true, false) {
								@Override
								public boolean accepts(Ship ship, Vector2f loc, Ship other) {
									if (super.accepts(ship, loc, other)) {
										if (other.isHulk()) return true;
									}
									return false;
								};
							});
			
			// Wrecks are counted over a longer reach (boost reach + 1000), and only when the
			// context reports no threat.
			if (aiContext.getThreatLevel() <= 0) {
				nearbyHulks = ShipTargeting.countMatchingShipsInArc(ship, this.ship.getLocation(), 
						this.ship.getFacing(), 30, effectiveRangeToCheck + 1000,
						new ShipTargeting.DefaultShipPredicate(maxBombAllow, true, true, false) {
							@Override
							public boolean accepts(Ship ship, Vector2f loc, Ship other) {
								if (super.accepts(ship, loc, other)) {
									if (other.isHulk()) return true;
								}
								return false;
							};
						});
			}
		}
		
		boolean underAttack = false;
		// Without a BasicShipAI the ship is never treated as engaged.
		if (ship.getShipAI() instanceof BasicShipAI) {
			underAttack = ((BasicShipAI)ship.getShipAI()).isEngaged();
		}
		
		boolean hazard = false; 
		if (!ship.isFighter()) {
			// Asteroids matter only when hull is low or front armor is not above 75%; with mass
			// 1000 at half hull, 500 asteroid mass in the arc counts as a hazard.
			if (somewhatLowHull || !frontLowArmored) {
				float asteroidDensity = ShipTargeting.getAsteroidMassInArc(ship, ship.getLocation(), ship.getFacing(),
														30, maxRangeToCheckFriendlyFire + ship.getCollisionRadius());
				hazard = asteroidDensity >= ship.getMass() * ship.getHullLevel();
			}
		}
		
		boolean otherFriendlyMissileInOutPath = false;
		otherFriendlyMissileInOutPath = ShipTargeting.
						countApproachingMissiles(ship, ship.getFacing(), 210, maxRangeToCheckFriendlyFire + ship.getCollisionRadius()) > 0;
		
		// Requires over 3 s without turning and at least 95% of the ship's current top speed.
		boolean fastEnough = stillTime > 3 && ship.getVelocity().length() >= ship.getMaxSpeed() * 0.95f;
		boolean steadyHeading = stillTime > 0;
		
		ShipAIConfig config = maneuverConfig.getConfig();
		
		// burnDriveIgnoreEnemies waives only the enemy count; wrecks, friendly fire, asteroids,
		// missiles and allies in the way still block.
		boolean safeToMove = !friendlyFire && 
							 (nearbyBomberOrFighter <= 0 || config.burnDriveIgnoreEnemies) &&
							 nearbyBomberOrFighter2 <= 0 &&
							!hazard &&
			 				!otherFriendlyMissileInOutPath && !isFriendlyInTheWay();
		
		if (isDangerousExplosion(dangerTarget)) {
			safeToMove = false;
		}
		
		// Being able to commit to an assault overrides the aggressive personality flag, so the two
		// never hold at the same time.
		boolean pursueBehind = ShipTargeting.canCommitToAssault(ship);
		boolean aggressive = "aggressive".equals(ShipTargeting.getPersonality(ship));
		if (pursueBehind) aggressive = false;
		
		// notFlanked ends up true unless enemies flank the path and the ship is not committing to
		// an assault. The call also refreshes fleetCenter, which the two tests below read.
		boolean notFlanked = isFlankedByEnemies(dangerOffset, dangerTarget) && !pursueBehind;
		notFlanked = !notFlanked;
		// remembers whether the path was flanked when the system was triggered
		pathClear = !notFlanked;
		
		boolean inwardTravel = isApproachingFleetCenter(dangerOffset, maxRangeToCheckFriendlyFire);
		boolean outwardTravel = isRetreatingFromFleetCenter(dangerOffset, maxRangeToCheckFriendlyFire);
		
		// Heading toward the enemy center overrides the flank result.
		if (inwardTravel) {
			notFlanked = true;
		}
		
		// With a task target outside the 10-degree arc ahead, only the RUN_QUICKLY flag can
		// trigger, and evaluation stops here either way.
		if (capOrderDest != null && !facing) {
			if (flags.hasFlag(ShipwideAIFlags.AIFlags.RUN_QUICKLY) && safeToMove && notFlanked) {
				activateSystem();
			}
			return;
		}
		
		// Any avoid-task point within 4000 units that lies in the 10-degree arc ahead stops
		// evaluation.
		if (fleetManager != null) for (CombatTask task : fleetManager.getTaskManager(ship.isAlly()).getAllTasks()) {
			if (task.getTarget() != null && task.getType() == CombatTask.CombatTaskType.AVOID) {
				float maxAvoidAngle = 10f;
				float maxAvoidDist = 4000f;
				Vector2f point = task.getTarget().getLocation();
				if (Misc.getDistance(ship.getLocation(), point) > maxAvoidDist) continue;
				if (Utils.isInArc(ship.getFacing(), maxAvoidAngle, ship.getLocation(), point)) {
					return;
				}
			}
		}
		
		// Boosting toward a distant task target that is already dead ahead.
		if (wantToMove && facing) {
			
			if (!movementDestSet && !underAttack && fastEnough && safeToMove && notFlanked) {
				activateSystem();
				return;
			}
		}
		
		// The arc is widened to 30 degrees when the broadside aim at radius + 100 is not aligned.
		float avoidAngle = 5f;
		if (dangerTarget != null) {
			BroadsideAimer aim = new BroadsideAimer();
			
			aim.aimAt(ship, dangerTarget, ship.getCollisionRadius() + 100);
			if (!aim.isAligned()) avoidAngle = 30f;
		}
		
		// && binds before ||: idle when the value is MAX_VALUE and the ship is not retreating, or
		// when the value, used as an angle, is within avoidAngle of the facing.
		boolean avoiderIdle = movementState.getAvoidDistance() == Float.MAX_VALUE && !ship.isRetreating() ||
							  movementState.getAvoidDistance() != Float.MAX_VALUE &&
							  Utils.angleDifference(movementState.getAvoidDistance(), ship.getFacing()) < avoidAngle;
		
		if (movementDestSet) {
			avoiderIdle = false;
		}
		
		// Stored for updateInactive, which cancels if this bearing later shifts by more than 45
		// degrees.
		if (dangerTarget != null) {
			this.targetAngleDiff = Misc.getAngleDiff(ship.getFacing(),
										 Misc.getAngleInDegrees(ship.getLocation(), dangerTarget.getLocation()));
		}
		
		if (dangerTarget == null && aiContext.getThreatLevel() <= 0 && avoiderIdle &&
			(capOrderDest == null || (facing && wantToMove)) && nearbyHulks <= 0 && safeToMove && notFlanked &&
			fastEnough && !underAttack) {
			// if we got this far, and we're not in active combat, use the system to get to the next location
			activateSystem();
			return;
		}
		
		// A RUN_QUICKLY request needs only a safe and unflanked path.
		if (flags.hasFlag(ShipwideAIFlags.AIFlags.RUN_QUICKLY) && safeToMove && notFlanked) {
			activateSystem();
			return;
		}
		
		if (ship.isRetreating() && fastEnough && safeToMove && notFlanked && avoiderIdle) {
			activateSystem();
			return;
		}
		
		// Every case below needs a live danger target.
		if (dangerTarget == null || dangerTarget.isHulk()) return;
		
		if (capOrder) {
			boolean okToDoCapAnyway = aiContext.isOkToEngageAnyway();
			if (!okToDoCapAnyway) return;
		}
		
		// skip if the current maneuver moves the ship well away from its facing
		if (ship.getShipAI() instanceof BasicShipAI) {
			ManeuverController current = ((BasicShipAI) ship.getShipAI()).getCurrentManeuver();
			if (current instanceof FacingManeuver ||
					current instanceof ApproachTargetManeuver ||
					current instanceof RetreatManeuver ||
					current instanceof EscortTargetManeuverV3) {
				// MAX_VALUE means the maneuver has no move angle, and the check is skipped.
				float moveAngle = current.getMoveAngle();
				if (moveAngle != Float.MAX_VALUE) {
					if (Utils.angleDifference(ship.getFacing(), moveAngle) > 20f) {
						return;
					}
				}
			}
		}
		
		boolean noncombat = ship.isNonCombat(true);
		boolean enemyNoncombat = dangerTarget.isNonCombat(false);
		
		// Unless moving away from the enemy center, a non-combat ship, or one above 75% flux
		// facing a combat enemy, does not boost in.
		if (!outwardTravel && (noncombat || !enemyNoncombat && ship.getFluxLevel() > 0.75f)) {
			return;
		}
		
		if (somewhatLowHull && !frontLowArmored) {
			return;
		}
		
		// Requires no turning on this frame.
		if (!steadyHeading) {
			return;
		}
		
		
		boolean lowFlux = ship.getFluxLevel() <= 0.35f;
		boolean enemyHighFlux = dangerTarget.getFluxLevel() >= 0.75f;
		// Own flux 0.5 against enemy 0.4 qualifies, since 0.5 < 0.65 and 0.5 < 0.6; own flux at 0
		// qualifies in every case.
		boolean fluxAdvantage = (ship.getFluxLevel() < 0.65f &&
								 ship.getFluxLevel() < dangerTarget.getFluxLevel() + .2f) ||
								 ship.getFluxLevel() <= 0f;
		
		
		boolean biggerEnemy = dangerTarget.getHullSize().ordinal() > ship.getHullSize().ordinal() && !enemyNoncombat;
		boolean notSmaller = dangerTarget.getHullSize().ordinal() >= ship.getHullSize().ordinal() && !enemyNoncombat;
		// After inversion this is true when the target is a smaller size class or is non-combat.
		notSmaller = !notSmaller;
		boolean smaller = dangerTarget.getHullSize().ordinal() < ship.getHullSize().ordinal();
		
		boolean sameSize = dangerTarget.getHullSize().ordinal() == ship.getHullSize().ordinal() && !enemyNoncombat;
		
		float distance = Utils.getDistance(ship.getLocation(), dangerTarget.getLocation());
		
		// With radii 100 and 200 this becomes 225.
		float distForSpeedCheck = ship.getCollisionRadius() + dangerTarget.getCollisionRadius();
		distForSpeedCheck *= 0.75f;
		
		ShipTargeting.getLeadPoint(ship, ship.getAimAccuracy(), dangerTarget, effectiveMax);
		Vector2f targetLoc = dangerTarget.getLocation();
		// Arc of 35 degrees, or 60 when the broadside aim was not aligned.
		boolean facingAttackTarget = Utils.isInArc(ship.getFacing(),
				30 + avoidAngle, ship.getLocation(), targetLoc);
		
		// With a reach of 1600 this spans distances from 400 to 1120.
		boolean midRange = distance > effectiveRangeToCheck * 0.25f && distance <= effectiveRangeToCheck * 0.7f;
		
		boolean behindEnemy = false;
		
		
		boolean flanking = false;
		// Distance from the target to the boost segment, that is, how far the target sits to the
		// side of the line; flanking needs this gap to be within set bounds and the target inside
		// the 160-degree arc ahead.
		float flankDist = Utils.getDistance(GeometryUtil.getNearestPointOnSegment(ship.getLocation(), dangerOffset2,
		targetLoc), targetLoc);
		if (flankDist > distForSpeedCheck  * 1.3f &&
				flankDist < attackModule.getAttackRange() * 0.75f + distForSpeedCheck &&
			 	Utils.isInArc(ship.getFacing(), 160, ship.getLocation(), targetLoc)) {
			
			flanking = true;
		}

		Vector2f mineBehindMe = Vector2f.sub(ship.getLocation(), dangerTarget.getLocation(), new Vector2f());
		Utils.normalize(mineBehindMe);
		// Dot product of the direction from target to ship with the target's facing; below -0.35
		// the ship is on the side opposite where the target faces.
		float dot2 = Vector2f.dot(mineBehindMe, Utils.getUnitVector(dangerTarget.getFacing()));
		if (dot2 < -0.35f) {
			behindEnemy = true;
		}
		// Assault or aggressive ships accept a looser 0.3 bound, except a frigate against a
		// capital.
		if ((pursueBehind || aggressive) && dot2 < 0.3f &&
				!(dangerTarget.isCapital() && ship.isFrigate())) {
			behindEnemy = true;
		}
		
		TargetContext.Threat threat = aiContext.evaluate(dangerTarget);
		
		
		boolean dipShipCombat2 = ShipTargeting.isPathEngagedWithBounds(ship, dangerTarget, maneuverConfig);
		
		// A combat capital target forces this on before the exceptions below can clear it.
		if (dangerTarget.isCapital() && !dangerTarget.isNonCombat(false)) dipShipCombat2 = true;
		
		if (dipShipCombat2) {
			// Angle between the target's facing and the direction from target to ship. Above 30
			// clears when the ship is at least the target's size; the 120 test is reached only if
			// the first one fails and allows the ship to be one size smaller.
			float fightAngle = Misc.getAngleDiff(dangerTarget.getFacing(),
				Misc.getAngleInDegrees(dangerTarget.getLocation(), ship.getLocation())); 
			if (fightAngle > 30 && ship.getHullSize().ordinal() >= dangerTarget.getHullSize().ordinal()) {
				dipShipCombat2 = false;
			} else if (fightAngle > 120 && ship.getHullSize().ordinal() >= dangerTarget.getHullSize().ordinal() - 1) {
				dipShipCombat2 = false;
			}
		}
		
		if (ship.isCapital() && !somewhatLowHull && 
			(dangerTarget.isFrigate() || dangerTarget.isFighter())) {
			dipShipCombat2 = false;
		}
		if (ship.isCapital() && frontLowArmored && dangerTarget.isDestroyer()) {
			dipShipCombat2 = false;
		}
		
		if (ship.isCruiser() && frontLowArmored && dangerTarget.isFrigate()) {
			dipShipCombat2 = false;
		}
		
		if (ship.isCruiser() && dangerTarget.isFighter()) {
			dipShipCombat2 = false;
		}
		
		if (pursueBehind && !somewhatLowHull && ship.getHullSize().ordinal() - 1 >= dangerTarget.getHullSize().ordinal()) {
			dipShipCombat2 = false;
		}
		
		// a venting or overloaded target stays vulnerable for longer than a full boost
		if (dangerTarget.getFluxTracker().isOverloadedOrVenting()) {
			float fightDur = 0;
			if (dangerTarget.getFluxTracker().isVenting()) {
				fightDur = dangerTarget.getFluxTracker().getTimeToVent();
			} else if (dangerTarget.getFluxTracker().isOverloaded()) {
				fightDur = dangerTarget.getFluxTracker().getOverloadTimeRemaining();
			}
			// Venting for 5 s against a 3 s boost clears the flag, since the target stays open for
			// the whole boost.
			if (fightDur > boost2) dipShipCombat2 = false;
		}
		
		
		// The target's standoff range is beyond 110% of our attack range, or the target is a
		// carrier.
		boolean dipCloseEnemyBig = threat.getStandoffRange() > attackModule.getAttackRange() * 1.1f ||
								  (dangerTarget != null && dangerTarget.isCarrier());
		// The target prefers to sit well inside our attack range; carriers are excluded.
		boolean dipCloseEnemySmall = threat.getStandoffRange() < attackModule.getAttackRange() * 0.9f;
		if (dangerTarget != null && dangerTarget.isCarrier()) {
			dipCloseEnemySmall = false;
		}
		
		boolean farFromEnemy = distance - distForSpeedCheck > attackModule.getAttackRange() * 1.2f;
		boolean enemyFaster = dangerTarget.getMaxSpeed() > ship.getMaxSpeed() + 5;
		boolean pullingAway = ShipTargeting.getClosingSpeed(ship, dangerTarget) < -0;
		boolean criticalHull = ship.getHitpoints() < 150f * ship.getHullSize().ordinal();
		
		// && binds before ||: with low hull excluded and a flux edge held, any of these suffices:
		// a smaller or non-combat target, over 1.2 times its armor at the same size, or being
		// behind it.
		boolean safeInternals = !somewhatLowHull &&
			fluxAdvantage && (notSmaller || 
					ship.getArmorGrid().getArmorRating() >
					dangerTarget.getArmorGrid().getArmorRating() * 1.2f &&
					sameSize || behindEnemy);
		
		// When close and facing a target that likes to fight nearer than our range, the internal
		// case is dropped.
		if (!farFromEnemy) {
			if (dipCloseEnemySmall) {
				safeInternals = false;
			}
		}
		
		// With a probe distance of 1800 and 225 for the radii, farEnough needs over 2025 and
		// possibleHelp over 1125.
		boolean farEnough = distance > maxRangeToCheckFriendlyFire + distForSpeedCheck;
		
		boolean possibleHelp = distance > (maxRangeToCheckFriendlyFire * 0.5f + distForSpeedCheck);
		// True when the target lies beyond one full boost reach plus half the attack range, so the
		// boost cannot overshoot it.
		boolean wouldextend = distance > effectiveRangeToCheck + distForSpeedCheck + attackModule.getAttackRange() * 0.5f;
		
		boolean targetLeadInArc = facingAttackTarget;

		// The cases are tried in order, and the first match activates and returns.
		if (dangerTarget != null && !dangerTarget.isHulk() && !movementDestSet) {
			
			// A bigger enemy, or a 5% random chance, allows a flank run past the target's side at
			// mid range.
			if ((biggerEnemy || (float) Math.random() > 0.95f) &&
					midRange && flanking &&
					safeToMove && notFlanked) {
				activateSystem();
				return;
			}

			// An engaged path blocks the remaining cases unless the ship is behind the target or
			// the target lies beyond the boost.
			if (dipShipCombat2 && !behindEnemy && !wouldextend) {
				return;
			}
			
		 	// Either strong internals, or a distant target with low own flux; this case also sets
		 	// DO_NOT_BACK_OFF for 5 s so the ship commits after the boost.
		 	if ((safeInternals || wouldextend && lowFlux) && farEnough && facingAttackTarget
			 	&& safeToMove && notFlanked) {
				flags.setFlag(AIFlags.DO_NOT_BACK_OFF, 5f);
				activateSystem();
				return;
			} else if (safeInternals && ((sameSize && lowFlux && enemyHighFlux) || smaller) &&
			 	(farEnough || possibleHelp && notSmaller && frontLowArmored && !somewhatLowHull) && 
			 	facingAttackTarget && safeToMove && notFlanked) {
				// Reached when a same-size target is at high flux while ours is low, or when the
				// target is smaller, with enough distance.
				activateSystem();
				return;
			} else if (sameSize && lowFlux && enemyHighFlux && midRange && flanking && safeToMove && notFlanked) {
				// Flank run against a same-size target whose flux is high while ours is low.
				activateSystem();
				return;
			} else if (safeInternals && farFromEnemy && dipCloseEnemyBig && 
					   (enemyFaster || pullingAway) && !biggerEnemy &&
					targetLeadInArc && possibleHelp && (safeToMove || smaller) && safeToMove && notFlanked) {
				// Chasing a target that is faster or pulling away and prefers long range.
				activateSystem();
				return;
			}
		}
		
		// Fallback: with a match within 1000 units and a lead direction, boost when the shield
		// cannot cover that direction — it is missing, off, the ship is over 95% flux, or the lead
		// lies outside its arc.
		if (targetTracker.hasMatchWithin(1000f, new AIEvaluator.Filter()) &&
			lead != null) {
			boolean shieldsUsefullish = ship.hasNoDefenses() || ship.getShield() == null ||
					ship.getShield().isOff() ||  ship.getFluxLevel() > 0.95f ||
					!Utils.isInArc(ship.getShield().getFacing(), ship.getShield().getActiveArc(), 
					Utils.getAngle(lead));
			if (safeToMove && shieldsUsefullish && notFlanked) {
				activateSystem();
				return;
			}
		}
	}
	
	/**
	 * Sends the same USE_SYSTEM command as activateSystem; the isActive guard makes the command
	 * act as a switch-off only.
	 */
	private void deactivateSystem() {
		if (!system.isActive()) return;
		ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, null));
	}
	
	/**
	 * The guard keeps a repeat call from switching a running system off again.
	 */
	private void activateSystem() {
		if (system.isActive()) return;
		ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SYSTEM, null));
	}
	
	public BaseShipSystem getSystem() {
		return system;
	}
	/**
	 * Called by updateAI while the system runs. Nothing is cancelled during the first 2 s; after
	 * that, the cancel checks run on the faster interval.
	 */
	public void updateInactive(float amount, Vector2f lead, Vector2f fleetLocation, Ship dangerTarget) {
		idleTime += amount;
		
		shortInterval.advance(amount * 2f);
		if (!shortInterval.intervalElapsed()) return;
		
		if (!(idleTime > 2f)) return;

		float angle = 0;
		if (dangerTarget != null) {
			angle = Misc.getAngleDiff(ship.getFacing(),
									  Misc.getAngleInDegrees(ship.getLocation(), dangerTarget.getLocation()));
		}
		
		boolean pursueBehind = ShipTargeting.canCommitToAssault(ship);
		// A bearing shift over 45 degrees cancels. With no target the angle is 0, so a recorded 50
		// gives a difference of 50 and cancels.
		float angleDiff2 = Misc.getAngleDiff(angle, this.targetAngleDiff);
		if (angleDiff2 > 45f) {
			deactivateSystem();
			return;
		}
		
		float effectiveMax = maxSpeed;
		if (ship.getFluxTracker().isEngineBoostActive() &&
			ship.getStats().getZeroFluxMinimumFluxLevel().getModifiedValue() > 0) {
			effectiveMax += ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}

		// Shorter probe than in updateAI: twice the top speed instead of three times.
		float maxRangeToCheckFriendlyFire = effectiveMax * 2f;
		
		Vector2f dangerOffset = Utils.getUnitVector(ship.getFacing()); 
		dangerOffset.scale(maxRangeToCheckFriendlyFire);
		Vector2f.add(dangerOffset, ship.getLocation(), dangerOffset);
		
		boolean inwardTravel = isApproachingFleetCenter(dangerOffset, maxRangeToCheckFriendlyFire);
		boolean outwardTravel = isRetreatingFromFleetCenter(dangerOffset, maxRangeToCheckFriendlyFire);
		
		Vector2f limitRange = Utils.getUnitVector(ship.getFacing());
		// When isOutnumbered returns true, the flank probe sits 100 units behind the ship;
		// otherwise it sits radius + 300 ahead.
		if (isOutnumbered()) {
			limitRange.scale(-100);
		} else {
			limitRange.scale(ship.getCollisionRadius() + 300);
		}
		Vector2f.add(limitRange, ship.getLocation(), limitRange);
		
		boolean notFlanked = isFlankedByEnemies(limitRange, dangerTarget) && !pursueBehind;
		notFlanked = !notFlanked;
		// Either direction relative to the enemy center overrides the flank result here.
		if (inwardTravel) notFlanked = true;
		if (outwardTravel) notFlanked = true;
		
		// Cancels only when the path was not flanked at the decision but is flanked now.
		if (!pathClear && !notFlanked) {
			deactivateSystem();
			return;
		}
		 
		boolean frontLowArmored = Math.max(0, 2f * (ship.getArmorGrid().getArmorInArc(ship.getFacing(), 90) /
				  ship.getArmorGrid().getArmorRating() - 0.5f)) > 0.5f;
		boolean somewhatLowHull = ship.getHitpoints() < 150f * ship.getHullSize().ordinal();
		
		boolean friendlyFire = false;
		int bombard = 0;
		int bombard2 = 0;

		if (!ship.isFighter()) {
			// Same checks as in updateAI with tighter limits: a 1.5 factor, half-range enemy
			// count, 75% wreck range and half-range asteroid arc.
			float dotValue = ShipTargeting.getFriendlyFireDanger(ship, dangerTarget, ship.getLocation(),
																 dangerOffset,
																 effectiveMax, 1.5f, maxRangeToCheckFriendlyFire);
			friendlyFire = dotValue > 0.1f; 
			
			ShipAPI.HullSize maxBombAllow = ShipTargeting.
					getSmallerHullSize(ship.getHullSize());
			if (!frontLowArmored) maxBombAllow = ShipTargeting.
						getSmallerHullSize(maxBombAllow);
			if (somewhatLowHull) maxBombAllow = ShipTargeting.
						getSmallerHullSize(maxBombAllow);
			bombard = ShipTargeting.countEnemiesTowardPoint(ship, dangerOffset,
						30, maxRangeToCheckFriendlyFire * 0.5f, maxBombAllow, null) +
		                Math.max(ShipTargeting.countThreateningFightersInArc(ship, dangerOffset,
								120, maxRangeToCheckFriendlyFire +
									ship.getCollisionRadius() + 500f) - 0, 0);
			
			bombard2 = ShipTargeting.countMatchingShipsInArc(ship, this.ship.getLocation(),
					this.ship.getFacing(), 30, maxRangeToCheckFriendlyFire * 0.75f,
					new ShipTargeting.DefaultShipPredicate(maxBombAllow, true, true, false) {
						@Override
						public boolean accepts(Ship ship, Vector2f loc, Ship other) {
							if (super.accepts(ship, loc, other)) {
								if (other.isHulk()) return true;
							}
							return false;
						};
					});
		}
		
		boolean massObstacle = false;
		if (!ship.isFighter()) {
			if (somewhatLowHull || !frontLowArmored) {
				float asteroidDensity = ShipTargeting.getAsteroidMassInArc(ship, ship.getLocation(), ship.getFacing(),
															30, maxRangeToCheckFriendlyFire * 0.5f + ship.getCollisionRadius());
				massObstacle = asteroidDensity >= ship.getMass() * ship.getHullLevel();
			}
		}
		
		boolean otherFriendlyMissile = false;
		otherFriendlyMissile = ShipTargeting.
			countApproachingMissiles(ship, ship.getFacing(), 210, maxRangeToCheckFriendlyFire + ship.getCollisionRadius()) > 0;
		
		ShipAIConfig config = maneuverConfig.getConfig();
		
		boolean safetyCheck = !friendlyFire && 
							  (bombard <= 0 || config.burnDriveIgnoreEnemies) &&
							   bombard2 <= 0 && !massObstacle &&
							   !otherFriendlyMissile && !isFriendlyInTheWay();
		
		if (isDangerousExplosion(dangerTarget)) {
			safetyCheck = false;
		}
		
		// Any failed safety check cancels the running boost.
		if (!safetyCheck) {
			deactivateSystem();
			return;
		}
	}
	
	/**
	 * Looks for a same-size or larger ally, excluding modules, wrecks, pods, drones and fighters,
	 * whose gap to this ship is at most 1000 units.
	 */
	public boolean isFriendlyInTheWay() {
		if (ship.isFighter()) return false;
		
		// checks whether a same-size or larger ally is about to cross the boost path
		for (Ship other : (List<Ship>) CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship) continue;
	
			if (other.getOwner() != ship.getOwner()) continue;
			
			if (other.getHullSize().ordinal() < ship.getHullSize().ordinal()) continue;
			
			if (other.isStationModule() || other.isHulk() || other.isShuttlePod()) continue;
			if (other.isDrone() || other.isFighter()) continue;
			
			float range = 1000f;
			float dist = Misc.getDistance(other.getLocation(), ship.getLocation());
			dist -= other.getCollisionRadius();
			dist -= ship.getCollisionRadius();
			if (dist > range) continue;
			
			// Sums this ship's facing offset toward the ally and the ally's facing offset toward
			// this ship; the pair is skipped above 180 − 20 × gap / 1000, which is 170 for a gap
			// of 500.
			float angleToEach = Misc.getAngleDiff(ship.getFacing(), 
										Misc.getAngleInDegrees(ship.getLocation(), other.getLocation()));
			angleToEach += Misc.getAngleDiff(other.getFacing(), 
										Misc.getAngleInDegrees(other.getLocation(), ship.getLocation()));
			
			if (angleToEach > 180 - dist/range * 20f) continue;
			
			Vector2f checkLoc = new Vector2f(ship.getLocation());
			Vector2f checkOffset = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
			checkOffset.scale(maxSpeed);
			
			// Tests the current position and points one and two top-speed lengths ahead against
			// the ally's facing arc, narrowing from 60 to 45 to 30 degrees.
			for (int i = 0; i < 3; i++) {
				float degreeAngle = Misc.getAngleInDegrees(other.getLocation(), checkLoc);
				if (Utils.isInArc(other.getFacing(), 60 - 15 * i, degreeAngle)) {
					return true;
				}
				Vector2f.add(checkLoc, checkOffset, checkLoc);
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true when friendly strength within 1000 units in the 150-degree arc ahead is at
	 * least half of this ship's own weight.
	 */
	public boolean isOutnumbered() {
		float radius = 1000f;
		float sigHugeRatio = 0.5f;
		
		float nearbyFriendlyCount = ShipTargeting.
						getFriendlyStrengthInArcAt(ship, ship.getLocation(), ship.getFacing(),
										150, radius, true, true);
		float enemyAssumption = ShipTargeting.computeShipWeight(ship, true) * sigHugeRatio;
		
		if (nearbyFriendlyCount >= enemyAssumption) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gathers targetable enemies within 2200 units of the probe point, weighted by size number,
	 * and calls the path flanked when one of them sits more than 60 degrees off the line from
	 * their center.
	 */
	public boolean isFlankedByEnemies(Vector2f unitDest, Ship endTarget) {
		fleetCenter = null;
		
		List ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		List usedShips = new ArrayList();
		Vector2f fleetLoc = new Vector2f();
		float weight = 0;
		for (Ship otherShip : (List<Ship>) ships) {
			if (otherShip.getOwner() == ship.getOwner()) continue;
			
			if (otherShip.isFighter() && otherShip.getWing() != null && !otherShip.getWing().isLeader(otherShip)) continue;
			
			if (otherShip.isStationModule()) continue;
			
			if (otherShip.isHulk()) continue;
			
			if (otherShip.isShuttlePod()) continue;
			// Drones are skipped in every case.
			if (otherShip.isDrone()) {
				Object o = otherShip.getAIFlags().getCustom(AIFlags.DRONE_MOTHERSHIP);
				if (o instanceof Ship) {
					if (Utils.getDistance(otherShip.getLocation(), ((Ship)o).getLocation()) <
										((Ship)o).getCollisionRadius() + 300) {
					}
				}
				continue;
			}
			if (otherShip.isFighter() && otherShip.getWing() != null) {
				Ship source = otherShip.getWing().getSourceShip();
				if (source != null && Utils.getDistance(otherShip.getLocation(), source.getLocation()) <
							source.getCollisionRadius() + 700) {
					if (source.isPullBackFighters()) {
						continue;
					}
				}
				// For fighters only: distance measured from the probe minus this ship's radius,
				// with cutoffs of 750 for frigates and 1250 for destroyers.
				float dist = Utils.getDistance(unitDest, otherShip.getLocation()) - ship.getCollisionRadius();
				if (ship.isFrigate() && dist < 750) continue;
				if (ship.isDestroyer() && dist < 1250) continue;
			}
			
			// Skips ships more than two size classes smaller, unless they are destroyers or belong
			// to a station.
			if (otherShip.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2 && !otherShip.isDestroyer() &&
					otherShip.getParentStation() == null) continue;
			
			if (!otherShip.isTargetable()) continue;
			if (ship.getOwner() == otherShip.getOwner()) continue;
			if (otherShip.getOwner() == 100) continue;
			
			if (Utils.getDistance(unitDest, otherShip.getLocation()) < 2200f) {
				usedShips.add(otherShip);
				float w = Misc.getSizeNum(otherShip.getHullSize());
				weight += w;
				fleetLoc.x += otherShip.getLocation().x * w; 
				fleetLoc.y += otherShip.getLocation().y * w;
			}
		}
		
		// The target is included even when it is out of range or was filtered out above.
		if (endTarget != null && !usedShips.contains(endTarget)) {
			usedShips.add(endTarget);
			float w = Misc.getSizeNum(endTarget.getHullSize());
			weight += w;
			fleetLoc.x += endTarget.getLocation().x * w; 
			fleetLoc.y += endTarget.getLocation().y * w;
		}
		
		// weighted center of the enemies, not counting the target itself; none when the target is
		// the only one counted
		if (weight > 0) {
			fleetCenter = new Vector2f(fleetLoc);
			
			float shipWeight = 0;
			if (endTarget != null) {
				shipWeight = Misc.getSizeNum(endTarget.getHullSize());
				fleetCenter.x -= endTarget.getLocation().x * shipWeight;
				fleetCenter.y -= endTarget.getLocation().y * shipWeight;
			}
			
			// The target's share is removed: a total weight of 5 with a target weight of 2 is
			// divided by 3.
			if (weight - shipWeight > 0) {
				fleetCenter.x /= weight - shipWeight;
				fleetCenter.y /= weight - shipWeight;
			} else {
				fleetCenter = null;
			}
		}
		
		// fleetLoc, unlike fleetCenter, averages over every counted ship including the target.
		if (weight == 0) return false;
		fleetLoc.x /= weight;
		fleetLoc.y /= weight;
		
		if (endTarget == null && !usedShips.isEmpty()) {
			// With no target given, the first counted ship stands in as the target and is left out
			// of the angle test.
			endTarget = (Ship) usedShips.get(0);
		}
		
		if (endTarget == null) return false;
		
		float highestAngle = 0;
		for (Ship otherShip : (List<Ship>) usedShips) {
			if (otherShip == endTarget) continue;
			
			// Angle between the direction from the mean position to each ship and the direction
			// from that ship to this ship.
			float angle = Utils.angleDifference(Misc.getAngleInDegrees(fleetLoc, otherShip.getLocation()),
								  	   Misc.getAngleInDegrees(otherShip.getLocation(), ship.getLocation()));
			if (angle > highestAngle) highestAngle = angle;
		}
		
		float flankAngleThreshold = 60f;
		if (highestAngle > flankAngleThreshold) {
			// A flank is ignored when the ship is already outside the range its maneuver allows.
			if (isOutOfManeuverRange()) return false;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Enemy center, excluding the target, written by isFlankedByEnemies; null means there is no
	 * center, and both fleet-center tests then return false.
	 */
	protected Vector2f fleetCenter = null;
	
	public boolean isDangerousExplosion(Ship dangerTarget) {
		if (dangerTarget != null && dangerTarget.getHullLevel() < 0.25f) {
			// extra grows from 0 at 25% hull to 1 at 0 hull; at 10% hull it is 1 − 0.4 = 0.6,
			// adding 120 of a 200 margin.
			float extra = 1f - dangerTarget.getHullLevel() / 0.25f;
			float safedist = 200;
			// The margin doubles to 400 when the shield is missing, off, or flux is above 95%.
			if (ship.getShield() == null || ship.getFluxLevel() > 0.95f || ship.getShield().isOff()) {
				safedist = 400;
			}
			
			float dist = ship.getCollisionRadius() + 
					DamagingExplosionSpec.getShipExplosionRadius(dangerTarget) + safedist * extra;
			if (Misc.getDistance(ship.getLocation(), dangerTarget.getLocation()) < dist) return true;
		}
		
		return false;
	}
	
	/**
	 * True when the ship is now nearer the center than the probe, allowing a 10% margin: center
	 * distance 1000 against a probe at 1500 with range 1800 gives 1000 < 1680.
	 */
	public boolean isApproachingFleetCenter(Vector2f tempDest, float range) {
		if (fleetCenter == null) return false;
		
		float curr = Misc.getDistance(fleetCenter, ship.getLocation());
		float dest = Misc.getDistance(fleetCenter, tempDest);
		dest += range * 0.1f;
		
		if (curr < dest) return true;
		
		return false;
	}
	
	/**
	 * Needs the probe to be farther by over 60% of range: current 1000, probe 2200, range 1800
	 * gives 2200 − 1080 = 1120, which passes.
	 */
	public boolean isRetreatingFromFleetCenter(Vector2f tempDest, float range) {
		if (fleetCenter == null) return false;
		
		float curr = Misc.getDistance(fleetCenter, ship.getLocation());
		float dest = Misc.getDistance(fleetCenter, tempDest);
		dest -= range * 0.6f;
		
		if (curr < dest) return true;
		
		return false;
	}
	
	/**
	 * Applies only to strafe or intercept maneuvers aimed at a ship; the range comes from the
	 * MANEUVER_RANGE_FROM_TARGET flag and defaults to 100000.
	 */
	public boolean isOutOfManeuverRange() {
		if (ship.getShipAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) ship.getShipAI();
			// While backing off, or ordered to, the ship is treated as inside range.
			if (ai.getAIFlags().hasFlag(AIFlags.BACKING_OFF)) {
				return false;
			}
			if (ai.getAIFlags().hasFlag(AIFlags.BACK_OFF)) {
				return false;
			}
			
			Ship target = null;
			
			float maxRange = 100000;
			if (ai.getCurrentManeuver() instanceof StrafeTargetManeuverV2) {
				StrafeTargetManeuverV2 curr = (StrafeTargetManeuverV2) ai.getCurrentManeuver();
				
				if (curr.getTarget() instanceof Ship) {
					target = (Ship) curr.getTarget();
					
					Object o = ai.getAIFlags().
										getCustom(AIFlags.MANEUVER_RANGE_FROM_TARGET);
					if (o instanceof Float) maxRange = (Float) o;
				}
			} else if (ai.getCurrentManeuver() instanceof InterceptManeuver) {
				InterceptManeuver curr = (InterceptManeuver) ai.getCurrentManeuver();
				
				if (curr.getTarget() instanceof Ship) {
					target = (Ship) curr.getTarget();
					
					Object o = ai.getAIFlags().
										getCustom(AIFlags.MANEUVER_RANGE_FROM_TARGET);
					if (o instanceof Float) maxRange = (Float) o;
				}
			}
			
			
			if (target != null) {
				float dist = Misc.getDistance(ship.getLocation(), target.getLocation());
				
				float closingSpeed = ShipTargeting.getClosingSpeed(ship, target);
				// The allowance grows to radius + 100 when closing at 10 or more; with range 1000
				// and radius 150 that gives 1250.
				return dist > maxRange + (closingSpeed >= 10? (ship.getCollisionRadius() + 100) : 100);
			}
		}
		return false;
	}
}
