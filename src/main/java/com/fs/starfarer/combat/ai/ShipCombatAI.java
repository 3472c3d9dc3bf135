/*
 * Picks a maneuver for one ship from its AI flags, its wing's carrier, and the fleet order that
 * its task manager holds for it. The escort-ship and camp-location flags are checked first, then
 * carrier-escort rules for fighters, then the order type. Combat-task orders go to
 * chooseTaskManeuver, which weighs the distance to the task target, nearby ships and the threat
 * evaluator in the shared AIContext. A returned ManeuverChoice carries a maneuver with a priority,
 * or only a target; null gives no maneuver, and holdPosition tells whether the ship should stay
 * and fight. On the way it sets or clears the ship's MOVEMENT_DEST and
 * MOVEMENT_DEST_WHILE_SIDETRACKED flags and may mark the ship as retreating.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FacingManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipCombatAI {

	public static final float MIN_RANGE = 1000;
	public static final float CLOSE_RANGE = 1750;
	
	private Ship ship;
	private ShipAutopilot movementAI;
	private ManeuverController.AIContext context;
	private boolean initialized = false;
	/**
	 * Copied from the deployed member's ship when that member is first found, and stays false
	 * until then.
	 */
	private boolean carrier = false;
	
	/**
	 * Looked up lazily, because the fleet manager may not list the ship yet when this object is
	 * built; once found it is kept.
	 */
	private DeployedMember deployedMember;
	
	private CombatTaskManager taskManager;
	private CombatFleetManager fleetManager;
	
	private final AttackAIModule attackModule;
	/**
	 * Reset by chooseManeuver only after the escort and camp-location checks, so those early
	 * returns leave the previous value in place.
	 */
	private boolean holdPosition = false;
	
	/**
	 * Cleared whenever the task target is more than 1500 units away.
	 */
	private boolean engageClose = false;
	
	public ShipCombatAI(Ship ship, ShipAutopilot movementAI, AttackAIModule attackModule, ManeuverController.AIContext context) {
		this.ship = ship;
		this.movementAI = movementAI;
		this.attackModule = attackModule;
		this.context = context;
		
		// The fleet is chosen by original owner, and the task manager by ally side, so allied
		// ships read orders from the allied task list.
		fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		taskManager = fleetManager.getTaskManager(ship.isAlly());
		
		refreshDeployedMember();
	}
	
	
	private DeployedMember getDeployedMember() {
		refreshDeployedMember();
		return deployedMember;
	}

	/**
	 * Queries the fleet manager only while no member is cached, so repeated calls are cheap once
	 * the member is found.
	 */
	private void refreshDeployedMember() {
		if (fleetManager != null && deployedMember == null) {
			deployedMember = fleetManager.getDeployedFleetMember(ship);
			if (deployedMember != null) {
				carrier = deployedMember.getShip().isCarrier();
			}
		}
	}

	/**
	 * Reads the fleet order only; a fighter that retreats with its wing can still give false here.
	 */
	public boolean isRetreating() {
		if (getOrders().getOrderType() == CombatOrder.OrderType.RETREAT) return true;
		return false;
	}
	
	/**
	 * Returns the ship itself when it has no wing, and null when every wing member is a hulk; a
	 * listed, non-hulk ship is at distance zero from itself and so wins.
	 */
	private Ship findNearestWingMember(Ship ship) {
		if (ship.getWing() == null) return ship;
		List members = ship.getWing().getMembers();
		float best = Float.MAX_VALUE;
		Ship found = null;
		for (Iterator iter = members.iterator(); iter.hasNext();) {
			Ship curr = (Ship) iter.next();
			if (curr.isHulk()) continue;
			
			float dist = Utils.getDistance(ship.getLocation(), curr.getLocation());
			if (dist < best) {
				found = curr;
				best = dist;
			}
		}
		return found;
	}
	
	public CombatOrder getOrders() {
		return taskManager.getOrdersForFleetMember(getDeployedMember());
	}
	
	public boolean hasOrders() {
		if (taskManager.getOrdersForFleetMember(getDeployedMember()).getOrderType() != 
				CombatOrder.OrderType.NO_ORDERS) return true;
		return false;
	}
	
	/**
	 * Either maneuver or target may be null; a target with a null maneuver and priority 0 asks the
	 * caller to attack that ship directly.
	 */
	public class ManeuverChoice {
		ManeuverController maneuver;
		float priority;
		Ship target;
	}
	
	public ManeuverChoice chooseManeuver() {
		// Escort flag example: an escorted ship 2500 units away is past 2000, so a FacingManeuver
		// moves toward it before the escort maneuver takes over; both use priority 2.
		if (ship.getAIFlags().hasFlag(AIFlags.ESCORT_OTHER_SHIP) && !ship.isRetreating()) {
			Object custom = ship.getAIFlags().getCustom(AIFlags.ESCORT_OTHER_SHIP);
			if (custom instanceof Ship) {
				Ship escortTarget = (Ship) custom;
				float dist = Utils.getDistance(ship.getLocation(), escortTarget.getLocation());
				
				ManeuverChoice choice = new ManeuverChoice();
				if (dist < 2000f) {
					choice.maneuver = new EscortTargetManeuverV3(ship, escortTarget, attackModule, movementAI, context);
					choice.priority = 2f;
					return choice;
				} else {
					choice.maneuver = new FacingManeuver(ship, escortTarget.getLocation(), context);
					choice.priority = 2f;
					return choice;					
				}
			}
		}
		
		// Camping outranks the escort flag's priority, at 3, but is only reached when no escort
		// target was set.
		if (ship.getAIFlags().hasFlag(AIFlags.CAMP_LOCATION) && !ship.isRetreating()) {
			Object custom = ship.getAIFlags().getCustom(AIFlags.CAMP_LOCATION);
			if (custom instanceof Vector2f) {
				Vector2f campLocation = (Vector2f) custom;
				
				ManeuverChoice choice = new ManeuverChoice();
				choice.maneuver = new FacingManeuver(ship, campLocation, context);
				choice.priority = 3f;
				return choice;					
			}
		}
		
		ManeuverChoice choice = new ManeuverChoice();
		CombatOrder order = getOrders();
		
		holdPosition = false;
		// Fighters whose carrier is alive fly escort when the wing spec always escorts or when the
		// carrier has pulled its fighters back.
		if (ship.getWing() != null && 
			ship.getWing().getSourceShip() != null && 
			ship.getWing().isCarrierAlive() && 
			(ship.getWing().getSpec().isAlwaysEscort() || ship.getWing().getSourceShip().isPullBackFighters())) {
			choice.maneuver = new EscortTargetManeuverV3(ship, ship.getWing().getSourceShip(), attackModule, movementAI, context);
			choice.priority = 2f;
			return choice;
		}
		
		Ship s = ship;
		if (s.isFighter() && s.getWing() != null) {
			// fighters in a wing get no maneuver from here, but for their wing's retreat
			if (!s.isRetreating()) return null;
			// The substituted RETREAT order replaces whatever the fleet ordered, so the RETREAT
			// case below runs for the wing.
			order = new CombatOrder(CombatOrder.OrderType.RETREAT, false);
		}
		
		
		switch (order.getOrderType()) {
			case CARRY_OUT_COMBAT_TASK:
				return chooseTaskManeuver(order);
				
			case RETREAT:
				choice.maneuver = new RetreatManeuver(ship, movementAI, context);
				choice.priority = 3f;
				
				// Marks the ship retreating while keeping its current direct-retreat setting.
				ship.setRetreating(true, ship.isDirectRetreat());
				
				break;
			case SEARCH_AND_DESTROY:
			case NO_ORDERS:
				return createDefaultManeuver();
			default:
				break;
		}
		// Order types without a case return an empty choice, with neither maneuver nor target.
		return choice;
	}
	
	/**
	 * Returns null, so SEARCH_AND_DESTROY and NO_ORDERS give no maneuver unless a subclass
	 * overrides this.
	 */
	protected ManeuverChoice createDefaultManeuver() {
		return null;
	}

	public boolean isHoldPosition() {
		return holdPosition;
	}
	
	public void update(float amount) {
	}
	
	/**
	 * A non-null destination is stored as MOVEMENT_DEST with a timeout of 3; null removes the
	 * flag.
	 */
	private void setMovementDest(Vector2f destination) {
		if (destination != null) {
			ship.getAIFlags().setFlag(AIFlags.MOVEMENT_DEST, 3f, destination);
		} else {
			ship.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST);
		}
	}
	
	/**
	 * Sets a destination only when the target is far. For example, a target 2500 units away with a
	 * collision radius of 100 gives 2400, so the destination is set; at 2050 the result is 1950,
	 * under 2000, so it is cleared.
	 */
	private void applyTaskMovement(CombatTask task) {
		if (task == null) return;
		
		if (task.getType() == CombatTaskType.AVOID || 
			task.getTarget() == null || 
			task.getTarget().getLocation() == null) {
			setMovementDest(null);
			return;
		}
		
		Vector2f location = task.getTarget().getLocation();
		if (Misc.getDistance(location, ship.getLocation()) - ship.getCollisionRadius() < 2000f) {
			setMovementDest(null);
			return;
		}
		setMovementDest(location);
	}
	
	private ManeuverChoice chooseTaskManeuver(CombatOrder order) {
		if (order != null) {
			applyTaskMovement(order.getTask());
		}
		
		ManeuverChoice choice = new ManeuverChoice();
			
		// Measured center to center; every distance threshold below uses this value.
		float dist = Utils.getDistance(ship.getLocation(), order.getTask().getTarget().getLocation());
		
		if (order.getTask().getType() ==  CombatTaskType.LIGHT_ESCORT ||
				order.getTask().getType() ==  CombatTaskType.DESTROYER_ESCORT ||
				order.getTask().getType() ==  CombatTaskType.FULL_ESCORT) {
			CombatTask task = order.getTask();
			
			if (dist < 2000f) {
				// The escort branch assumes the target of an escort task is a DeployedMember.
				choice.maneuver = new EscortTargetManeuverV3(ship, ((DeployedMember)task.getTarget()).getShip(), attackModule, movementAI, context);
				choice.priority = 2f;
				
				return choice;
			} else {
				choice.maneuver = new FacingManeuver(ship, task.getTarget().getLocation(), context);
				choice.priority = 2f;
				
				return choice;
			}
		}
		
		// Intercept targets beyond 2700 are approached first, before any engagement logic runs.
		if (order.getTask().getType() ==  CombatTaskType.INTERCEPT && dist > 2700) {
			choice.maneuver = new FacingManeuver(ship, order.getTask().getTarget().getLocation(), context);
			choice.priority = 2f;
			
			return choice;
		}
		
		if (dist > 1500) {
			engageClose = false;
		}
		
		boolean civilian = order.getTask().getType() == CombatTaskType.CIVILIAN_CRAFT;
		boolean engageOppurtunityTargets = true;
		
		CombatTaskType taskType = order.getTask().getType();
		boolean inhibitClosableAvoid = false;
		ShipAPI.HullSize minSize = ship.getHullSize();
		// Frigates count enemies of their own size and up, while larger ships count destroyers and
		// up.
		if (!ship.isFrigate()) minSize = ShipAPI.HullSize.DESTROYER;
		// Example: a max speed of 150 gives 210 - 75 = 135; any speed of 200 or more is capped and
		// gives 110.
		float invertedSpeed = 210 - Math.min(ship.getMaxSpeed() * 0.5f, 100f);
		
		int bombersNearDest = ShipTargeting.countEnemiesTowardPoint(ship, order.getTask().getTarget().getLocation(), invertedSpeed, 1500f, minSize, null);
		
		Vector2f assignTarget = order.getTask().getTarget().getLocation();
		Vector2f facing = null;
		
		Ship closestFriend = null;
		// Holds the nearest ship not owned by this ship's owner, measured from the task location.
		closestFriend = ShipTargeting.findNearestShipNotOwnedBy(ship.getOwner(), assignTarget, false);
		// Searches this ship's own fleet; when the closest member is this ship, or there is none,
		// enemyDistToDest stays 1E10.
		DeployedMember deployedMemberClosestToDest = CombatEngine.getInstance().getFleetManager(
				ship.getOriginalOwner()).findClosestToLocation(assignTarget, false);
		
		float enemyDistToDest = 1E10f;
		if (deployedMemberClosestToDest != null && deployedMemberClosestToDest.getShip() != ship) {
			enemyDistToDest = Utils.getDistance(deployedMemberClosestToDest.getLocation(), assignTarget);
		}
		float distOfClosest = Float.MAX_VALUE;
		if (closestFriend != null) {
			distOfClosest = Utils.getDistance(closestFriend.getLocation(), order.getTask().getTarget().getLocation());
		}
		
		if (taskType == CombatTaskType.DEFEND ||
				taskType == CombatTaskType.CONTROL ||
				taskType == CombatTaskType.HARASS ||
				taskType == CombatTaskType.ENGAGE) {
			Ship nearestOppurtunityTarget = ShipTargeting.findNearestEnemyFromShip(ship, 3000f);
			// Example: at dist 2000, a non-owned ship 2400 from the target is more than 300
			// farther, so this ship holds and fights any enemy within 3000.
			if (distOfClosest > dist + 300f && dist < 3000) {
				if (nearestOppurtunityTarget != null) {
					holdPosition = true;
					return null;
				}
			}
		}
		
		// Carriers with the NO_AUTO_ESCORT hint count as non-carriers for STRIKE handling here and
		// below.
		boolean carrierAutoEscort = ship.isCarrier() & !ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.NO_AUTO_ESCORT);
		if (taskType == CombatTaskType.INTERCEPT || 
				taskType == CombatTaskType.AVOID ||
				(taskType == CombatTaskType.STRIKE && !carrierAutoEscort)) {
			// Within 2700 these tasks hand over the target ship and no movement, at priority 0.
			if (dist < 2700 && order.getTask().getTargetObject() != null) {
				
				choice.target = order.getTask().getTargetObject().getShip();
				choice.maneuver = null;
				choice.priority = 0f;
				return choice;
			}
		}
		

		boolean damageDealer = false;
		boolean support = false;
		if (ship.getWing() != null) {
			damageDealer = ship.getWing().getSpec().isBomber();
			support = ship.getWing().getSpec().isSupport();
		}
		// Bomber and support wings within 3000 of the task are given the target ship directly.
		if ((damageDealer || support) && dist < 3000) {
			if (order.getTask().getTargetObject() != null) {
				choice.target = order.getTask().getTargetObject().getShip();
				choice.maneuver = null;
				choice.priority = 0f;
				return choice;
			}
		}
		
		// cases in which nearby threats do not keep the ship from heading for the task target
		boolean skipEngagement = civilian ||
				(taskType == CombatTaskType.CARRIER_GROUP && dist > 1000f) ||
				(taskType == CombatTaskType.STRIKE && (damageDealer || support)) ||
				(taskType == CombatTaskType.ENGAGE && (damageDealer || support)) ||
				(taskType == CombatTaskType.AVOID && (damageDealer || support)) ||
				((taskType == CombatTaskType.CAPTURE || taskType == CombatTaskType.ASSAULT) &&
						enemyDistToDest >= dist &&
						order.getTask().getTarget().getOwner() != ship.getOwner() &&
						!context.getThreatEvaluator().isOutnumbered() &&
						distOfClosest > dist + 500) ||
				((taskType == CombatTaskType.STRIKE_FORCE || taskType == CombatTaskType.CIVILIAN_CRAFT) &&
						(context.getThreatEvaluator().getThreatLevel() <= 0 ||
						(context.getThreatEvaluator().isUnderAttack() && !context.getThreatEvaluator().isUrgent())));
		
		if (!skipEngagement) {
			if (context.getThreatEvaluator().isUrgent() || 
					(!context.getThreatEvaluator().isSafe() && context.getThreatEvaluator().getThreatTarget() != null) ||
					(context.getThreatEvaluator().isOutnumbered() && bombersNearDest > 0)) {
				// Example: at dist 1000 the range is 90 + 2000 * 0.01 = 110; at 3000 or more it
				// stays 90.
				float antiFighterRange = 90f + Math.max(0f, 3000f - dist) * 0.01f;
				int nearbyBombers = ShipTargeting.countEnemiesTowardPoint(ship, 
						assignTarget, antiFighterRange, dist + 1000f, minSize, null);
				// The count only matters for tasks that hold ground, and only within 4000;
				// otherwise it is zeroed.
				if ((taskType != CombatTaskType.DEFEND &&
						taskType != CombatTaskType.ASSAULT &&
						taskType != CombatTaskType.CAPTURE &&
						taskType != CombatTaskType.CONTROL) || dist > 4000) {
					nearbyBombers = 0;
				}
				// With no counted enemies and at least 1500 away, the threat is ignored and the
				// ship heads for the target at priority 3; otherwise it holds and keeps the target
				// as a sidetracked destination for 5.
				if (!(dist < 1500) && nearbyBombers <= 0) {
					ship.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
					choice.maneuver = new FacingManeuver(ship, order.getTask().getTarget().getLocation(), context);
					choice.priority = 3f;
					return choice;
				}
				
				holdPosition = true;
				ship.getAIFlags().setFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED, 5f, 
						order.getTask().getTarget().getLocation());
				return null;
			}
			
			if (dist < 2000) {
				Ship target = ShipTargeting.findNearestEnemyFromShip(ship, 3000);
				// The target range is raised to 3000 even when no enemy is found.
				context.setMaxTargetRange(3000);
				
				if (target != null) {
					holdPosition = true;
					ship.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
					return null;
				}
			}
		} else {
			ship.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
		}
		
		// Reached on every path that did not return above, so the sidetracked destination never
		// outlives this call's decision to advance.
		ship.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
		
		// when defending a ship, stand off from it on the side facing this ship,
		// measured from the threat-weighted position of all its defenders
		Vector2f assignFacing = null;
		if (taskType == CombatTaskType.DEFEND &&
				order.getTask().getTarget() instanceof DeployedMember &&
				dist < 3000) {
			DeployedMember dm = (DeployedMember) order.getTask().getTarget();
			if (dm.getShip() != null) {
				List defenders = new ArrayList();
				for (Iterator iter = fleetManager.getDeployed().iterator(); iter.hasNext();) {
					DeployedMember member = (DeployedMember) iter.next();
					if (member.getShip() == null) continue;
					CombatFleetManagerAPI.AssignmentInfo info = taskManager.getAssignmentFor(member.getShip());
					if (info != null && info.getTarget() == order.getTask().getTarget()) {
						defenders.add(member);
					}
				}
				
				Vector2f sumWeightedPos = new Vector2f(order.getTask().getTarget().getLocation());
								
				// The task location itself gets a weight of 0.1, so with no defenders the average
				// is the task location and the division never uses zero.
				float totalWeight = 0.1f;
				
				sumWeightedPos.scale(totalWeight);
				for (Iterator iter = defenders.iterator(); iter.hasNext();) {
					DeployedMember member = (DeployedMember) iter.next();
					Vector2f paw = new Vector2f(member.getLocation());
					
					float curr = ShipTargeting.computeShipWeight(member.getShip(), false);
					paw.scale(curr);
					Vector2f.add(sumWeightedPos, paw, sumWeightedPos);
					
					totalWeight += curr;
				}
				// Example: task at (0,0) and one defender at (1000,0) with weight 0.9 gives
				// (900,0) / 1.0 = (900,0).
				sumWeightedPos.scale(1f / totalWeight);
				
				float startAngle = Misc.getAngleInDegrees(sumWeightedPos, ship.getLocation());
				// Example: a defended ship of radius 200 and this ship of radius 100 put the point
				// 1300 from the defended ship.
				float arcRadius = 1000f + dm.getShip().getCollisionRadius() + ship.getCollisionRadius();
				
				Vector2f engagePoint = Misc.getUnitVectorAtDegreeAngle(startAngle);
				engagePoint.scale(arcRadius);
				Vector2f.add(engagePoint, dm.getLocation(), engagePoint);
				
				assignFacing = engagePoint;
			}
		}
		
		switch (taskType) {
		case RECON:
		case STRIKE_FORCE:
		case RALLY_FIGHTERS:
		case CARRIER_GROUP:
		case CAPTURE:
		case CONTROL:
		case PATROL:
		case ASSAULT:
		case DEFEND:
		case RALLY_TASK_FORCE:
		case CIVILIAN_CRAFT:
		case HARASS:
			Vector2f targetLocation = order.getTask().getTarget().getLocation();
			// Only DEFEND can have an assigned facing point; all other listed tasks head straight
			// for the target location at priority 1.
			if (assignFacing != null) targetLocation = assignFacing;
			
			choice.maneuver = new FacingManeuver(ship, targetLocation, context);
			choice.priority = 1f;
			
			break;
			
			
		case STRIKE:
			
			// Carriers stand off at launch range minus an adjustment. Once the flag is set the
			// adjustment grows from 200 to 600, so the stand-off holds for its random 5 to 10
			// timeout. Example: with a launch range of 3000, an unflagged carrier moves only past
			// 2800, and a flagged one aims for 2400.
			if (carrierAutoEscort) {
				float launchRange = ShipTargeting.getLaunchRange(ship, null);
				float adjustment = 200;
				boolean keepingStrikeRange = context.getAIFlags().hasFlag(AIFlags.MAINTAINING_STRIKE_RANGE);
				if (keepingStrikeRange) {
					adjustment = 600;
				}
				if (dist > launchRange - adjustment) {
					if (!keepingStrikeRange) {
						context.getAIFlags().setFlag(AIFlags.MAINTAINING_STRIKE_RANGE, 5f + (float) Math.random() * 5f);
					}
					
					// The unit vector runs from the target toward the ship, so the stand-off point
					// lies on the ship's side of the target.
					Vector2f pointAtAdjustmentDistance = Utils.normalize(Utils.vectorBetween(assignTarget, ship.getLocation()));
					pointAtAdjustmentDistance.scale(launchRange - adjustment);
					Vector2f.add(pointAtAdjustmentDistance, assignTarget, pointAtAdjustmentDistance);
					
					choice.maneuver = new FacingManeuver(ship, pointAtAdjustmentDistance, context);
					choice.priority = 1f;
				}
			}
			
			break;
			
		case ENGAGE:
		case AVOID:
		case INTERCEPT:
			// Bomber and support wings get only the target ship here, leaving the maneuver null.
			if (damageDealer || support) {
				if (order.getTask().getTargetObject() != null) {
					choice.target = order.getTask().getTargetObject().getShip();
					break;
				}
			}
			
			// All three task types, AVOID included, move toward the target location.
			choice.maneuver = new FacingManeuver(ship, order.getTask().getTarget().getLocation(), context);
			choice.priority = 1f;
			break;
		default:
			break;
		}
		
		// A STRIKE by a non-escorting carrier, or one already inside its stand-off range, ends
		// here with null.
		if (choice.target == null && choice.maneuver == null) return null;
		return choice;
	
	}

	/**
	 * True only for a non-null, non-hulk ship that the engine's current Ship list contains.
	 */
	private boolean isInCombat(Ship ship) {
		List list = CombatEngine.getInstance().getObjects().getList(Ship.class);
		if (ship != null && !ship.isHulk() && list.contains(ship))
			return true;
		return false;
	}
	
	
}
