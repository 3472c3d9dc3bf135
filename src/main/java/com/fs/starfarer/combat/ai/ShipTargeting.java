/*
 * Static query and control helpers for combat ship AI. Most methods make one linear pass over the
 * engine's live object lists (ships, missiles, waypoints, objectives, asteroids or all entities).
 * They drop candidates by owner, hull state, size, arc and distance, and return the nearest match,
 * a count, a summed weight or a boolean. Others compute geometry such as closing speeds, intercept
 * and lead points, hull radii, and friendly-fire or hulk blocking along a shot, and a few issue
 * turn and thrust commands straight to a ship. Task and escort checks read the side's
 * CombatTaskManager and the ships' current AI maneuvers. Two pieces of static state are shared:
 * cachedHulks, built on the first hulk-blocking query and kept until resetCaches or
 * clearHulkCache, and the aim delay fields that getAimPointWithOffsets and getAimPointWithDelay
 * set around one getAimPoint call and then zero.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.PhaseCloakStats;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverController;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.system.drones.DroneAI;
import com.fs.starfarer.combat.deployicons.FogOfWar;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.CustomCombatEntity;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.launch.LaunchBay;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.BoundsPolygon;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.EmpArcEntity;
import com.fs.starfarer.combat.systems.EmpArcVisual;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipTargeting
{
	/**
	 * Starting rank in findNearestCollidable; getCollisionClassRank returns 1001 for a class not
	 * in the requested list, so such entities always fail the rank > bestRank test.
	 */
	private static final int MAX_COLLISION_RANK = 1000;
	/**
	 * Non-fighter ships that are hulks outside a station slot, or untargetable, collected on the
	 * first isPathBlockedByHulks call after a reset and reused unchanged by later calls; ships
	 * that become hulks or targets afterwards are not reflected until resetCaches or
	 * clearHulkCache sets it back to null.
	 */
	private static List<Ship> cachedHulks;
	
	/**
	 * Radius around the ship that gathers the enemy group in computeManeuverTarget,
	 * getEnemyCentroid and isBlockedBySquadmates; computeManeuverTarget with extendedRange also
	 * accepts up to 4400, twice this.
	 */
	public static final float ENGAGEMENT_RANGE = 2200f;

	/**
	 * Decides whether a fighter should head back; only fighters of a wing whose source ship has
	 * pull-back set can get true. Bomber wings with a positive range always return. Otherwise the
	 * source ship's shared replacement rate decides: 0.5 or less returns, above 0.9 stays, and in
	 * between a loss count by wing size decides. Example: a four-fighter wing at rate 0.7 with two
	 * members left returns true, since 2 < 3.
	 */
	public static boolean shouldRetreatFighter(Ship ship)
	{
		if((ship.isFighter() == false) || (ship.getWing() == null) || (ship.getWing().getSourceShip() == null))
		{
			return false;
		}
		
		if(!ship.getWing().getSourceShip().isPullBackFighters())
		{
			return false;
		}
		
		if(ship.getWing().getSpec().isBomber() && ship.getWing().getRange() > 0f)
		{
			return true;
		}
		
		float replacementRate = ship.getWing().getSourceShip().getSharedFighterReplacementRate();
		if(replacementRate <= 0.5f)
		{
			return true;
		}
		
		if(replacementRate > 0.9f)
		{
			return false;
		}
		
		// Between rates 0.5 and 0.9 a wing returns once two fighters are lost (one for a wing of
		// two); single-fighter wings and wings of more than six never return here.
		float activeMembers = ship.getWing().getMembers().size();
		switch(ship.getWing().getSpec().getNumFighters())
		{
		case 1:
			return false;
		case 2:
			if(activeMembers < 2f)
			{
				return true;
			}
			break;
		case 3:
			if(activeMembers < 2f)
			{
				return true;
			}
			break;
		case 4:
			if(activeMembers < 3f)
			{
				return true;
			}
			break;
		case 5:
			if(activeMembers < 4f)
			{
				return true;
			}
			break;
		case 6:
			if(activeMembers < 5f)
			{
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}
	
	/**
	 * Scores from 0 to 200 how much more flux the opponent carries than the ship, scaled by a
	 * multiplier that sets how readily that edge counts. A null ship or opponent, or an opponent
	 * with no higher flux level, gives 0.
	 */
	public static float getFluxAdvantage(Ship ship, boolean isRealAttacker, Ship opponent, boolean isRealOpponent)
	{
		if(ship == null)
		{
			return 0f;
		}
		
		if(opponent == null)
		{
			return 0f;
		}
		
		float fluxAdvantage = opponent.getFluxLevel() - ship.getFluxLevel();
		
		if(fluxAdvantage < 0f)
		{
			return 0f;
		}
		
		// Multiplier rules: a real opponent against an attacker that isn't real gives 4, the
		// reverse gives 0 and so a score of 0. Otherwise hull size decides: opponent the same size
		// or smaller 4, one size larger 2, two or more larger 1.
		float overAtkVal = 1f;
		if(isRealOpponent && !isRealAttacker)
		{
			overAtkVal = 4f;
		}
		else if(isRealAttacker && !isRealOpponent)
		{
			overAtkVal = 0f;
		}
		else
		{
			int hullSizeDiff = opponent.getHullSize().ordinal() - ship.getHullSize().ordinal();
			if(hullSizeDiff <= 0)
			{
				overAtkVal = 4f;
			}
			else if(hullSizeDiff <= 1)
			{
				overAtkVal = 2f;
			}
		}
		
		// Saturates at 200 once advantage times multiplier reaches 1. Example: opponent at flux
		// 0.6, ship at 0.5, same size: 0.1 × 4 = 0.4, so 80.
		return 200f * Math.min(1f, fluxAdvantage * overAtkVal);
	}
	
	/**
	 * Returns the ship's AI as Orderable when it implements that interface, else null, so callers
	 * must check the result before giving orders.
	 */
	public static Orderable getOrderable(Ship ship)
	{
		ShipAIPlugin controller = ship.getShipAI();
		if((controller == null) || !(controller instanceof Orderable))
		{
			return null;
		}
		return (Orderable)controller;
	}
	
	/**
	 * Time left venting, else overload time left, else 0; venting wins when both report true.
	 */
	public static float getVentOrOverloadTime(Ship ship)
	{
		float vent = 0f;
		if(ship.getFluxTracker().isVenting())
		{
			vent = ship.getFluxTracker().getTimeToVent();
		}
		else if(ship.getFluxTracker().isOverloaded())
		{
			vent = ship.getFluxTracker().getOverloadTimeRemaining();
		}
		return vent;
	}
	
	/**
	 * Estimates the distance a carrier should keep from its target: 90% of the shortest range
	 * among its counted wings, never below 1500. Support and always-escort wings are skipped in
	 * every bay, and interceptor wings in all bays but the first. Wings with range 0, and empty
	 * bays, add nothing.
	 */
	public static float getLaunchRange(Ship ship, Ship target)
	{
		// Starts high so that a carrier with bays but no counted wing keeps 100000 instead of
		// dropping to the floor. Example: counted wings of range 4000 and 2000 give min(3600,
		// 1800) = 1800.
		float launchRange = 100000f;
		if(!ship.getLaunchBays().isEmpty() && (ship.getCurrentCR() > 0f))
		{
			int bayIdx = 0;
			for(LaunchBay bay: ship.getLaunchBays())
			{
				if(((bayIdx != 0) && (bay.getWing() != null) && bay.getWing().getSpec().isInterceptor()) || ((bay.getWing() != null) && bay.getWing().getSpec().isAlwaysEscort()) || ((bay.getWing() != null) && bay.getWing().getSpec().isSupport()))
				{
					continue;
				}
				if((bay.getWing() != null) && (bay.getWing().getRange() > 0f))
				{
					launchRange = Math.min(launchRange, bay.getWing().getRange() * 0.9f);
				}
			}
		}
		else
		{
			// Ships without bays, or with no combat readiness left, fall back to the floor value.
			launchRange = 1500f;
		}
		if(launchRange < 1500f)
		{
			launchRange = 1500f;
		}
		return launchRange;
	}
	
	/**
	 * Measures the location's distance to each of the map's four edges and returns the unit normal
	 * pointing into the map from the nearest one: top gives (0, -1), left (1, 0), bottom (0, 1),
	 * right (-1, 0).
	 */
	public static Vector2f getNearestBoundaryNormal(Vector2f location, CombatMap map)
	{
		Vector2f upLeft = new Vector2f(map.getMinX(), map.getMaxY());
		Vector2f upRight = new Vector2f(map.getMaxX(), map.getMaxY());
		Vector2f downLeft = new Vector2f(map.getMinX(), map.getMinY());
		Vector2f downRight = new Vector2f(map.getMaxX(), map.getMinY());
		
		float upDist = GeometryUtil.distanceToSegment(upLeft, upRight, location);
		float leftDist = GeometryUtil.distanceToSegment(upLeft, downLeft, location);
		float bottomDist = GeometryUtil.distanceToSegment(downLeft, downRight, location);
		float rightDist = GeometryUtil.distanceToSegment(downRight, upRight, location);
		float dists[] = new float[] { upDist, leftDist, bottomDist, rightDist };

		float min = Float.MAX_VALUE;
		int idxBest = 0;
		
		// Strict < keeps the first of equal distances, so ties resolve in the order top, left,
		// bottom, right.
		for(int i = 0; i < dists.length; i++)
		{
			if(dists[i] < min)
			{
				min = dists[i];
				idxBest = i;
			}
		}
		
		switch(idxBest)
		{
		case 0:
			return new Vector2f(0f, -1f);
		case 1:
			return new Vector2f(1f, 0f);
		case 2:
			return new Vector2f(0f, 1f);
		case 3:
			return new Vector2f(-1f, 0f);
		default:
			return new Vector2f();
		}
	}
	
	/**
	 * True when the ship's side has an AVOID task aimed at the target's deployed member and the
	 * ship is neither carrying out that same AVOID task nor assigned to an escort task. A
	 * retreating ship, a missing task or fleet manager, an undeployed target, or a task of another
	 * type gives false; a ship with no orders at all gives true.
	 */
	public static boolean shouldBreakOffAvoid(Ship ship, Ship targetShip)
	{
		if(ship.isRetreating())
		{
			return false;
		}
		
		// The task manager is the one for the ship's original owner and its ally flag; cfmHulk is
		// the ship's own fleet manager and cfmAboutToHulk the target's.
		CombatTaskManager ctm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		CombatFleetManager cfmHulk = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		CombatFleetManager cfmAboutToHulk = CombatEngine.getInstance().getFleetManager(targetShip.getOriginalOwner());
		if((ctm == null) || (cfmAboutToHulk == null))
		{
			return false;
		}
		
		CombatFleetManager.DeployedMember dmAboutToHulk = cfmAboutToHulk.getDeployedFleetMember(targetShip);
		if(dmAboutToHulk == null)
		{
			return false;
		}
		
		CombatTask task = ctm.getTaskForTarget(dmAboutToHulk);
		if((task != null) && (task.getType() == CombatTask.CombatTaskType.AVOID))
		{
			CombatOrder shipOrders = ctm.getOrdersForFleetMember(cfmHulk.getDeployedFleetMember(ship));
			// Only an order to carry out the AVOID task on this very target exempts the ship here;
			// an order for any other task falls through to the escort check below.
			if((shipOrders != null) && (shipOrders.getOrderType() == CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK) && (shipOrders.getTask() != null) && (shipOrders.getTask().getType() == CombatTask.CombatTaskType.AVOID) && (shipOrders.getTask().getTarget() == dmAboutToHulk))
			{
				return false;
			}
			else if((shipOrders != null) && (shipOrders.getTask() != null))
			{
				CombatTask.CombatTaskType orderType = shipOrders.getTask().getType();
				if((orderType == CombatTask.CombatTaskType.LIGHT_ESCORT) || (orderType == CombatTask.CombatTaskType.DESTROYER_ESCORT) || (orderType == CombatTask.CombatTaskType.FULL_ESCORT))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Compares the ship and the hulk over the given time and returns the larger of their current
	 * closing speed and the hulk's estimated speed minus the ship's. A time of 0 or less gives 0.
	 */
	public static float getSpeedAdvantage(Ship ship, Ship hulk, float time)
	{
		if(time <= 0f)
		{
			return 0f;
		}
		
		// usingZeroFlux takes ship.isNonCombat(true); when true, the hulk's system is counted
		// below even if the hulk itself is non-combat.
		boolean usingZeroFlux = ship.isNonCombat(true);
		
		float vent = 0f;
		if(hulk.getFluxTracker().isVenting())
		{
			vent = hulk.getFluxTracker().getTimeToVent();
		}
		else if(hulk.getFluxTracker().isOverloaded())
		{
			vent = hulk.getFluxTracker().getOverloadTimeRemaining();
		}
		
		boolean cooldown = false;
		BaseShipSystem system = hulk.getSystem();
		// The hulk's system counts only if its cooldown ends within the time, it has ammo or uses
		// none, and the non-combat rule above passes.
		if((system != null) && (system.getCooldownRemaining() < time))
		{
			boolean ammo = !system.usesAmmo() || (system.getAmmo() > 0);
			boolean zeroFlux = !hulk.isNonCombat(false) || usingZeroFlux;
			if(ammo && zeroFlux)
			{
				cooldown = true;
			}
		}
		
		// cooldownFrac is the part of the time left after venting or overload ends, and is zeroed
		// when the system doesn't count. Example: time 10, 4 s of venting left, system ready: 6.
		float cooldownFrac = Math.max(0f, time - vent);
		if(cooldown == false)
		{
			cooldownFrac = 0f;
		}
		
		float shipCloss = getClosingSpeed(ship, hulk);
		
        float hulkSpeed = hulk.getEngineController().getCruiseSpeed();
        if(cooldownFrac > 0f)
        {
            // Adds the system's cooldown hint spread over the time; it comes before the phase
            // doubling below and so is doubled with it.
            hulkSpeed += hulk.getSystem().getSpec().getAIHints().getCooldownHint() / time;
        }

        // Both ships get the same treatment: the zero-flux boost stat is taken off unless the
        // boost is active right now.
        if(!hulk.isEngineBoostActive())
        {
            hulkSpeed -= hulk.getStats().getZeroFluxSpeedBoost().getModifiedValue();
        }

        // A phase ship with hard flux below 0.2 is counted at twice its speed so far.
        if((hulk.getPhaseCloak() != null) && (hulk.getHardFluxLevel() < 0.2f))
        {
        	hulkSpeed *= 2f;
        }

        if(cooldownFrac > 0f)
        {
        	// Recharge hint weighted by cooldownFrac / time, added after the doubling. Example:
        	// hint 50, cooldownFrac 6, time 10 adds 30.
        	hulkSpeed += hulk.getSystem().getSpec().getAIHints().getRechargeHint() * cooldownFrac / time;
        }
		
		float shipSpeed = ship.getEngineController().getCruiseSpeed();
		if(!ship.isEngineBoostActive())
		{
			shipSpeed -= ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}
		
		float hulkCloss = hulkSpeed - shipSpeed;
		
		return Math.max(shipCloss, hulkCloss);
	}
	
	/**
	 * Nearest other ship of the same owner that has launch bays, isn't a hulk and doesn't have its
	 * controls locked; null when there is none.
	 */
	public static Ship findNearestOwnCarrier(Ship thisShip)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship ship = (Ship)curr;
			if((ship == thisShip) || !ship.hasLaunchBays() || ship.isHulk() || (ship.getOwner() != thisShip.getOwner()) || ship.controlsLocked())
			{
				continue;
			}
			float dist = Utils.getDistance(ship.getLocation(), thisShip.getLocation());
			if(dist < nearestDist)
			{
				nearestDist = dist;
				nearestShip = ship;
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest enemy missile at any distance, measured from the ship.
	 */
	public static Missile findNearestMissile(Ship ship)
	{
		return findNearestMissileWithin(ship, Float.MAX_VALUE);
	}
	public static Missile findNearestMissileWithin(Ship ship, float dist)
	{
		return findNearestEnemyMissile(ship, ship.getLocation(), dist);
	}
	/**
	 * Any missile whose owner differs from the ship's counts as enemy, and only ones strictly
	 * closer than dist are kept.
	 */
	public static Missile findNearestEnemyMissile(Ship ship, Vector2f location, float dist)
	{
		List<?> missiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		float nearestDist = Float.MAX_VALUE;
		Missile nearestMissile = null;
		for(Object curr: missiles)
		{
			Missile missile = (Missile)curr;
			if(missile.getOwner() == ship.getOwner())
			{
				continue;
			}
			float currDist = Utils.getDistance(missile.getLocation(), location);
			if((currDist < nearestDist) && (currDist < dist))
			{
				nearestDist = currDist;
				nearestMissile = missile;
			}
		}
		return nearestMissile;
	}
	
	/**
	 * Nearest waypoint whose owner equals the given owner, so it finds that owner's own waypoints;
	 * null when none exist.
	 */
	public static BattlefieldWaypoint findNearestWaypoint(Vector2f location, int owner)
	{
		List<?> waypoints = CombatEngine.getInstance().getObjects().getList(BattlefieldWaypoint.class);
		float nearestDist = Float.MAX_VALUE;
		BattlefieldWaypoint nearestWaypoint = null;
		for(Object curr: waypoints)
		{
			BattlefieldWaypoint waypoint = (BattlefieldWaypoint)curr;
			if(waypoint.getOwner() != owner)
			{
				continue;
			}
			float dist = Utils.getDistance(waypoint.getLocation(), location);
			if(dist < nearestDist)
			{
				nearestDist = dist;
				nearestWaypoint = waypoint;
			}
		}
		return nearestWaypoint;
	}
	
	/**
	 * Same search as findNearestWaypoint over waypoints and battle objectives together; every
	 * element is cast to CombatTask.TaskTarget, so both classes must implement it.
	 */
	public static CombatTask.TaskTarget findNearestObjective(Vector2f location, int owner)
	{
		List<?> waypoints = CombatEngine.getInstance().getObjects().getList(BattlefieldWaypoint.class);
		List<?> objectives = CombatEngine.getInstance().getObjects().getList(BattleObjective.class);
		List<Object> allObjectives = new ArrayList<>();
		allObjectives.addAll(waypoints);
		allObjectives.addAll(objectives);

		float nearestDist = Float.MAX_VALUE;
		CombatTask.TaskTarget nearestObjective = null;
		for(Object curr: allObjectives)
		{
			CombatTask.TaskTarget objective = (CombatTask.TaskTarget)curr;
			if(objective.getOwner() != owner)
			{
				continue;
			}
			float dist = Utils.getDistance(objective.getLocation(), location);
			if(dist < nearestDist)
			{
				nearestDist = dist;
				nearestObjective = objective;
			}
		}
		return nearestObjective;
	}
	
	/**
	 * Positive when the two entities are getting nearer; see computeClosingSpeed.
	 */
	public static float getClosingSpeed(CombatEntity entity1, CombatEntity entity2)
	{
		return computeClosingSpeed(entity1.getLocation(), entity2.getLocation(), entity1.getVelocity(), entity2.getVelocity());
	}
	
	/**
	 * Projects the relative velocity onto the line between the two points: the unit vector from
	 * location2 to location1 dotted with velocity2 minus velocity1. Example: entity1 still at (0,
	 * 0), entity2 at (100, 0) moving (-50, 0): direction (-1, 0), relative velocity (-50, 0),
	 * result 50.
	 */
	public static float computeClosingSpeed(Vector2f location1, Vector2f location2, Vector2f velocity1, Vector2f velocity2)
	{
		Vector2f locDelta = Vector2f.sub(location1, location2, new Vector2f());
		Utils.normalize(locDelta);
		Vector2f velDelta = Vector2f.sub(velocity2, velocity1, new Vector2f());
		float closingSpeed = Vector2f.dot(locDelta, velDelta);
		return closingSpeed;
	}
	
	/**
	 * Rates from 0 to 1 how close the shot from start to beamPath passes to a ship of the
	 * requester's own side, as 1 minus distance to the segment over that ship's margin, keeping
	 * the worst ship. Fighters, fighter-class drones, the requester and the target are never
	 * counted.
	 */
	public static float getFriendlyFireDanger(Ship requester, CombatEntity target, Vector2f start, Vector2f beamPath, float shotSpeed, float chargeLevel, float range)
	{
		Profiler.begin("Computing FF danger");
		
		// With a target, the shot's speed includes the closing speed and shotProjection reaches
		// the target's far side; without one, shotProjection stays the shot length.
		float projectileSpeed;
		float shotLength = Utils.getDistance(start, beamPath);
		float shotProjection = shotLength;
		if(target != null)
		{
			projectileSpeed = ShipTargeting.getClosingSpeed(requester, target) + shotSpeed;
			shotProjection = Utils.getDistance(start, target.getLocation()) + target.getCollisionRadius();
		}
		else
		{
			projectileSpeed = shotSpeed;
		}

		// Flight time, capped at 3 s; it scales how far each ally may move before the shot
		// arrives.
		float timeToHit = shotLength / projectileSpeed;
		timeToHit = Math.min(3f, timeToHit);
		
		// Only a fighter requester adds half of its top speed (at least its current speed + 20) to
		// every ally's movement allowance; other requesters add nothing.
		float maxSpeed = Math.max(requester.getMaxSpeed(), requester.getVelocity().length() + 20f);
		float maxSpeedUpper = Math.max(requester.getHullSpec().getEngineSpec().getMaxSpeed(), maxSpeed) * 0.5f;
		if(requester.isFighter() == false)
		{
			maxSpeedUpper = 0f;
		}
		
		// fighters and phased ships move unpredictably, so ships beyond them along the shot are still counted
		boolean evasiveTarget = (target instanceof Ship) && (((Ship)target).isFighter() || ((Ship)target).isPhased()) && ((chargeLevel >= 1.0f) || (shotSpeed < 10000f));

		float angle = Utils.getAngle(start, beamPath);
		
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float maxThreat = 0f;
		for(Object curr: ships)
		{
			Ship ship = (Ship)curr;
			
			if(ship == requester)
			{
				continue;
			}
			
			if(ship.isFighter() || ((ship.isDrone()) && (ship.getCollisionClass() == CollisionClass.FIGHTER)))
			{
				continue;
			}
			
			if(ship == target)
			{
				continue;
			}

			// Station modules of the requester's station (parent, child or sibling) are skipped
			// unless their do_not_fire_through stat is above 0; those are counted with no movement
			// allowance and only within 30° of the shot.
			boolean forceFireThroughStationDefenses = false;
			if(((requester.getParentStation() == ship) && (requester.getStationSlot() != null)) || ((ship.getParentStation() == requester) && (ship.getStationSlot() != null)))
			{
				boolean canFireThrough = ship.getStats().getDynamic().getMod("do_not_fire_through").computeEffective(0f) <= 0f;
				if(canFireThrough)
				{
					continue;
				}
				forceFireThroughStationDefenses = true;
			}
			if((requester.getParentStation() != null) && (requester.getParentStation() == ship.getParentStation()) && (requester.getStationSlot() != null) && (ship.getStationSlot() != null))
			{
				boolean canFireThrough = ship.getStats().getDynamic().getMod("do_not_fire_through").computeEffective(0f) <= 0f;
				if(canFireThrough)
				{
					continue;
				}
				forceFireThroughStationDefenses = true;
			}
			
			// Only the requester's own side counts as friendly fire.
			if(requester.getOwner() != ship.getOwner())
			{
				continue;
			}
			
			float shipDist = Utils.getDistance(start, ship.getLocation());
			float shipMaxSpeed = Math.max(ship.getMaxSpeed(), ship.getVelocity().length() + 20f);
			float shipMaxSpeedUpper = Math.max(ship.getHullSpec().getEngineSpec().getMaxSpeed(), shipMaxSpeed) + maxSpeedUpper;
			if(forceFireThroughStationDefenses) shipMaxSpeedUpper = 0f;
			// Cull: the ally must be within the weapon range plus its radius plus how far it could
			// move during the flight.
			float adjustedDistance = range + ship.getCollisionRadius() + shipMaxSpeedUpper * timeToHit;
			if(shipDist > adjustedDistance)
			{
				continue;
			}
			
			float angleToShip = Utils.getAngle(start, ship.getLocation());
			float offset = Utils.angleDifference(angle, angleToShip);
			// Allies more than 100° off the shot are skipped, except when a fighter requester is
			// inside the ally's collision radius.
			if(!(requester.isFighter() && !(shipDist > ship.getCollisionRadius() * 1f)) && (offset > 100f))
			{
				continue;
			}
			if(forceFireThroughStationDefenses && (offset > 30f))
			{
				continue;
			}
			
			// Allies behind the requester (120° or more off) that don't overlap it are skipped.
			if((shipDist >= ship.getCollisionRadius() + requester.getCollisionRadius()) && (offset >= 120f))
			{
				continue;
			}
			// With a target that isn't evasive, allies beyond the target within 30° of the shot
			// are covered by it and skipped.
			if(!evasiveTarget && (shipDist > shotProjection + ship.getCollisionRadius()) && (offset < 30f))
			{
				continue;
			}
			// Radius is 1.1× collision radius, or 0.88× with no shield up.
			float shipRadius = ship.getCollisionRadius() * 1.1f;
			if((ship.getShield() == null) || !ship.getShield().isOn())
			{
				shipRadius *= 0.8f;
			}
			
			float coeffShip = 1.0f;
			// Drones count with a quarter of the movement margin when the requester is a station
			// module.
			if(requester.isStationModule() && ship.isDrone())
			{
				coeffShip = 0.25f;
			}
			
			// Margin grows with 75% of the ally's movement over the flight time plus chargeLevel
			// times its speed. Example: radius 100, shield up, speed 100, flight 1 s, charge 0:
			// 110 + 75 = 185; a shot passing 50 from its centre gives threat 1 - 50/185 ≈ 0.73.
			float shipMargin = shipRadius + timeToHit * shipMaxSpeedUpper * 0.75f * coeffShip + chargeLevel * shipMaxSpeedUpper * 1f * coeffShip;
			
			float dist = GeometryUtil.distanceToSegment(start, beamPath, ship.getLocation());
			if(dist < shipMargin)
			{
				float threat = 1f - dist / shipMargin;
				if(threat > maxThreat)
				{
					maxThreat = threat;
				}
			}
		}
		
		Profiler.end();
		return maxThreat;
	}
	
	/**
	 * True for the same ship, two modules of one station, or a station and one of its modules, in
	 * either order.
	 */
	public static boolean isSameStationGroup(Ship ship1, Ship ship2)
	{
		if(ship1 == ship2)
		{
			return true;
		}
		if(((ship1.getParentStation() != null) && (ship1.getParentStation() == ship2.getParentStation())) || (ship2.getParentStation() == ship1) || (ship1.getParentStation() == ship2))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the hulk cache so the next isPathBlockedByHulks call rebuilds it from the current
	 * ships; clearHulkCache does the same.
	 */
	public static void resetCaches()
	{
		cachedHulks = null;
	}
	public static void clearHulkCache()
	{
		cachedHulks = null;
	}
	
	/**
	 * Hulk check with the normal collision radii.
	 */
	public static boolean isPathBlocked(Ship ship, CombatEntity target, Vector2f start, Vector2f end)
	{
		return isPathBlockedByHulks(ship, target, start, end, false);
	}
	/**
	 * True when a hulk or untargetable ship from the cache lies across the path from start to end
	 * before the target. With tight, each blocker's radius is halved, so only crossings near its
	 * centre count.
	 */
	public static boolean isPathBlockedByHulks(Ship ship, CombatEntity target, Vector2f start, Vector2f end, boolean tight)
	{
		Profiler.begin("Checking if ship hulks are in the way");
		float distToTarget = Utils.getDistance(start, target.getLocation());
		CombatEngine engine = CombatEngine.getInstance();
		// The cache is rebuilt only when null; see cachedHulks.
		if(cachedHulks == null)
		{
			cachedHulks = new ArrayList<>();
			List<?> ships = engine.getObjects().getList(Ship.class);
			for(Object curr: ships)
			{
				Ship ship2 = (Ship)curr;
				if(ship2.isFighter())
				{
					continue;
				}
				// The empty branches keep hulks outside station slots and untargetable ships;
				// every other ship reaches continue.
				if(ship2.isHulk() && ship2.getStationSlot() == null)
				{
				}
				else if(!ship2.isTargetable())
				{
				}
				else
				{
					continue;
				}
				cachedHulks.add(ship2);
			}
		}
		float maxDanger = 0f;
		for(Ship ship2: cachedHulks)
		{
			// Blockers of the ship's own station group are skipped: siblings, its parent, and its
			// modules.
			if((ship2.getParentStation() != null) && (ship2.getParentStation() == ship.getParentStation()))
			{
				continue;
			}
			
			if(ship.getParentStation() == ship2)
			{
				continue;
			}
			
			if(ship2.getParentStation() == ship)
			{
				continue;
			}
			
			if(ship2 == ship)
			{
				continue;
			}
			
			if(ship2.isFighter() || ship2 == target)
			{
				continue;
			}
			
			float dist = Utils.getDistance(start, ship2.getLocation());
			// A blocker farther than the target plus its own radius can't be in front of it.
			if(dist > distToTarget + ship2.getCollisionRadius())
			{
				continue;
			}
			
			// Station modules are never blockers here.
			if((ship2.getParentStation() != null) && (ship2.getStationSlot() != null))
			{
				continue;
			}
			
			// Blocker radius is the collision radius, 0.8× when unshielded, halved again with
			// tight.
			float colliderR = ship2.getCollisionRadius() * 1f;
			if((ship2.getShield() == null) || !ship2.getShield().isOn())
			{
				colliderR *= 0.8f;
			}
			
			if(tight)
			{
				colliderR = colliderR * 0.5f;
			}
			
			float dist2line = GeometryUtil.distanceToSegment(start, end, ship2.getLocation());
			if(dist2line < colliderR)
			{
				// When both have exact bounds, the polygons are placed at their current facing and
				// location and the line from start to the target's centre is intersected with
				// each; the path counts as blocked when the blocker's edge is hit more than one
				// target radius before the target's.
				if((target.getExactBounds() != null) && (ship2.getExactBounds() != null))
				{
					ship2.getExactBounds().rotateAndTranslate(ship2.getFacing(), ship2.getLocation());
					target.getExactBounds().rotateAndTranslate(target.getFacing(), target.getLocation());
					
					Vector2f int1 = getNearestWallIntersection(start, target.getLocation(), ship2.getExactBounds());
					Vector2f int2 = getNearestWallIntersection(start, target.getLocation(), target.getExactBounds());
					
					if((int1 != null) && (int2 != null))
					{
						float distToInt1 = Utils.getDistance(start, int1);
						float distToInt2 = Utils.getDistance(start, int2);

						if(distToInt1 < distToInt2 - target.getCollisionRadius() * 1f)
						{
							return true;
						}
					}
					else
					{
						// If either polygon is missed, this blocker is dropped altogether.
						continue;
					}
				}
				
				// Without exact bounds, or when the outline test didn't decide, a blocker past the
				// target's centre is ignored.
				if(dist > distToTarget)
				{
					continue;
				}
				
				float danger = 1f - dist2line / colliderR;
				if(danger > maxDanger)
				{
					maxDanger = danger;
				}
				if(danger > 0.1f)
				{
					return true;
				}
			}
		}
		Profiler.end();
		
		if(maxDanger > 0.1f)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Closest point, measured from start, where the segment start–end crosses any edge of the
	 * polygon; null when it crosses none. isPathBlockedByHulks places the polygons in the world
	 * before calling this.
	 */
	public static Vector2f getNearestWallIntersection(Vector2f start, Vector2f end, BoundsPolygon bounds)
	{
		Vector2f closestInt = null;
		float closestDist = Float.MAX_VALUE;
		for(Iterator<BoundsPolygon.BoundsSegment> iter = bounds.segments.iterator(); iter.hasNext();) {
			BoundsPolygon.BoundsSegment seg = iter.next();
			Vector2f intersection = GeometryUtil.segmentIntersection(start, end, seg.p1, seg.p2);
			if(intersection != null)
			{
				float distToInt = Utils.getDistance(start, intersection);
				if(distToInt < closestDist)
				{
					closestDist = distToInt;
					closestInt = intersection;
				}
			}
		}
		return closestInt;
	}
	
	/**
	 * Nearest enemy at any practical distance, avoided ones included.
	 */
	public static Ship findNearestEnemy(Ship thisShip)
	{
		return findNearestEnemyShip(thisShip, false);
	}
	
	public static Ship findNearestEnemyShip(Ship thisShip, boolean skipAvoided)
	{
		return findNearestEnemyWithin(thisShip, skipAvoided, 1E06f);
	}
	
	/**
	 * Nearest enemy ship that isn't a fighter, hulk, shuttle pod, untargetable or owner 100,
	 * within dist (equal counts). With skipAvoided, targets rejected by shouldBreakOffAvoid are
	 * skipped.
	 */
	public static Ship findNearestEnemyWithin(Ship ship, boolean skipAvoided, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isFighter() || enemyShip.isHulk())
			{
				continue;
			}
			if(ship.getOwner() == enemyShip.getOwner())
			{
				continue;
			}
			if(enemyShip.isShuttlePod())
			{
				continue;
			}
			if(!enemyShip.isTargetable())
			{
				continue;
			}
			if(ship.getOwner() == enemyShip.getOwner())
			{
				continue;
			}
			if(enemyShip.getOwner() == 100)
			{
				continue;
			}
			if(skipAvoided)
			{
				if(shouldBreakOffAvoid(ship, enemyShip))
				{
					continue;
				}
			}
			float locDist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
			if(locDist > dist)
			{
				continue;
			}
			if(locDist < nearestDist)
			{
				nearestDist = locDist;
				nearestShip = enemyShip;
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest enemy that isn't a fighter, frigate, destroyer, shuttle pod or hulk, also skipping
	 * ones shouldBreakOffAvoid rejects.
	 */
	public static Ship findNearestHeavyEnemy(Ship thisShip)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship ship = (Ship)curr;
			if(ship.isFighter() || ship.isFrigate() || ship.isDestroyer() || ship.isShuttlePod() || ship.isHulk() || !ship.isTargetable() || (thisShip.getOwner() == ship.getOwner()) || (ship.getOwner() == 100) || !ship.isTargetable())
			{
				continue;
			}
			if(shouldBreakOffAvoid(thisShip, ship))
			{
				continue;
			}
			float dist = Utils.getDistance(thisShip.getLocation(), ship.getLocation());
			if(dist < nearestDist)
			{
				nearestDist = dist;
				nearestShip = ship;
			}
		}
		return nearestShip;
	}
	
	public static Ship findNearestNonFrigateEnemy(Ship ship)
	{
		return findNearestEnemyFiltered(ship, false);
	}
	/**
	 * Nearest enemy that isn't a fighter, frigate, shuttle pod, hulk, untargetable or owner 100,
	 * so destroyers count; with inFlight, targets rejected by shouldBreakOffAvoid are dropped. The
	 * empty branches mean skip.
	 */
	public static Ship findNearestEnemyFiltered(Ship thisShip, boolean inFlight)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isFighter())
			{
			}
			else if(enemyShip.isFrigate())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(thisShip.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else if(inFlight)
			{
				if(shouldBreakOffAvoid(thisShip, enemyShip))
				{
				}
				else
				{
					float dist = Utils.getDistance(thisShip.getLocation(), enemyShip.getLocation());
					if(dist < nearestDist)
					{
						nearestDist = dist;
						nearestShip = enemyShip;
					}
				}
			}
			else
			{
				float dist = Utils.getDistance(thisShip.getLocation(), enemyShip.getLocation());
				if(dist < nearestDist)
				{
					nearestDist = dist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * True when the ship's side has an AVOID task on the target and the ship's current order
	 * neither targets that member nor is an escort task. Unlike shouldBreakOffAvoid, a ship
	 * without orders gives false, and an order aimed at the target exempts whatever its task type.
	 */
	public static boolean isEscortingShip(Ship ship, Ship target)
	{
		CombatTaskManager ourTaskMgr = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		if(ourTaskMgr == null)
		{
			return false;
		}
		
		CombatFleetManager cfmTheirs = CombatEngine.getInstance().getFleetManager(target.getOriginalOwner());
		if(cfmTheirs == null)
		{
			return false;
		}
		
		CombatFleetManager cfmOurs = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if(cfmOurs == null)
		{
			return false;
		}
		
		CombatFleetManager.DeployedMember dmTarget = cfmTheirs.getDeployedFleetMember(target);
		if(dmTarget == null)
		{
			return false;
		}
		
		CombatTask task = ourTaskMgr.getTaskForTarget(dmTarget);
		if(task == null)
		{
			return false;
		}
		
		CombatOrder shipOrders = ourTaskMgr.getOrdersForFleetMember(cfmOurs.getDeployedFleetMember(ship));
		if(shipOrders == null)
		{
			return false;
		}
		
		if((shipOrders.getTask() != null) && (shipOrders.getTask().getTarget() == dmTarget))
		{
			return false;
		}
		else if((shipOrders != null) && (shipOrders.getTask() != null))
		{
			CombatTask.CombatTaskType orderType = shipOrders.getTask().getType();
			if((orderType == CombatTask.CombatTaskType.LIGHT_ESCORT) || (orderType == CombatTask.CombatTaskType.DESTROYER_ESCORT) || (orderType == CombatTask.CombatTaskType.FULL_ESCORT))
			{
				return false;
			}
		}
		
		if(task.getType() == CombatTask.CombatTaskType.AVOID)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Nearest enemy that isn't a drone, shuttle pod, hulk, untargetable or owner 100; fighters are
	 * included.
	 */
	public static Ship findNearestNonDroneEnemy(Ship thisShip, boolean skipAvoided)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship ship = (Ship)curr;
			if(ship.isShuttlePod() || ship.isHulk() || ship.isDrone() || !ship.isTargetable() || (thisShip.getOwner() == ship.getOwner()) || (ship.getOwner() == 100))
			{
				continue;
			}
			
			if(skipAvoided && shouldBreakOffAvoid(thisShip, ship))
			{
				continue;
			}
			
			float dist = Utils.getDistance(thisShip.getLocation(), ship.getLocation());
			if(dist < nearestDist)
			{
				nearestDist = dist;
				nearestShip = ship;
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest enemy of the given size or larger within dist of the ship.
	 */
	public static Ship findNearestEnemyOfSize(Ship ship, ShipAPI.HullSize size, float dist)
	{
		return findNearestEnemyAboveSize(ship, ship.getLocation(), size, dist);
	}
	
	/**
	 * Keeps hull sizes whose ordinal is at least size's, so ships of exactly that size count;
	 * distance is from location, and exactly dist still counts. The empty branches mean skip.
	 */
	public static Ship findNearestEnemyAboveSize(Ship ship, Vector2f location, ShipAPI.HullSize size, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.getHullSize().ordinal() < size.ordinal())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist > dist)
				{
				}
				else if(locDist < nearestDist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * Mirror of findNearestEnemyAboveSize: keeps ordinals up to and including size's.
	 */
	public static Ship findNearestEnemyBelowSize(Ship ship, Vector2f location, ShipAPI.HullSize size, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.getHullSize().ordinal() > size.ordinal())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist > dist)
				{
				}
				else if(locDist < nearestDist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * Same filter and result as findNearestEnemyAboveSize.
	 */
	public static Ship findNearestLargerEnemy(Ship ship, Vector2f location, ShipAPI.HullSize size, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.getHullSize().ordinal() < size.ordinal())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist > dist)
				{
				}
				else if(locDist < nearestDist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * As findNearestEnemyAboveSize, plus the enemy must lie within arc degrees centred on facing,
	 * seen from location.
	 */
	public static Ship findNearestEnemyInArc(Ship ship, Vector2f location, float facing, float arc, ShipAPI.HullSize size, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.getHullSize().ordinal() < size.ordinal())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist > dist)
				{
					continue;
				}
				if(!Misc.isInArc(facing, arc, location, enemyShip.getLocation()))
				{
					continue;
				}
				if(locDist < nearestDist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest ship not owned by owner and not owner 100, with no distance limit; fighters only
	 * when allowFighter.
	 */
	public static Ship findNearestShipNotOwnedBy(int owner, Vector2f location, boolean allowFighter)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isShuttlePod())
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(!allowFighter && enemyShip.isFighter())
			{
			}
			else if(owner == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist < nearestDist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	public static Ship findNearbyNonDroneEnemy(Ship ship, float dist)
	{
		return findNearestNonDroneEnemyWithin(ship, dist, false);
	}
	
	/**
	 * Finds the nearest non-drone enemy at any range and drops it if beyond dist; that gives the
	 * same answer as searching within dist, since only the nearest can qualify.
	 */
	public static Ship findNearestNonDroneEnemyWithin(Ship ship, float dist, boolean skipAvoided)
	{
		Ship nearest = findNearestNonDroneEnemy(ship, skipAvoided);
		if((nearest != null) && (Utils.getDistance(ship.getLocation(), nearest.getLocation()) > dist))
		{
			nearest = null;
		}
		return nearest;
	}
	
	/**
	 * Nearest enemy fighter at any distance.
	 */
	public static Ship findNearestEnemyFighter(Ship ship)
	{
		return findNearestEnemyFighterWithin(ship, Float.MAX_VALUE);
	}
	
	public static Ship findNearestEnemyFighterWithin(Ship ship, float dist)
	{
		return findNearestFighterEnemy(ship, ship.getLocation(), dist, false);
	}
	
	public static Ship findNearestEnemyFighterNear(Ship ship, Vector2f location, float dist)
	{
		return findNearestFighterEnemy(ship, location, dist, false);
	}
	
	/**
	 * Nearest enemy fighter (not shuttle pod, hulk, untargetable or owner 100) strictly closer to
	 * location than dist; skipAvoided drops ones shouldBreakOffAvoid rejects.
	 */
	public static Ship findNearestFighterEnemy(Ship ship, Vector2f location, float dist, boolean skipAvoided)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			
			if(enemyShip.isShuttlePod())
			{
				continue;
			}
			if(!enemyShip.isFighter())
			{
				continue;
			}
			if(enemyShip.isHulk())
			{
				continue;
			}
			if(!enemyShip.isTargetable())
			{
				continue;
			}
			if(ship.getOwner() == enemyShip.getOwner())
			{
				continue;
			}
			if(enemyShip.getOwner() == 100)
			{
				continue;
			}

			if(skipAvoided)
			{
				if(shouldBreakOffAvoid(ship, enemyShip))
				{
					continue;
				}
			}

			float locDist = Utils.getDistance(location, enemyShip.getLocation());
			if(locDist < nearestDist && locDist < dist)
			{
				nearestDist = locDist;
				nearestShip = enemyShip;
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest enemy collidable around the entity, taking its owner as the fleet; see
	 * findNearestCollidable.
	 */
	public static CombatEntity findNearestCollisionTarget(CombatEntity entity, CollisionClass... targetClasses)
	{
		return findNearestCollidable(entity.getLocation(), entity.getOwner(), targetClasses);
	}
	
	/**
	 * Nearest enemy entity whose collision class is listed; a class's rank is its index in the
	 * list. Entities ranked worse than the current best are passed over, but a candidate replaces
	 * the best only by being nearer, so rank prunes in iteration order rather than sorting.
	 * Example with (SHIP, MISSILE): a missile at 500 then a ship at 800 keeps the missile; a ship
	 * at 400 met first makes later missiles skip, even at 300.
	 */
	public static CombatEntity findNearestCollidable(Vector2f location, int fleetOwner, CollisionClass... collisionClasses)
	{
		CombatEngine engine = CombatEngine.getInstance();
		List<?> entities = engine.getObjects().getList(CombatEntity.class);

		float bestDistance = Float.MAX_VALUE;
		CombatEntity bestEntity = null;
		int bestRank = MAX_COLLISION_RANK;
		
		engine.getFogOfWar(fleetOwner);
		
		for(Object curr: entities)
		{
			CombatEntity entity = (CombatEntity)curr;
			
			int entityRank = getCollisionClassRank(entity.getCollisionClass(), collisionClasses);
			if(entityRank > bestRank)
			{
				continue;
			}
			
			// Ships must be targetable; other entities in the FIGHTER or SHIP class are skipped.
			if(entity instanceof Ship)
			{
				if(!((Ship)entity).isTargetable())
				{
					continue;
				}
			}
			else if((entity.getCollisionClass() == CollisionClass.FIGHTER) || (entity.getCollisionClass() == CollisionClass.SHIP))
			{
				continue;
			}
			
			if(fleetOwner == entity.getOwner())
			{
				continue;
			}
			
			if(entity.getOwner() == 100)
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, entity.getLocation());
			
			// Beyond 3000 an entity must be visible to the fleet, by fog of war or its seen list.
			if(dist > 3000f)
			{
				if(!isEntityVisibleToFleet(fleetOwner, entity))
				{
					continue;
				}
			}
			
			if(dist < bestDistance)
			{
				bestRank = entityRank;
				bestEntity = entity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	/**
	 * Intercept point with the lead reduced for motion along the line of sight; see
	 * computeInterceptPoint.
	 */
	public static Vector2f getInterceptPoint(CombatEntity entity, CombatEntity target, float targetSpeed, boolean failIfInsane)
	{
		return computeInterceptPoint(entity, target.getLocation(), target.getVelocity(), targetSpeed, failIfInsane, false);
	}
	
	/**
	 * Same as getInterceptPoint, with the full lead.
	 */
	public static Vector2f getLeadInterceptPoint(CombatEntity entity, CombatEntity target, float targetSpeed, boolean failIfInsane)
	{
		return computeInterceptPoint(entity, target.getLocation(), target.getVelocity(), targetSpeed, failIfInsane, true);
	}
	
	/**
	 * Predicts where to head to meet a target: its location plus its velocity relative to the
	 * entity times a lead time. Lead time is 85% of the gap from the entity's edge to the target
	 * centre, divided by closing speed plus targetSpeed, capped at 10.
	 */
	public static Vector2f computeInterceptPoint(CombatEntity entity, Vector2f targetLocation, Vector2f targetVelocity, float targetSpeed, boolean failIfInsane, boolean noReduceLead)
	{
		Vector2f deltaVelocity = Vector2f.sub(targetVelocity, entity.getVelocity(), new Vector2f());
		Vector2f targetSep = Vector2f.sub(targetLocation, entity.getLocation(), new Vector2f());
		Utils.normalize(targetSep);
		float closSpeed = computeClosingSpeed(entity.getLocation(), targetLocation, entity.getVelocity(), targetVelocity);
		float myVel = targetSpeed;
		
		// timeToIntercept holds a speed, closing speed plus targetSpeed; at 10 or less,
		// failIfInsane gives null and otherwise 20 is used.
		float timeToIntercept = closSpeed + myVel;
		if(timeToIntercept <= 10f)
		{
			if(failIfInsane)
			{
				return null;
			}
			timeToIntercept = 20f;
		}
		
		Vector2f interceptPoint = new Vector2f(targetLocation);
		
		Vector2f normalizedDeltaVel = new Vector2f(deltaVelocity);
		float dot = Vector2f.dot(targetSep, Utils.normalize(normalizedDeltaVel));
		// angleDiff is 1 when relative motion is across the line to the target and 0 when along
		// it, so the reduced lead drops motion along the line of sight.
		float angleDiff = 1f - Math.abs(dot);
		
		float baseTime = (Utils.getDistance(entity.getLocation(), targetLocation) - entity.getCollisionRadius()) * 0.85f;
		if(baseTime < 0f)
		{
			baseTime = 0f;
		}
		// Example: gap 1050 with radius 50 gives 850; closing 0 plus speed 500 gives lead 1.7; a
		// relative velocity (0, 100) across the line shifts the point 170 along y.
		float leadTime = baseTime / timeToIntercept;
		if(leadTime > 10f)
		{
			leadTime = 10f;
		}
		
		if(noReduceLead)
		{
			interceptPoint.x += deltaVelocity.x * leadTime;
			interceptPoint.y += deltaVelocity.y * leadTime;
		}
		else
		{
			interceptPoint.x += deltaVelocity.x * angleDiff * leadTime;
			interceptPoint.y += deltaVelocity.y * angleDiff * leadTime;
		}
		return interceptPoint;
	}
	
	/**
	 * Change in separation over one second; see computeRelativeClosingSpeed.
	 */
	public static float getRelativeClosingSpeed(CombatEntity target, Vector2f entityLocation, Vector2f entityVelocity)
	{
		return computeRelativeClosingSpeed(target.getLocation(), target.getVelocity(), entityLocation, entityVelocity);
	}
	/**
	 * Moves both points one second along their velocities and returns start distance minus end
	 * distance, so positive means approaching. Unlike computeClosingSpeed it counts sideways
	 * motion through the real change of distance. Example: 100 apart, one closing at 30 straight
	 * on: 100 - 70 = 30.
	 */
	public static float computeRelativeClosingSpeed(Vector2f location1, Vector2f velocity1, Vector2f location2, Vector2f velocity2)
	{
		float time = 1f;
		Vector2f startLocationTarget = new Vector2f(location1);
		Vector2f startLocationEntity = new Vector2f(location2);
		float startDist = Utils.getDistance(startLocationTarget, startLocationEntity);
		startLocationTarget.x += velocity1.x * time;
		startLocationTarget.y += velocity1.y * time;
		
		startLocationEntity.x += velocity2.x * time;
		startLocationEntity.y += velocity2.y * time;
		float endDist = Utils.getDistance(startLocationTarget, startLocationEntity);
		return startDist - endDist;
	}
	
	/**
	 * Nearest entity of any owner with a listed collision class, except source and any explosion,
	 * missile, custom entity or EMP arc; owner 100 only when important.
	 */
	public static CombatEntity findNearestEntityExcept(Object source, boolean important, Vector2f location, CollisionClass... collisionClasses)
	{
		List<?> entities = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classes = Arrays.asList(collisionClasses);
	
		float bestDistance = Float.MAX_VALUE;
		CombatEntity bestEntity = null;
		
		for(Object curr: entities)
		{
			CombatEntity currentEntity = (CombatEntity)curr;
			
			if(currentEntity == source)
			{
				continue;
			}
			
			if(!classes.contains(currentEntity.getCollisionClass()))
			{
				continue;
			}
			
			if(currentEntity instanceof DamagingExplosion || currentEntity instanceof Missile || currentEntity instanceof CustomCombatEntity || currentEntity instanceof EmpArcVisual || currentEntity instanceof EmpArcEntity)
			{
				continue;
			}
			
			if(!important && (currentEntity.getOwner() == 100))
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, currentEntity.getLocation());
			if(dist < bestDistance)
			{
				bestEntity = currentEntity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	/**
	 * Nearest ship of any owner other than source, skipping fighters and drones; owner 100 only
	 * when important.
	 */
	public static ShipAPI findNearestShipExcept(Object source, boolean important, Vector2f location)
	{
		List entities = CombatEngine.getInstance().getObjects().getList(Ship.class);
	
		float bestDistance = Float.MAX_VALUE;
		ShipAPI bestEntity = null;
		
		for(Object curr: entities)
		{
			ShipAPI currentEntity = (ShipAPI)curr;
			
			if(currentEntity == source)
			{
				continue;
			}
			
			if(currentEntity.isFighter() || currentEntity.isDrone())
			{
				continue;
			}
			
			if(!important && (currentEntity.getOwner() == 100))
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, currentEntity.getLocation());
			if(dist < bestDistance)
			{
				bestEntity = currentEntity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	/**
	 * Nearest entity of a listed collision class not owned by fleetOwner or by 100; ships must be
	 * targetable, and beyond 3000 it must be visible to the fleet.
	 */
	public static CombatEntity findNearestEntityOfOther(Vector2f location, int fleetOwner, CollisionClass... collisionClasses)
	{
		List<?> entities = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classes = Arrays.asList(collisionClasses);

		float bestDistance = Float.MAX_VALUE;
		CombatEntity bestEntity = null;
		for(Object curr: entities)
		{
			CombatEntity entity = (CombatEntity)curr;
			
			if(!classes.contains(entity.getCollisionClass()))
			{
				continue;
			}
			
			if(entity.getOwner() == fleetOwner)
			{
				continue;
			}
			
			if(entity instanceof Ship)
			{
				if(((Ship)entity).isTargetable() == false)
				{
					continue;
				}
			}
			
			if(entity.getOwner() == 100)
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, entity.getLocation());
			
			if(dist > 3000f)
			{
				if(!isEntityVisibleToFleet(fleetOwner, entity))
				{
					continue;
				}
			}
			
			if(dist < bestDistance)
			{
				bestEntity = entity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	/**
	 * candidates come only from the box of range * 2 in each dimension around location; range is
	 * not checked again as a distance here
	 */
	public static CombatEntity findNearestEntityInGrid(Vector2f location, int fleetOwner, float range, CollisionClass... collisionClasses)
	{
		// After the box cut, the same filters and visibility rule as findNearestEntityOfOther
		// apply.
		CombatEngine engine = CombatEngine.getInstance();
		List<CombatEntity> entities = new ArrayList<>();
		for(Iterator iter = CombatEngine.getInstance().getObjects().getList(CombatEntity.class).iterator(); iter.hasNext(); )
		{
			Object curr = iter.next();
			if((curr instanceof CombatEntity) && (Math.abs(((CombatEntity)curr).getLocation().x - location.x) <= range)
				&& (Math.abs(((CombatEntity)curr).getLocation().y - location.y) <= range))
			{
				entities.add((CombatEntity)curr);
			}
		}
		
		List<CollisionClass> classes = Arrays.asList(collisionClasses);

		float bestDistance = Float.MAX_VALUE;
		CombatEntity bestEntity = null;
		
		engine.getFogOfWar(fleetOwner);
		
		for(Object curr: entities)
		{
			CombatEntity entity = (CombatEntity)curr;
			
			if(!classes.contains(entity.getCollisionClass()))
			{
				continue;
			}
			
			if(entity.getOwner() == fleetOwner)
			{
				continue;
			}
			
			if(entity instanceof Ship)
			{
				if(((Ship)entity).isTargetable() == false)
				{
					continue;
				}
			}
			
			if(entity.getOwner() == 100)
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, entity.getLocation());
			
			if(dist > 3000f)
			{
				if(!isEntityVisibleToFleet(fleetOwner, entity))
				{
					continue;
				}
			}
			
			if(dist < bestDistance)
			{
				bestEntity = entity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	public static CombatEntity findNearestEntityExceptSelf(CombatEntity entity, Vector2f location, CollisionClass... collisionClasses)
	{
		List<?> entities = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		List<CollisionClass> classes = Arrays.asList(collisionClasses);
	
		float bestDistance = Float.MAX_VALUE;
		CombatEntity bestEntity = null;
		
		for(Object curr: entities)
		{
			CombatEntity currentEntity = (CombatEntity)curr;
			
			if(!classes.contains(currentEntity.getCollisionClass()))
			{
				continue;
			}
			
			if(currentEntity == entity)
			{
				continue;
			}
			
			if(currentEntity instanceof Ship)
			{
				if(((Ship)currentEntity).isTargetable() == false)
				{
					continue;
				}
			}
			
			if(currentEntity.getOwner() == 100)
			{
				continue;
			}
			
			float dist = Utils.getDistance(location, currentEntity.getLocation());
			if(dist < bestDistance)
			{
				bestEntity = currentEntity;
				bestDistance = dist;
			}
		}
		return bestEntity;
	}
	
	/**
	 * Index of cc in the list, or 1001 when absent, one past MAX_COLLISION_RANK.
	 */
	private static int getCollisionClassRank(CollisionClass cc, CollisionClass[] collisionClasses)
	{
		for(int i = 0; i < collisionClasses.length; i++)
		{
			if(cc == collisionClasses[i])
			{
				return i;
			}
		}
		return 1001;
	}
	
	/**
	 * Issues at most one turn and one thrust command toward point for this frame and returns the
	 * distance to it. Turning starts once the point is more than 1° off the nose: a negative
	 * signed angle turns right, a positive one left.
	 */
	public static float approachPoint(Ship ship, Vector2f point, boolean slowDown)
	{
		float signedAngle = Utils.getSignedAngleTo(ship.getFacing(), ship.getLocation(), point);
		float relPointAngle = Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), point);
		if(relPointAngle > 1f)
		{
			if(signedAngle < 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
			}
			else if(signedAngle > 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
			}
		}

		float relVel = Utils.getAbsAngleTo(ship.getFacing(), new Vector2f(0f, 0f), ship.getVelocity());
		float distToPoint = Utils.getDistance(point, ship.getLocation());
		// Braking distance estimate: speed × 0.5 × maxSpeed / (acceleration / 3). Example: speed
		// 200, max 200, acceleration 100 give 200 × 0.5 × 6 = 600; inside 600 with slowDown the
		// ship decelerates.
		if(!(distToPoint > ship.getVelocity().length() * 0.5f * (ship.getMaxSpeed() / (ship.getAcceleration() / 3f)))
			&& slowDown)
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
		}
		else if(relVel > 90f)
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
		}
		else if(relVel > 30f)
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
		}
		else if(ship.getVelocity().length() < ship.getMaxSpeed())
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
		}
		return distToPoint;
	}
	
	/**
	 * Like the turning part of approachPoint with a 5° dead zone; returns the absolute angle to
	 * the point.
	 */
	public static float turnTowardPoint(Ship ship, Vector2f point)
	{
		float signedAngle = Utils.getSignedAngleTo(ship.getFacing(), ship.getLocation(), point);
		float relPointAngle = Utils.getAbsAngleTo(ship.getFacing(), ship.getLocation(), point);
		if(relPointAngle > 5f)
		{
			if(signedAngle < 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
			}
			else if(signedAngle > 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
			}
		}
		return relPointAngle;
	}
	
	/**
	 * Decelerates while faster than maxSpeed and returns the speed measured before the command.
	 */
	public static float decelerateToSpeed(Ship ship, float maxSpeed)
	{
		float speed = ship.getVelocity().length();
		if(speed > maxSpeed)
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
		}
		return speed;
	}
	
	/**
	 * Points the mouse target at the target and fires the selected group only when the target lies
	 * within the selected weapon's slot arc plus 30°, centred on the ship's facing, and within its
	 * range plus 50. The ship must have a selected weapon.
	 */
	public static void aimAndFireAt(Ship ship, Ship target)
	{
		ship.getMouseTarget().set(target.getLocation());
		if(Utils.isInArc(ship.getFacing(), ship.getSelectedWeapon().getSlot().getArc() + 30f, ship.getLocation(), target.getLocation()))
		{
			float distToTarget = Utils.getDistance(ship.getLocation(), target.getLocation());
			if(distToTarget <= ship.getSelectedWeapon().getRange() + 50f)
			{
				Vector2f targetPos = new Vector2f(target.getLocation());
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.USE_SELECTED_GROUP, targetPos));
			}
		}
	}

	/**
	 * Alignment toward a point with no offset or turn rate.
	 */
	public static boolean isTurnAligned(ManeuverableShip ship, Vector2f point)
	{
		return isTurnAlignedWithin(ship, point, 0f);
	}
	
	public static boolean isTurnAlignedWithin(ManeuverableShip ship, Vector2f point, float thresh)
	{
		return isTurnAlignedWithDelay(ship, point, thresh, 0f);
	}
	
	/**
	 * The wanted facing is the bearing to the point minus thresh; alignment is then judged by
	 * turnTowardAngle's own 1° test.
	 */
	public static boolean isTurnAlignedWithDelay(ManeuverableShip ship, Vector2f point, float thresh, float turnVel)
	{
		float angle = Utils.getAngle(ship.getLocation(), point);
		float finalFacing = angle - thresh;
		return turnTowardAngle(ship, thresh, finalFacing, turnVel);
	}
	
	public static boolean isTurnAngleAligned(ManeuverableShip ship, float thresh, float angle)
	{
		return turnTowardAngle(ship, thresh, angle, 0f);
	}
	
	/**
	 * Turns toward angle, braking early so the turn stops on it; returns true only when the
	 * predicted stop facing is within 1°, and gives a turn command otherwise. Float.MAX_VALUE as
	 * angle means no target and returns false.
	 */
	public static boolean turnTowardAngle(ManeuverableShip ship, float thresh, float angle, float turnVel)
	{
		if(angle == Float.MAX_VALUE)
		{
			return false;
		}
		
		// Turn rate is taken relative to turnVel, so a turning reference can be tracked.
		float velocity = ship.getAngularVelocity() - turnVel;
		float absVel = Math.abs(velocity);
		float turnAccel = ship.getEngineController().getTurnDeceleration();
		float timeToZero = absVel / turnAccel;
		// Angle covered while braking to a stop: v·t − ½·a·t² with t = v/a, which is v²/(2a).
		// Example: 60°/s with deceleration 120°/s² gives t = 0.5 and 30 − 15 = 15°.
		float angleToStop = absVel * timeToZero - 0.5F * turnAccel * timeToZero * timeToZero;
		
		float checkAngle = Utils.angleDifference(ship.getFacing() + Math.signum(velocity) * angleToStop, angle);
		float dist = Utils.angleDifference(ship.getFacing(), angle);
		if(checkAngle > 1f)
		{
			float relAngle = Utils.getAngleDiff(ship.getFacing(), angle);
			// Already turning toward the target but unable to stop before it: the command is
			// reversed so the ship brakes.
			if((Math.signum(velocity) == Math.signum(relAngle)) && (angleToStop > dist))
			{
				relAngle = -relAngle;
			}
			
			if(relAngle < 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
			}
			else if(relAngle >= 0f)
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
		return false;
	}
	
	public static void steerTowardVelocity(ManeuverableShip ship, float velocityAngle, float desiredSpeed)
	{
		steerAlongVelocity(ship, velocityAngle, desiredSpeed);
	}
	
	/**
	 * picks thrust commands by simulating one frame of each and keeping those that bring the
	 * velocity nearest to desiredSpeed along velocityAngle
	 */
	public static void steerAlongVelocity(ManeuverableShip ship, float velocityAngle, float desiredSpeed)
	{
		Vector2f velocityVec = ship.getVelocity();
		EngineController engines = ship.getEngineController();
		float maxSpeed = engines.getEffectiveMaxSpeed();

		// debug switch: steer toward the mouse cursor and print the commands given
		boolean printInfo = false;
		if(printInfo) {
			Vector2f playerLoc = CombatEngine.getInstance().getPlayerShip().getLocation();

			float x2 = InputEvent.getMouseX();
			float y2 = InputEvent.getMouseY();
			Vector2f loc = new Vector2f();
			loc.x = CombatEngine.getInstance().getViewport().convertScreenXToWorldX(x2);
			loc.y = CombatEngine.getInstance().getViewport().convertScreenYToWorldY(y2);
			velocityAngle = Misc.getAngleInDegrees(playerLoc, loc);

			System.out.println("Heading to: " + velocityAngle);
		}
		
		Vector2f desiredDirection = Utils.getUnitVector(velocityAngle);
		float desiredSpeedAlongDir = Vector2f.dot(velocityVec, desiredDirection);
		// desiredSpeed is clamped to the effective max speed before the candidates are scored.
		if(desiredSpeed > maxSpeed)
		{
			desiredSpeed = maxSpeed;
		}
		// Drones give no command once speed along the wanted direction is within 10% of their
		// acceleration of desiredSpeed and less than 10 of their speed lies off that direction.
		if((ship instanceof Ship) && ((Ship)ship).isDrone())
		{
			float desiredDelta = Math.abs(desiredSpeed - desiredSpeedAlongDir);
			float actualDelta = Math.abs(desiredSpeedAlongDir - ship.getVelocity().length());
			if((desiredDelta < ship.getEngineController().getEffectiveAcceleration() * 0.1f) && (actualDelta < 10f))
			{
				return;
			}
		}
		
		Vector2f velocityVecNorm = Utils.normalize(new Vector2f(velocityVec));
		Vector2f facingVector = Utils.getUnitVector(ship.getFacing());
		Vector2f invFacingVector = (Vector2f)(new Vector2f(facingVector)).negate();
		Vector2f negVelocityVec = (Vector2f)(new Vector2f(velocityVecNorm)).negate();
		Vector2f rightVec = Utils.getUnitVector(ship.getFacing() + 90f);
		Vector2f leftVec = Utils.getUnitVector(ship.getFacing() - 90f);
		
		// Five candidates: thrust along the nose, braking against the current velocity, thrust
		// backward, and two strafes; braking and backward use deceleration, strafes use strafe
		// acceleration.
		float nothingVelocity = 0f;
		Vector2f desiredVelocity = (Vector2f)(new Vector2f(desiredDirection)).scale(desiredSpeed);
		float accelForwardVelocity = projectVelocityGain(velocityVec, desiredVelocity, facingVector, engines.getEffectiveAcceleration(), maxSpeed);
        float negForwardVelocity = projectVelocityGain(velocityVec, desiredVelocity, negVelocityVec, engines.getEffectiveDeceleration(), maxSpeed);
        float accelBackVelocity = projectVelocityGain(velocityVec, desiredVelocity, invFacingVector, engines.getEffectiveDeceleration(), maxSpeed);
        float accelRight = projectVelocityGain(velocityVec, desiredVelocity, rightVec, engines.getEffectiveStrafeAcceleration(), maxSpeed);
        float accelLeft = projectVelocityGain(velocityVec, desiredVelocity, leftVec, engines.getEffectiveStrafeAcceleration(), maxSpeed);
        // maxDot, the best gain, starts at 0 and leaves braking out; braking is judged against it
        // separately.
        float maxDot = nothingVelocity;
        maxDot = Math.max(maxDot, accelForwardVelocity);
        maxDot = Math.max(maxDot, accelBackVelocity);
        maxDot = Math.max(maxDot,  accelRight);
        maxDot = Math.max(maxDot, accelLeft);
        
        float sumDots = Math.max(accelForwardVelocity, 0f) + Math.max(accelBackVelocity, 0f)+ Math.max(accelRight, 0f) + Math.max(accelLeft, 0f);
        
        // A command fires when its gain is positive, beats its opposite and is over 75% of the
        // best gain or over 33% of the positive gains summed. Example: forward 1.5, right 0.6,
        // left -0.6, back -1.5: best 1.5, sum 2.1; right passes neither 1.125 nor 0.693, so only
        // ACCELERATE fires.
        final float THRESH_BEST = 0.75f;
        final float THRESH_SUM = 0.33f;
        
        int fired = 0;
        if((accelForwardVelocity > nothingVelocity) && (((accelForwardVelocity > maxDot * THRESH_BEST) || (accelForwardVelocity > sumDots * THRESH_SUM))) && (accelForwardVelocity > accelBackVelocity))
        {
        	ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
        	if(printInfo) {
        		System.out.println("ACCELERATE");
        	}
        	fired++;
        }
        if((accelBackVelocity > nothingVelocity) && (((accelBackVelocity > maxDot * THRESH_BEST) || (accelBackVelocity > sumDots * THRESH_SUM))) && (accelBackVelocity > accelForwardVelocity))
        {
        	ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE_BACKWARDS, null));
        	if(printInfo) {
        		System.out.println("ACCELERATE_BACKWARDS");
        	}
        	fired++;
        }
        // Gains along rightVec (facing + 90°) give STRAFE_LEFT, and gains along leftVec give
        // STRAFE_RIGHT.
        if((accelRight > nothingVelocity) && (((accelRight > maxDot * THRESH_BEST) || (accelRight > sumDots * THRESH_SUM))) && (accelRight > accelLeft))
        {
        	ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.STRAFE_LEFT, null));
        	if(printInfo) {
        		System.out.println("STRAFE_LEFT");
        	}
        	fired++;
        }
        if((accelLeft > nothingVelocity) && (((accelLeft > maxDot * THRESH_BEST) || (accelLeft > sumDots * THRESH_SUM))) && (accelLeft > accelRight))
        {
        	ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.STRAFE_RIGHT, null));
        	if(printInfo) {
        		System.out.println("STRAFE_RIGHT");
        	}
        	fired++;
        }
        // Braking is added only while fewer than two commands have fired, and has no opposite to
        // beat.
        if((negForwardVelocity > nothingVelocity) && (((negForwardVelocity > maxDot * THRESH_BEST) || (negForwardVelocity > sumDots * THRESH_SUM))) && (fired < 2))
        {
        	ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
        	if(printInfo) {
        		System.out.println("DECELERATE");
        	}
        	fired++;
        }
        
        if(printInfo && fired > 0) {
        	System.out.println("GIVEN: " + fired);
        }
	}
	
	/**
	 * how much nearer the wanted velocity one 1/60 s frame of thrust along thrustVec brings the
	 * velocity, with the speed clamped to maxVelocity; negative when it takes it farther. Example:
	 * thrust 120 adds 2 per frame
	 */
	private static float projectVelocityGain(Vector2f velocityVec, Vector2f desiredVelocity, Vector2f thrustVec, float thrust, float maxVelocity)
	{
		float secs = 1f / 60f;
		float velIncrement = thrust * secs;
		Vector2f newVel = Vector2f.add(velocityVec, (Vector2f)(new Vector2f(thrustVec)).scale(velIncrement), new Vector2f());
		
		float speed = newVel.length();
		// Over the limit the new velocity is scaled back: (speed - excess) / speed equals
		// maxVelocity / speed.
		if(speed >= maxVelocity)
		{
			float excess = speed - maxVelocity;
			newVel.scale((speed - excess) / speed);
		}
		
		// Gain is the distance to the wanted velocity before the step minus after it.
		float errorBefore = Vector2f.sub(velocityVec, desiredVelocity, new Vector2f()).length();
		float errorAfter = Vector2f.sub(newVel, desiredVelocity, new Vector2f()).length();
		return errorBefore - errorAfter;
	}
	
	/**
	 * Whether a charging weapon has charge enough for this target; non-pulse weapons give false.
	 * Ships need 0.2 + 0.8 × hull size ordinal / 5, so ordinal 3 needs 0.68; weapons requiring
	 * full charge need 1; non-ship entities always need 0.5, as that rule is applied last.
	 */
	public static boolean canFirePulseAt(ShipWeapon weapon, CombatEntity entity)
	{
		if(!weapon.isPulse())
		{
			return false;
		}
		float threshChargeNeeded = 1f;
		if(entity instanceof Ship)
		{
			threshChargeNeeded = 0.2f + 0.8f * ((Ship)entity).getHullSize().ordinal() / 5f;
		}
		if(weapon.requiresFullCharge())
		{
			threshChargeNeeded = 1f;
		}
		if(!(entity instanceof Ship))
		{
			threshChargeNeeded = 0.5f;
		}
		if(weapon.getChargeLevel() >= threshChargeNeeded)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Nearest enemy within range of the requester lying in a cone toward the target as wide as the
	 * target's diameter seen from the requester. The target itself passes these filters, so it is
	 * the answer when nothing nearer sits in the cone.
	 */
	public static Ship findNearestBlockerAlongLine(Ship requester, Ship target, float range, boolean allowFighter)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		
		// Cone width is 2 × radius / distance in radians, with distance at least 100 and width at
		// most 150°. Example: radius 100 at 1000 gives 0.2 rad, about 11.5°.
		float distPointToTarget = Math.max(100f, Utils.getDistance(requester.getLocation(), target.getLocation()));
		float arc = Math.min(150f, (float)Math.toDegrees(target.getCollisionRadius() * 2f / distPointToTarget));
		float angle = Utils.getAngle(requester.getLocation(), target.getLocation());
		
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			// Fighters count only when allowed, and then only wing leaders or wingless fighters;
			// the empty branches mean skip.
			if(enemyShip.isFighter() && !allowFighter)
			{
			}
			else if(enemyShip.isFighter() && ((enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)))
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else if(requester.getOwner() == enemyShip.getOwner())
			{
			}	
			else if(enemyShip.getOwner() == 100)
			{
			}
			else if(!Utils.isInArc(angle, arc, requester.getLocation(), enemyShip.getLocation()))
			{
			}
			else
			{
				float locDist = Utils.getDistance(requester.getLocation(), enemyShip.getLocation());
				if(locDist < nearestDist && locDist < range)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * Path test with a margin of the target's radius plus 150.
	 */
	public static boolean isPathNearShip(Ship ship, Vector2f point, Ship target)
	{
		float shipMargin = target.getCollisionRadius() * 1f + 150f;
		return isPathNearPoint(ship, point, target.getLocation(), shipMargin);
	}
	
	/**
	 * True when the point is within shipMargin of target, or when target is nearer than the point
	 * and the point lies in the cone from the ship toward target that is 2 × shipMargin wide at
	 * the target's distance. Example: margin 250 at 1000 gives 0.5 rad, about 28.6°.
	 */
	public static boolean isPathNearPoint(Ship ship, Vector2f point, Vector2f target, float shipMargin)
	{
		if(Misc.getDistance(point, target) < shipMargin)
		{
			return true;
		}
		
		float distPointToTarget = Math.max(100f, Utils.getDistance(ship.getLocation(), target));
		float distPointToPoint = Math.max(100f, Utils.getDistance(ship.getLocation(), point));
		float arc = Math.min(150f, (float)Math.toDegrees(shipMargin * 2f / distPointToTarget));
		float angle = Utils.getAngle(ship.getLocation(), target);
		if((distPointToTarget < distPointToPoint) && Utils.isInArc(angle, arc, ship.getLocation(), point))
		{
			return true;
		}
		return false;
	}
	
	public static Ship findNearestEnemyFromShip(Ship ship, float dist)
	{
		return findNearestEnemyFromPoint(ship, ship.getLocation(), dist);
	}
	public static Ship findNearestEnemyFromPoint(Ship ship, Vector2f location, float dist)
	{
		return findNearestEnemyExcluding(ship, location, dist, null);
	}
	public static Ship findNearestEnemyExcluding(Ship ship, Vector2f location, float dist, Ship exclude)
	{
		return findNearestEnemyExcludingFighters(ship, location, dist, exclude, true);
	}
	
	/**
	 * Nearest enemy strictly within dist of location, other than exclude; fighters only with
	 * allowFighter, and then only wing leaders or wingless ones. The shorter overloads pass
	 * allowFighter true.
	 */
	public static Ship findNearestEnemyExcludingFighters(Ship ship, Vector2f location, float dist, Ship exclude, boolean allowFighter)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isFighter() && !allowFighter)
			{
			}
			else if(enemyShip.isFighter() && ((enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)))
			{
			}
			else if(enemyShip.isHulk())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else if(enemyShip == exclude)
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else
			{
				float locDist = Utils.getDistance(location, enemyShip.getLocation());
				if(locDist < nearestDist && locDist < dist)
				{
					nearestDist = locDist;
					nearestShip = enemyShip;
				}
			}
		}
		return nearestShip;
	}
	
	/**
	 * Nearest enemy of any kind, fighters included, strictly within dist; hulks, shuttle pods,
	 * untargetable ships and owner 100 are left out.
	 */
	public static Ship findNearestTargetWithin(Ship ship, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		Ship nearestShip = null;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isHulk() || enemyShip.isShuttlePod() || (ship.getOwner() == enemyShip.getOwner()) || (enemyShip.getOwner() == 100) || !enemyShip.isTargetable())
			{
				continue;
			}
			float locDist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
			if(locDist < nearestDist && locDist < dist)
			{
				nearestDist = locDist;
				nearestShip = enemyShip;
			}
		}
		return nearestShip;
	}
	
	/**
	 * Same filter as findNearestTargetWithin, returning on the first match.
	 */
	public static boolean hasTargetWithin(Ship ship, float dist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isHulk())
			{
			}
			else if(enemyShip.isShuttlePod())
			{
			}
			else if(ship.getOwner() == enemyShip.getOwner())
			{
			}
			else if(enemyShip.getOwner() == 100)
			{
			}
			else if(!enemyShip.isTargetable())
			{
			}
			else
			{
				float locDist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
				if(locDist < dist)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Counts ships of the ship's side nearer to point than to the ship and within maxDist of
	 * point. Non-leader fighters, hulks, shuttle pods, station modules and the ship's station
	 * group are skipped, and fighters count only for a fighter ship; the empty branches mean skip.
	 */
	public static int countFriendlyCover(Ship ship, Ship exclude, Vector2f point, float maxDist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship potCover = (Ship)curr;
			
			if(ship.getOwner() != potCover.getOwner())
			{
				continue;
			}
			if(potCover.isFighter() && ((potCover.getWing() != null) && !potCover.getWing().isLeader(potCover)))
			{
			}
			else if(potCover.isFighter() && !ship.isFighter())
			{
			}
			else if(potCover.isHulk())
			{
			}
			else if(potCover.isShuttlePod())
			{
			}
			else if(potCover == ship)
			{
			}
			else if(potCover == exclude)
			{
			}
			else if(potCover.getParentStation() != null)
			{
			}
			else if(ship.getOwner() != potCover.getOwner())
			{
			}
			else if(isSameStationGroup(ship, potCover))
			{
			}
			else
			{
				float locDist = Utils.getDistance(point, potCover.getLocation());
				float shipDist = Utils.getDistance(ship.getLocation(), potCover.getLocation());
				boolean isCover = shipDist > locDist;
				if(isCover && locDist < maxDist)
				{
					count++;
				}
			}
		}
		return count;
	}
	
	public static int countHostileFlankers(Ship ship, Ship target, Vector2f point, float maxDist)
	{
		return countFlankersBy(ship,  target,  point,  maxDist,  ShipAPI.HullSize.FIGHTER);
	}
	/**
	 * Same counting rule as countFriendlyCover over the ship's own side, but each counted ship
	 * must be at least sizeCutoff and escorting target, directly or through one more escort as
	 * isEscortOf follows.
	 */
	public static int countFlankersBy(Ship ship, Ship target, Vector2f point, float maxDist, ShipAPI.HullSize sizeCutoff)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship potFlanker = (Ship)curr;
			
			if(ship.getOwner() != potFlanker.getOwner())
			{
				continue;
			}
			if(potFlanker.isFighter() && ((potFlanker.getWing() != null) && !potFlanker.getWing().isLeader(potFlanker)))
			{
			}
			else if(potFlanker.isFighter() && !ship.isFighter())
			{
			}
			else if(potFlanker.isHulk())
			{
			}
			else if(potFlanker.isShuttlePod())
			{
			}
			else if(potFlanker == ship)
			{
			}
			else if(potFlanker == target)
			{
			}
			else if(potFlanker.getParentStation() != null)
			{
			}
			else if(potFlanker.getHullSize().ordinal() < sizeCutoff.ordinal())
			{
			}
			else if(!isEscortOf(potFlanker, target))
			{
			}
			else if(ship.getOwner() != potFlanker.getOwner())
			{
			}
			else if(isSameStationGroup(ship, potFlanker))
			{
			}
			else
			{
				float locDist = Utils.getDistance(point, potFlanker.getLocation());
				float shipDist = Utils.getDistance(ship.getLocation(), potFlanker.getLocation());
				
				boolean isFlanker = shipDist > locDist;
				if(isFlanker && locDist < maxDist)
				{
					count++;
				}
			}
		}
		return count;
	}
	
	public static ManeuverTarget getManeuverTargetShip(Ship thisShip)
	{
		return getManeuverTargetOnSide(thisShip, Side.EITHER, false);
	}
	
	public static ManeuverTarget getManeuverTargetOnSide(Ship thisShip, Side side, boolean extendedRange)
	{
		return computeManeuverTarget(thisShip, side, extendedRange, null);
	}
	
	/**
	 * Chooses which enemy to maneuver around: gathers the nearby enemy group, takes the outermost
	 * member on the wanted side that best faces the ship as target and the nearest member as
	 * secondaryTarget, then may switch to the nearest. Returns null when no enemy qualifies, or
	 * when only one does without stationGroup.
	 */
	public static ManeuverTarget computeManeuverTarget(Ship ship, Side side, boolean extendedRange, Ship stationGroup)
	{
		// The maneuver target chosen on an earlier call, read so the choice can stick between
		// calls.
		Object currentTarget = ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float nearestDist = Float.MAX_VALUE;
		float bestFlankAngle = Float.MAX_VALUE;
		Ship nearestShip = null;
		Ship flankShip = null;
		
		List<Ship> shipsInGroup = new ArrayList<>();
		Vector2f centroid = new Vector2f();
		float cweight = 0f;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			
			if((enemyShip.getOwner() == ship.getOwner()) || (enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)) || (enemyShip.isFighter() && enemyShip.isRetreating()) || enemyShip.isHulk() || enemyShip.isShuttlePod())
			{
				continue;
			}
			
			// Drones never join the group.
			if(enemyShip.isDrone())
			{
				Object mothership = enemyShip.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP);
				if((mothership instanceof Ship) && (Utils.getDistance(enemyShip.getLocation(), ((Ship)mothership).getLocation()) < ((Ship)mothership).getCollisionRadius() + 300f))
				{
				}
				continue;
			}
			
			// Fighters near a carrier pulling them back, within its radius + 700, are skipped, and
			// so are fighters within 750 of this ship's edge when it is a frigate or 1250 when a
			// destroyer.
			if(enemyShip.isFighter() && (enemyShip.getWing() != null))
			{
				Ship sourceShip = enemyShip.getWing().getSourceShip();
				if((sourceShip != null) && (Utils.getDistance(enemyShip.getLocation(), sourceShip.getLocation()) < sourceShip.getCollisionRadius() + 700f) && sourceShip.isPullBackFighters())
				{
					continue;
				}
				float edgeDist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation()) - ship.getCollisionRadius();
				if((ship.isFrigate() && (edgeDist < 750f)) || (ship.isDestroyer() && (edgeDist < 1250f)))
				{
					continue;
				}
			}
			
			// Without stationGroup or extendedRange, enemies more than two sizes smaller than the
			// ship are left out unless destroyers or station modules; with stationGroup only that
			// station's group is kept.
			if(((stationGroup == null) && !extendedRange && (enemyShip.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2) && !enemyShip.isDestroyer() && (enemyShip.getParentStation() == null)) || !enemyShip.isTargetable() || ((stationGroup != null) && !isSameStationGroup(enemyShip, stationGroup)) || (ship.getOwner() == enemyShip.getOwner()) || (enemyShip.getOwner() == 100))
			{
				continue;
			}
			
			float dist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
			// Range is 2200, 4400 with extendedRange, and unlimited with stationGroup.
			if(!(dist < ENGAGEMENT_RANGE) && (!extendedRange || !(dist < 4400f)) && (stationGroup == null))
			{
				continue;
			}
			
			shipsInGroup.add(enemyShip);
			
			// Each member weighs Misc.getSizeNum of its hull size in the centroid.
			float weightRep = Misc.getSizeNum(enemyShip.getHullSize());
			cweight += weightRep;
			centroid.x += enemyShip.getLocation().x * weightRep;
			centroid.y += enemyShip.getLocation().y * weightRep;
		}
		
		if(cweight == 0f)
		{
			return null;
		}
		
		// A lone enemy gives no group shape: null, except with stationGroup, where it becomes both
		// targets.
		if(shipsInGroup.size() == 1)
		{
			if(stationGroup != null)
			{
				Ship only = shipsInGroup.get(0);
				ManeuverTarget result = new ManeuverTarget();
				result.target = only;
				result.secondaryTarget = only;
				result.flipped = false;
				result.centroid = new Vector2f(centroid.x / cweight, centroid.y / cweight);
				return result;
			}
			return null;
		}
		
		centroid.x /= cweight;
		centroid.y /= cweight;
		
		Vector2f location = ship.getLocation();
		float centroidAngle = Utils.getAngle(location, centroid);
		boolean flipped = false;
		for(Ship enemyShip: shipsInGroup)
		{
			Vector2f centroidToShip = Utils.vectorBetween(centroid, enemyShip.getLocation());
			Utils.normalize(centroidToShip);
			
			// a ship is on the outside of the group when every other member lies on the centroid's side of it
			boolean outermost = true;
			// lowestDot is the least of those dots; when the scan stops early it holds only the
			// dots seen so far, or MAX_VALUE if the first comparison failed.
			float lowestDot = Float.MAX_VALUE;
			for(Ship other: shipsInGroup)
			{
				if(other == enemyShip)
				{
					continue;
				}
				Vector2f otherToShip = Utils.vectorBetween(other.getLocation(), enemyShip.getLocation());
				Utils.normalize(otherToShip);
				float dot = Vector2f.dot(centroidToShip, otherToShip);
				if(!(dot > 0f))
				{
					outermost = false;
					break;
				}
				if(dot < lowestDot)
				{
					lowestDot = dot;
				}
			}
			
			float dist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
			// The nearest member becomes secondaryTarget; flipped is set when some other member
			// lies more than 60° off its outward direction (dot below 0.5).
			if((dist < nearestDist) && !enemyShip.isDrone())
			{
				nearestShip = enemyShip;
				nearestDist = dist;
				if(lowestDot < 0.5f)
				{
					flipped = true;
				}
				else
				{
					flipped = false;
				}
			}
			
			if(outermost)
			{
				// With a side, outermost ships on the other side of the centroid bearing are
				// passed over: POSITIVE keeps angle differences of 0 or more, NEGATIVE of 0 or
				// less.
				if(side != Side.EITHER)
				{
					float sideAngle = Utils.getAngleDiff(Utils.getAngle(location, enemyShip.getLocation()), centroidAngle);
					if(((side == Side.POSITIVE) && (sideAngle < 0f)) || ((side == Side.NEGATIVE) && (sideAngle > 0f)))
					{
						continue;
					}
				}
				// flankAngle is between the centroid-to-enemy direction and the enemy-to-ship
				// direction; a small value means the enemy sits on the group's edge facing the
				// ship. The smallest wins, and a non-drone always replaces a drone held so far.
				float flankAngle = Utils.angleDifference(Misc.getAngleInDegrees(centroid, enemyShip.getLocation()), Misc.getAngleInDegrees(enemyShip.getLocation(), ship.getLocation()));
				if(!(flankAngle + 0f < bestFlankAngle + 0f) && ((flankShip == null) || !flankShip.isDrone() || enemyShip.isDrone()))
				{
					continue;
				}
				bestFlankAngle = flankAngle;
				flankShip = enemyShip;
			}
		}
		
		if(flankShip == null)
		{
			return null;
		}
		
		ManeuverTarget result = new ManeuverTarget();
		result.target = flankShip;
		result.secondaryTarget = nearestShip;
		result.flipped = flipped;
		result.centroid = centroid;
		// approachAngle is the signed angle from the centroid bearing to the target bearing; for a
		// flipped module target whose station turns at 1°/s or more it is replaced by -sign of
		// that rate, so it becomes ±1.
		float approachAngle = Utils.getAngleDiff(Utils.getAngle(location, flankShip.getLocation()), centroidAngle);
		if((result.target != null) && (result.target.getParentStation() != null) && result.flipped)
		{
			float angularVelocity = result.target.getParentStation().getAngularVelocity();
			if(Math.abs(angularVelocity) >= 1f)
			{
				approachAngle = -Math.signum(angularVelocity);
			}
		}
		result.approachAngle = approachAngle;
		
		// The flank choice is kept when it matches the stored maneuver target or there is no
		// usable secondary; otherwise, unless the ship is avoiding the border, it switches to the
		// nearest enemy, flipped unless both belong to the same station, and recomputes the side.
		boolean keepTarget = ((currentTarget != null) && (result.target == currentTarget)) | ((result.secondaryTarget == null) || result.secondaryTarget.isDrone());
		if(!ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.AVOIDING_BORDER) && !keepTarget && (result.secondaryTarget != result.target) && (result.secondaryTarget != null))
		{
			boolean sameStation = (result.target.getParentStation() != null) && (result.secondaryTarget.getParentStation() == result.target.getParentStation());
			result.target = result.secondaryTarget;
			result.flipped = true;
			if(sameStation)
			{
				result.flipped = false;
			}
			result.approachAngle = getFlankSideForTarget(ship, result.target, result.flipped);
		}
		
		// A ship that can commit to assault never ends up flipped.
		if(canCommitToAssault(ship))
		{
			result.flipped = false;
		}
		return result;
	}
	
	/**
	 * Smallest of the four edge distances from RetreatManeuver.
	 */
	public static float getDistanceToNearestBorder(Ship ship)
	{
		float min = Float.MAX_VALUE;
		float topDist = RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.TOP);
		if(topDist < min)
		{
			min = topDist;
		}
		float bottomDist = RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.BOTTOM);
		if(bottomDist < min)
		{
			min = bottomDist;
		}
		float leftDist = RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.LEFT);
		if(leftDist < min)
		{
			min = leftDist;
		}
		float rightDist = RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.RIGHT);
		if(rightDist < min)
		{
			min = rightDist;
		}
		return min;
	}
	
	/**
	 * For each map edge within range, three Asteroid markers on that edge: one level with the ship
	 * and one 500 to either side, so up to twelve. They are new objects given only a location
	 * here.
	 */
	public static List<CombatEntity> getBorderObstacles(Ship ship, float range)
	{
		List<CombatEntity> markers = new ArrayList<>();
		CombatMap combatMap = CombatEngine.getInstance().getCombatMap();
		float x = ship.getLocation().x;
		float y = ship.getLocation().y;
		float spacing = 500f;
		if(RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.TOP) <= range)
		{
			float top = combatMap.getMaxY();
			markers.add(createBorderMarker(x, top));
			markers.add(createBorderMarker(x + spacing, top));
			markers.add(createBorderMarker(x - spacing, top));
		}
		if(RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.BOTTOM) <= range)
		{
			float bottom = combatMap.getMinY();
			markers.add(createBorderMarker(x, bottom));
			markers.add(createBorderMarker(x + spacing, bottom));
			markers.add(createBorderMarker(x - spacing, bottom));
		}
		if(RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.LEFT) <= range)
		{
			float left = combatMap.getMinX();
			markers.add(createBorderMarker(left, y));
			markers.add(createBorderMarker(left, y + spacing));
			markers.add(createBorderMarker(left, y - spacing));
		}
		if(RetreatManeuver.getDistanceToEdge(ship, CombatMap.Edge.RIGHT) <= range)
		{
			float right = combatMap.getMaxX();
			markers.add(createBorderMarker(right, y));
			markers.add(createBorderMarker(right, y + spacing));
			markers.add(createBorderMarker(right, y - spacing));
		}
		return markers;
	}
	
	private static CombatEntity createBorderMarker(float x, float y)
	{
		Asteroid asteroid = new Asteroid();
		asteroid.getLocation().set(x, y);
		return asteroid;
	}
	
	/**
	 * Side of the enemy centroid the target lies on, ignoring station turning.
	 */
	public static float getFlankSide(Ship ship, CombatEntity target)
	{
		return getFlankSideForTarget(ship, target, false);
	}
	
	/**
	 * Signed angle from the centroid bearing to the target bearing, or 0 without a centroid; with
	 * followStation, a module target on a station turning at 1°/s or more gives -sign of that rate
	 * instead.
	 */
	public static float getFlankSideForTarget(Ship ship, CombatEntity target, boolean followStation)
	{
		Vector2f centroid = getEnemyCentroid(ship);
		if(centroid == null)
		{
			return 0f;
		}
		Vector2f location = ship.getLocation();
		float side = Utils.getAngleDiff(Utils.getAngle(location, target.getLocation()), Utils.getAngle(location, centroid));
		if((target != null) && (target instanceof Ship) && (((Ship)target).getParentStation() != null) && followStation)
		{
			float angularVelocity = ((Ship)target).getParentStation().getAngularVelocity();
			if(Math.abs(angularVelocity) >= 1f)
			{
				side = -Math.signum(angularVelocity);
			}
		}
		return side;
	}
	
	/**
	 * Size-weighted centre of enemy ships within 2200, leaving out fighters, hulks, shuttle pods,
	 * drones, controls-locked ships and ships more than two sizes smaller than ship unless
	 * destroyers or modules. Null when fewer than two ships qualify.
	 */
	public static Vector2f getEnemyCentroid(Ship ship)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		List<Ship> shipsInGroup = new ArrayList<>();
		Vector2f centroid = new Vector2f();
		float cweight = 0f;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if(enemyShip.isFighter() || enemyShip.isHulk() || enemyShip.isShuttlePod() || enemyShip.isDrone() || enemyShip.controlsLocked()
				|| ((enemyShip.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2) && !enemyShip.isDestroyer() && (enemyShip.getParentStation() == null))
				|| (ship.getOwner() == enemyShip.getOwner()) || (enemyShip.getOwner() == 100)
				|| !(Utils.getDistance(ship.getLocation(), enemyShip.getLocation()) < ENGAGEMENT_RANGE))
			{
				continue;
			}
			shipsInGroup.add(enemyShip);
			float weightRep = Misc.getSizeNum(enemyShip.getHullSize());
			cweight += weightRep;
			centroid.x += enemyShip.getLocation().x * weightRep;
			centroid.y += enemyShip.getLocation().y * weightRep;
		}
		if(cweight == 0f)
		{
			return null;
		}
		if(shipsInGroup.size() == 1)
		{
			return null;
		}
		centroid.x /= cweight;
		centroid.y /= cweight;
		return centroid;
	}
	
	/**
	 * Compares friendly strength, fighters excluded, in the 140° arc just left of the target
	 * bearing with the one just right, out to the target's distance plus 750; returns 1, -1, or 0
	 * on a tie.
	 */
	public static float getFriendlySideToward(Ship ship, Ship target)
	{
		float angle = Utils.getAngle(ship.getLocation(), target.getLocation());
		float range = Utils.getDistance(ship.getLocation(), target.getLocation()) + 750f;
		float leftStrength = getFriendlyStrengthInArc(ship, angle + 70f, 140f, range, true, false);
		float rightStrength = getFriendlyStrengthInArc(ship, angle - 70f, 140f, range, true, false);
		float side = leftStrength > rightStrength ? 1f : -1f;
		if(leftStrength == rightStrength)
		{
			side = 0f;
		}
		return side;
	}
	
	/**
	 * Counts allies, at most one size smaller than the ship, that are nearer to both the ship and
	 * the target than those two are to each other, so they sit in the lens between them.
	 */
	public static int countAlliesBetween(Ship ship, Ship target)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float targetDist = Utils.getDistance(ship.getLocation(), target.getLocation());
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(ally.isFighter() || ally.isHulk() || ally.isShuttlePod() || (ally == ship) || (ally == target)
				|| (ally.getHullSize().ordinal() + 1 < ship.getHullSize().ordinal())
				|| (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally)
				|| !(Utils.getDistance(ship.getLocation(), ally.getLocation()) < targetDist)
				|| !(Utils.getDistance(target.getLocation(), ally.getLocation()) < targetDist))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts allies within 30° of the target bearing, farther than the target by both collision
	 * radii and nearer than maxDist. noFighters drops all fighters; otherwise only wing leaders
	 * count.
	 */
	public static int countAlliesBehindTarget(Ship ship, Ship target, float maxDist, boolean noFighters)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float targetDist = Utils.getDistance(ship.getLocation(), target.getLocation());
		float targetAngle = Utils.getAngle(ship.getLocation(), target.getLocation());
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if((ally.isFighter() && (((ally.getWing() != null) && !ally.getWing().isLeader(ally)) || noFighters))
				|| ally.isHulk() || ally.isShuttlePod() || (ally == ship) || (ally == target)
				|| (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally))
			{
				continue;
			}
			float offset = Utils.angleDifference(targetAngle, Utils.getAngle(ship.getLocation(), ally.getLocation()));
			float allyDist = Utils.getDistance(ship.getLocation(), ally.getLocation());
			float radii = target.getCollisionRadius() + ally.getCollisionRadius();
			if((offset < 30f) && (allyDist > targetDist + radii) && (allyDist < maxDist))
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Same as countAlliesBehindTarget for targetable enemies, with a 60° arc.
	 */
	public static int countEnemiesBehindTarget(Ship ship, Ship target, float maxDist)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float targetDist = Utils.getDistance(ship.getLocation(), target.getLocation());
		float targetAngle = Utils.getAngle(ship.getLocation(), target.getLocation());
		int count = 0;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if((enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)) || enemyShip.isHulk()
				|| enemyShip.isShuttlePod() || (enemyShip == ship) || (enemyShip == target) || !enemyShip.isTargetable()
				|| (ship.getOwner() == enemyShip.getOwner()) || (enemyShip.getOwner() == 100))
			{
				continue;
			}
			float offset = Utils.angleDifference(targetAngle, Utils.getAngle(ship.getLocation(), enemyShip.getLocation()));
			float enemyDist = Utils.getDistance(ship.getLocation(), enemyShip.getLocation());
			float radii = target.getCollisionRadius() + enemyShip.getCollisionRadius();
			if((offset < 60f) && (enemyDist > targetDist + radii) && (enemyDist < maxDist))
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Allies strictly within range, after isIgnoredAlly and the station-group filter.
	 */
	public static int countNearbyAllies(Ship ship, float range)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(isIgnoredAlly(ship, ally) || (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally)
				|| !(Utils.getDistance(ship.getLocation(), ally.getLocation()) < range))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * As countNearbyAllies, also leaving out allies escorting ship and, with noFighters, all
	 * fighters.
	 */
	public static int countNearbyNonEscortAllies(Ship ship, float range, boolean noFighters)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(isIgnoredAlly(ship, ally) || (noFighters && ally.isFighter()) || isEscortOf(ally, ship)
				|| (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally)
				|| !(Utils.getDistance(ship.getLocation(), ally.getLocation()) < range))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	public static boolean isEscortOf(Ship escort, Ship target)
	{
		return isEscortOfChain(escort, target, 0);
	}
	
	/**
	 * True when the ship's own order carries a LIGHT_ESCORT, DESTROYER_ESCORT or FULL_ESCORT task;
	 * false when any lookup comes back empty.
	 */
	public static boolean hasEscortOrder(Ship ship)
	{
		CombatTaskManager ctm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		if(ctm == null)
		{
			return false;
		}
		CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if(cfm == null)
		{
			return false;
		}
		if(cfm.getDeployedFleetMember(ship) == null)
		{
			return false;
		}
		CombatOrder shipOrders = ctm.getOrdersForFleetMember(cfm.getDeployedFleetMember(ship));
		if(shipOrders == null)
		{
			return false;
		}
		if((shipOrders.getTask() != null) && ((shipOrders.getTask().getType() == CombatTask.CombatTaskType.LIGHT_ESCORT)
			|| (shipOrders.getTask().getType() == CombatTask.CombatTaskType.DESTROYER_ESCORT)
			|| (shipOrders.getTask().getType() == CombatTask.CombatTaskType.FULL_ESCORT)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True when the tasks aimed at the two ships are the same object. Any missing manager, member
	 * or task also gives true, so only two known, different tasks give false.
	 */
	public static boolean haveSameTask(Ship ship, Ship other)
	{
		CombatTaskManager ctm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		if(ctm == null)
		{
			return true;
		}
		CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if(cfm == null)
		{
			return true;
		}
		CombatFleetManager.DeployedMember dmShip = cfm.getDeployedFleetMember(ship);
		if(dmShip == null)
		{
			return true;
		}
		CombatFleetManager.DeployedMember dmOther = cfm.getDeployedFleetMember(other);
		if(dmOther == null)
		{
			return true;
		}
		CombatTask taskShip = ctm.getTaskForTarget(dmShip);
		if(taskShip == null)
		{
			return true;
		}
		CombatTask taskOther = ctm.getTaskForTarget(dmOther);
		if(taskOther == null)
		{
			return true;
		}
		if(taskShip == taskOther)
		{
			return true;
		}
		return false;
	}
	
	// follows escort maneuvers up to two links deep
	private static boolean isEscortOfChain(Ship escort, Ship target, int depth)
	{
		// At depth 0 and 1 only: an escort maneuver whose target is target gives true, as does one
		// whose target in turn escorts target; any other AI or maneuver gives false.
		if(depth < 2)
		{
			if(escort.getShipAI() instanceof BasicShipAI)
			{
				BasicShipAI ai = (BasicShipAI)escort.getShipAI();
				if(ai.getCurrentManeuver() instanceof EscortTargetManeuverV3)
				{
					EscortTargetManeuverV3 currentManeuver = (EscortTargetManeuverV3)ai.getCurrentManeuver();
					if((currentManeuver.getEscortTarget() != target) && !isEscortOfChain((Ship)currentManeuver.getEscortTarget(), target, depth + 1))
					{
						return false;
					}
					return true;
				}
			}
			else if(escort.getShipAI() instanceof FighterAI)
			{
				FighterAI ai = (FighterAI)escort.getShipAI();
				if(ai.getCurrentManeuver() instanceof EscortTargetManeuverV3)
				{
					EscortTargetManeuverV3 currentManeuver = (EscortTargetManeuverV3)ai.getCurrentManeuver();
					if((currentManeuver.getEscortTarget() != target) && !isEscortOfChain((Ship)currentManeuver.getEscortTarget(), target, depth + 1))
					{
						return false;
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only BasicShipAI ships can report true here; fighter AI is not checked, unlike isEscorting.
	 */
	public static boolean isEscortManeuverActive(Ship ship)
	{
		if(ship.getShipAI() instanceof BasicShipAI)
		{
			BasicShipAI ai = (BasicShipAI)ship.getShipAI();
			if(ai.getCurrentManeuver() instanceof EscortTargetManeuverV3)
			{
				EscortTargetManeuverV3 currentManeuver = (EscortTargetManeuverV3)ai.getCurrentManeuver();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when a task aimed at the ship has assigned members and is one of the three escort
	 * types.
	 */
	public static boolean isBeingEscorted(Ship ship)
	{
		CombatTaskManager ctm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		if(ctm == null)
		{
			return false;
		}
		CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		if(cfm == null)
		{
			return false;
		}
		CombatFleetManager.DeployedMember dmShip = cfm.getDeployedFleetMember(ship);
		if(dmShip == null)
		{
			return false;
		}
		CombatTask task = ctm.getTaskForTarget(dmShip);
		if((task != null) && !task.getAssignedMembers().isEmpty())
		{
			if((task.getType() != CombatTask.CombatTaskType.LIGHT_ESCORT)
				&& (task.getType() != CombatTask.CombatTaskType.DESTROYER_ESCORT)
				&& (task.getType() != CombatTask.CombatTaskType.FULL_ESCORT))
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Asks the member's ship AI; no ship, or an AI other than BasicShipAI or FighterAI, gives
	 * false.
	 */
	public static boolean isEngaged(CombatFleetManager.DeployedMember member)
	{
		Ship ship = member.getShip();
		if(ship == null)
		{
			return false;
		}
		if(ship.getShipAI() instanceof BasicShipAI)
		{
			return ((BasicShipAI)ship.getShipAI()).isEngaged();
		}
		if(ship.getShipAI() instanceof FighterAI)
		{
			return ((FighterAI)ship.getShipAI()).isEngaged();
		}
		return false;
	}
	
	public static boolean isEscorting(Ship ship)
	{
		if(ship.getShipAI() instanceof BasicShipAI)
		{
			if(((BasicShipAI)ship.getShipAI()).getCurrentManeuver() instanceof EscortTargetManeuverV3)
			{
				return true;
			}
		}
		else if((ship.getShipAI() instanceof FighterAI) && (((FighterAI)ship.getShipAI()).getCurrentManeuver() instanceof EscortTargetManeuverV3))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Escort target of the current escort maneuver when it is a Ship, else null.
	 */
	public static Ship getEscortTarget(Ship ship)
	{
		Ship escortTarget = null;
		if(ship.getShipAI() instanceof BasicShipAI)
		{
			BasicShipAI ai = (BasicShipAI)ship.getShipAI();
			if(ai.getCurrentManeuver() instanceof EscortTargetManeuverV3)
			{
				EscortTargetManeuverV3 currentManeuver = (EscortTargetManeuverV3)ai.getCurrentManeuver();
				if(currentManeuver.getEscortTarget() instanceof Ship)
				{
					escortTarget = (Ship)currentManeuver.getEscortTarget();
				}
			}
		}
		else if(ship.getShipAI() instanceof FighterAI)
		{
			FighterAI ai = (FighterAI)ship.getShipAI();
			if(ai.getCurrentManeuver() instanceof EscortTargetManeuverV3)
			{
				EscortTargetManeuverV3 currentManeuver = (EscortTargetManeuverV3)ai.getCurrentManeuver();
				if(currentManeuver.getEscortTarget() instanceof Ship)
				{
					escortTarget = (Ship)currentManeuver.getEscortTarget();
				}
			}
		}
		return escortTarget;
	}
	
	/**
	 * Flags from whichever AI the ship has, checked in the order BasicShipAI, FighterAI, DroneAI,
	 * any ShipAIPlugin.
	 */
	public static ShipwideAIFlags getAIFlags(Ship ship)
	{
		if(ship.getShipAI() instanceof BasicShipAI)
		{
			return ((BasicShipAI)ship.getShipAI()).getAIFlags();
		}
		if(ship.getShipAI() instanceof FighterAI)
		{
			return ((FighterAI)ship.getShipAI()).getAIFlags();
		}
		if(ship.getShipAI() instanceof DroneAI)
		{
			return ((DroneAI)ship.getShipAI()).getAIFlags();
		}
		if(ship.getShipAI() instanceof ShipAIPlugin)
		{
			return ((ShipAIPlugin)ship.getShipAI()).getAIFlags();
		}
		// ships without an AI keep their flags in the engine's custom data
		String key = "nonAI_SAIF_" + ship.getId();
		// The first call for a ship stores a new flag set; later calls return that same object.
		Object stored = CombatEngine.getInstance().getCustomData().get(key);
		if(stored instanceof ShipwideAIFlags)
		{
			return (ShipwideAIFlags)stored;
		}
		ShipwideAIFlags flags = new ShipwideAIFlags();
		CombatEngine.getInstance().getCustomData().put(key, flags);
		return flags;
	}
	
	/**
	 * True for ships that don't count as allies: non-leader fighters, hulks, shuttle pods, drones,
	 * station modules or ships in a station slot, and the ship itself.
	 */
	private static boolean isIgnoredAlly(Ship ship, Ship ally)
	{
		if(ally.isFighter() && (ally.getWing() != null) && !ally.getWing().isLeader(ally))
		{
			return true;
		}
		if(ally.isHulk())
		{
			return true;
		}
		if(ally.isShuttlePod())
		{
			return true;
		}
		if(ally.isDrone())
		{
			return true;
		}
		if(!ally.isStationModule() && (ally.getStationSlot() == null))
		{
			if(ally == ship)
			{
				return true;
			}
			return false;
		}
		return true;
	}
	
	public static Ship findAutoEscortTarget(Ship ship)
	{
		return findEscortTarget(ship, true, (CombatFleetManagerAPI.AssignmentInfo)null);
	}
	
	/**
	 * Picks the nearest ally for ship to escort; a ship that already has escorts gets null.
	 * Candidates are same-side, not fighters or phase ships, and no smaller than ship. Auto
	 * non-carriers need an ally in need whose nearest healthy escort is ship; carriers skip that
	 * and need allies on the same task with no other escort.
	 */
	public static Ship findEscortTarget(Ship ship, boolean auto, CombatFleetManagerAPI.AssignmentInfo assignment)
	{
		Profiler.begin("Finding auto-escort target");
		if(countEscorts(ship, null) > 0)
		{
			return null;
		}
		CombatEngine engine = CombatEngine.getInstance();
		List<?> ships = engine.getObjects().getList(Ship.class);
		// Counts as carrier when isCarrier, lacking NO_AUTO_ESCORT, and keeping at least 66% of
		// its bays. Example: 3 bays need at least 2 left, as 2 ≥ 1.98 and 1 isn't.
		boolean carrier = ship.isCarrier()
			&& !ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.NO_AUTO_ESCORT)
			&& (ship.getLaunchBays().size() >= ship.getNumFighterBays() * 0.66f);
		CombatTaskManager ctm = null;
		if(assignment != null)
		{
			ctm = engine.getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		}
		Ship bestShip = null;
		float bestDist = Float.MAX_VALUE;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(isIgnoredAlly(ship, ally) || ally.isFighter() || (ship.getOwner() != ally.getOwner()) || ally.isPhaseShip()
				|| (ally.getHullSize().ordinal() < ship.getHullSize().ordinal()))
			{
				continue;
			}
			// Search radius beyond both collision radii: 1000, 2000 for a carrier, 100000 when not
			// auto.
			float maxRange = 1000f;
			if(carrier)
			{
				maxRange = 2000f;
			}
			if(!auto)
			{
				maxRange = 100000f;
			}
			float dist = Utils.getDistance(ship.getLocation(), ally.getLocation());
			if(dist > maxRange + ally.getCollisionRadius() + ship.getCollisionRadius())
			{
				continue;
			}
			boolean valid = !auto || needsEscort(ally, ship);
			// An ally already escorting ship is skipped, so the pair doesn't escort each other.
			if(isEscortOf(ally, ship))
			{
				continue;
			}
			if(carrier)
			{
				// Carriers escort allies on the same task that have no escort besides ship, are
				// combat ships and are at most one size smaller; an ally carrier already escorting
				// is skipped.
				if(!haveSameTask(ship, ally) || (countEscorts(ally, ship) >= 1) || ally.isNonCombat(false)
					|| (ally.getHullSize().ordinal() + 1 < ship.getHullSize().ordinal()))
				{
					continue;
				}
				valid = true;
				boolean allyIsCarrier = ally.isCarrier() && (ally.getLaunchBays().size() >= ally.getNumFighterBays() * 0.66f);
				if(allyIsCarrier && isEscortManeuverActive(ally))
				{
					continue;
				}
			}
			if(assignment != null)
			{
				// With an assignment, the ally's assignment must match it in type and target.
				CombatFleetManagerAPI.AssignmentInfo allyAssignment = ctm.getAssignmentFor(ally);
				if((allyAssignment == null) || (allyAssignment.getType() != assignment.getType()) || (allyAssignment.getTarget() != assignment.getTarget()))
				{
					continue;
				}
			}
			// In auto mode a non-carrier takes the ally only if ship is the ally's nearest healthy
			// escort; the nearest qualifying ally wins.
			if((auto && !carrier && (findNearestHealthyEscort(ally) != ship)) || !valid || !(dist < bestDist))
			{
				continue;
			}
			bestShip = ally;
			bestDist = dist;
		}
		Profiler.end();
		return bestShip;
	}
	
	/**
	 * True when ship should get an escort: never before 20 s of battle or when escort can commit
	 * to assault. Otherwise any of overload or venting with time left, disabled engines, flux
	 * above 0.9, hull below 25%, being a capital, or the NEEDS_HELP flag; the non-short-circuit |
	 * evaluates every term.
	 */
	public static boolean needsEscort(Ship ship, Ship escort)
	{
		if(CombatEngine.getInstance().getTotalElapsedTime() < 20f)
		{
			return false;
		}
		if((escort != null) && canCommitToAssault(escort))
		{
			return false;
		}
		boolean needs = (ship.getFluxTracker().isOverloadedOrVenting() && ((ship.getFluxTracker().getOverloadTimeRemaining() > 0f) || (ship.getFluxTracker().getTimeToVent() > 0f)))
			| ship.getEngineController().isDisabled()
			| (ship.getFluxLevel() > 0.9f)
			| (ship.getHullLevel() < 0.25f)
			| ship.isCapital();
		ShipwideAIFlags flags = getAIFlags(ship);
		if(flags != null)
		{
			needs |= flags.hasFlag(ShipwideAIFlags.AIFlags.NEEDS_HELP);
		}
		return needs;
	}
	
	/**
	 * Nearest ally no larger than ship within 1000 plus both radii that doesn't itself need an
	 * escort; station modules and slot ships are left out.
	 */
	public static Ship findNearestHealthyEscort(Ship ship)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		Ship nearestShip = null;
		float nearestDist = Float.MAX_VALUE;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(ally.isFighter() || ally.isHulk() || ally.isShuttlePod() || (ally == ship) || ally.isStationModule()
				|| (ally.getStationSlot() != null) || (ship.getOwner() != ally.getOwner())
				|| (ally.getHullSize().ordinal() > ship.getHullSize().ordinal()) || isSameStationGroup(ship, ally))
			{
				continue;
			}
			float dist = Utils.getDistance(ship.getLocation(), ally.getLocation());
			if((dist > 1000f + ally.getCollisionRadius() + ship.getCollisionRadius()) || needsEscort(ally, null) || !(dist < nearestDist))
			{
				continue;
			}
			nearestShip = ally;
			nearestDist = dist;
		}
		return nearestShip;
	}
	
	/**
	 * Ships of ship's side escorting it per isEscortOf, except fighters, hulks, shuttle pods,
	 * exclude and its station group; countEscorts applies the same filter.
	 */
	public static List<Ship> getEscorts(Ship ship, Ship exclude)
	{
		List<Ship> escorts = new ArrayList<>();
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(ally.isFighter() || ally.isHulk() || ally.isShuttlePod() || (ally == ship) || (ally == exclude)
				|| (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally) || !isEscortOf(ally, ship))
			{
				continue;
			}
			escorts.add(ally);
		}
		return escorts;
	}
	
	public static int countEscorts(Ship ship, Ship exclude)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(ally.isFighter() || ally.isHulk() || ally.isShuttlePod() || (ally == ship) || (ally == exclude)
				|| (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally) || !isEscortOf(ally, ship))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts enemies in arc around the bearing to point within range plus both radii. Bombers
	 * facing ship within 150° count whatever their size and wing role; others need minSize and, as
	 * fighters, must lead their wing.
	 */
	public static int countEnemiesTowardPoint(Ship ship, Vector2f point, float arc, float range, ShipAPI.HullSize minSize, CombatEntity exclude)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float angle = Utils.getAngle(ship.getLocation(), point);
		int count = 0;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			boolean facingBomber = enemyShip.isFighter() && (enemyShip.getWing() != null) && enemyShip.getWing().getSpec().isBomber()
				&& Utils.isInArc(enemyShip.getFacing(), 150f, enemyShip.getLocation(), ship.getLocation());
			if((!facingBomber && (enemyShip.getHullSize().ordinal() < minSize.ordinal()))
				|| (!facingBomber && enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip))
				|| enemyShip.isHulk() || enemyShip.isShuttlePod() || (enemyShip == ship) || (enemyShip.getOwner() == 100)
				|| (ship.getOwner() == enemyShip.getOwner()) || (enemyShip == exclude)
				|| (Utils.getDistance(ship.getLocation(), enemyShip.getLocation()) > range + ship.getCollisionRadius() + enemyShip.getCollisionRadius())
				|| !Utils.isInArc(angle, arc, ship.getLocation(), enemyShip.getLocation()))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts enemy fighters in arc around the bearing to point, within range plus both radii, that
	 * threaten: bombers facing ship within 210° and not needing refit, or any fighter with a
	 * usable STRIKE or DANGEROUS weapon.
	 */
	public static int countThreateningFightersInArc(Ship ship, Vector2f point, float arc, float range)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float angle = Utils.getAngle(ship.getLocation(), point);
		int count = 0;
		for(Object curr: ships)
		{
			Ship fighter = (Ship)curr;
			if(fighter.isHulk() || fighter.isShuttlePod() || (fighter == ship) || (fighter.getOwner() == 100)
				|| (ship.getOwner() == fighter.getOwner()) || !fighter.isFighter())
			{
				continue;
			}
			boolean threatening = fighter.isFighter() && (fighter.getWing() != null) && fighter.getWing().getSpec().isBomber()
				&& Utils.isInArc(fighter.getFacing(), 210f, fighter.getLocation(), ship.getLocation());
			if(threatening)
			{
				threatening &= !fighter.getWing().fighterNeedsRefit(fighter);
			}
			if(Utils.getDistance(ship.getLocation(), fighter.getLocation()) > range + ship.getCollisionRadius() + fighter.getCollisionRadius())
			{
				continue;
			}
			if(fighter.isFighter())
			{
				// A STRIKE or DANGEROUS weapon makes the fighter threatening even when the bomber
				// test above failed.
				for(WeaponAPI weapon: fighter.getUsableWeapons())
				{
					if(!weapon.hasAIHint(WeaponAPI.AIHints.STRIKE) && !weapon.hasAIHint(WeaponAPI.AIHints.DANGEROUS))
					{
						continue;
					}
					threatening = true;
					break;
				}
			}
			if(!threatening || !Utils.isInArc(angle, arc, ship.getLocation(), fighter.getLocation()))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts ships the predicate accepts within range of ship and in the arc around facing seen
	 * from ship; searchLoc is only handed to the predicate. An arc of 360 or more skips the arc
	 * test, and ship's station group is left out only for a DefaultShipPredicate without
	 * allowSelf.
	 */
	public static int countMatchingShipsInArc(Ship ship, Vector2f searchLoc, float facing, float arc, float range, ShipPredicate predicate)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship other = (Ship)curr;
			if(!predicate.accepts(ship, searchLoc, other)
				|| (isSameStationGroup(ship, other) && (predicate instanceof DefaultShipPredicate) && !((DefaultShipPredicate)predicate).allowSelf)
				|| (Utils.getDistance(ship.getLocation(), other.getLocation()) > range)
				|| (!(arc >= 360f) && !Utils.isInArc(facing, arc, ship.getLocation(), other.getLocation())))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * True when any other ship of the same owner, hulks and fighters included, lies within 30° of
	 * the line to point and no farther than point.
	 */
	public static boolean isFriendlyInLineOfFire(final Ship ship, Vector2f point)
	{
		float angle = Utils.getAngle(ship.getLocation(), point);
		float dist = Utils.getDistance(ship.getLocation(), point);
		if(countMatchingShipsInArc(ship, ship.getLocation(), angle, 30f, dist, new ShipPredicate() {
			public boolean accepts(Ship predicateShip, Vector2f searchLoc, Ship target) {
				if((target != ship) && (target.getOwner() == ship.getOwner()))
				{
					return true;
				}
				return false;
			}
		}) > 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * One hull size down; FIGHTER and DEFAULT stay as they are.
	 */
	public static ShipAPI.HullSize getSmallerHullSize(ShipAPI.HullSize size)
	{
		switch(size)
		{
		case DEFAULT:
			return ShipAPI.HullSize.DEFAULT;
		case FIGHTER:
			return ShipAPI.HullSize.FIGHTER;
		case FRIGATE:
			return ShipAPI.HullSize.FIGHTER;
		case DESTROYER:
			return ShipAPI.HullSize.FRIGATE;
		case CRUISER:
			return ShipAPI.HullSize.DESTROYER;
		case CAPITAL_SHIP:
			return ShipAPI.HullSize.CRUISER;
		default:
			return size;
		}
	}
	
	/**
	 * One hull size up; CAPITAL_SHIP and DEFAULT stay as they are.
	 */
	public static ShipAPI.HullSize getLargerHullSize(ShipAPI.HullSize size)
	{
		switch(size)
		{
		case DEFAULT:
			return ShipAPI.HullSize.DEFAULT;
		case FIGHTER:
			return ShipAPI.HullSize.FRIGATE;
		case FRIGATE:
			return ShipAPI.HullSize.DESTROYER;
		case DESTROYER:
			return ShipAPI.HullSize.CRUISER;
		case CRUISER:
			return ShipAPI.HullSize.CAPITAL_SHIP;
		case CAPITAL_SHIP:
			return ShipAPI.HullSize.CAPITAL_SHIP;
		default:
			return size;
		}
	}
	
	/**
	 * Counts enemies in arc within range, leaving out drones, non-leader fighters and ships more
	 * than two sizes smaller than ship unless bombers, destroyers or station modules.
	 */
	public static int countEnemiesInArc(Ship ship, float facing, float arc, float range)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			boolean bomber = (enemyShip.getWing() != null) && enemyShip.getWing().getSpec().isBomber();
			if((enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)) || enemyShip.isDrone()
				|| enemyShip.isHulk() || enemyShip.isShuttlePod()
				|| ((enemyShip.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2) && !bomber && !enemyShip.isDestroyer() && (enemyShip.getParentStation() == null))
				|| (enemyShip == ship) || (enemyShip.getOwner() == 100) || (ship.getOwner() == enemyShip.getOwner())
				|| (Utils.getDistance(ship.getLocation(), enemyShip.getLocation()) > range)
				|| !Utils.isInArc(facing, arc, ship.getLocation(), enemyShip.getLocation()))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	public static int countAlliesInArc(Ship ship, float facing, float arc, float range)
	{
		return countAlliesInArcFiltered(ship, facing, arc, range, true, true);
	}
	
	/**
	 * Counts allies in arc within range; with skipSmall, allies more than two sizes smaller are
	 * left out unless bombers or station modules, and destroyers get no exemption here.
	 */
	public static int countAlliesInArcFiltered(Ship ship, float facing, float arc, float range, boolean includeFighters, boolean skipSmall)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int count = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if(ally.isFighter() && !includeFighters)
			{
				continue;
			}
			boolean bomber = (ally.getWing() != null) && ally.getWing().getSpec().isBomber();
			if((ally.isFighter() && (ally.getWing() != null) && !ally.getWing().isLeader(ally)) || ally.isDrone()
				|| ally.isHulk() || ally.isShuttlePod()
				|| (skipSmall && (ally.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2) && !bomber && (ally.getParentStation() == null))
				|| (ally == ship) || (ally.getOwner() == 100) || (ship.getOwner() != ally.getOwner()) || isSameStationGroup(ship, ally)
				|| (Utils.getDistance(ship.getLocation(), ally.getLocation()) > range)
				|| !Utils.isInArc(facing, arc, ship.getLocation(), ally.getLocation()))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts enemy missiles in arc within range that are heavy, aimed at ship if guided, and
	 * closing. Own missiles are skipped only in the four no-friendly-fire or fighter collision
	 * classes; others owned by ship's side still count.
	 */
	public static int countIncomingMissiles(Ship ship, float facing, float arc, float range)
	{
		List<?> missiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		int count = 0;
		for(Object curr: missiles)
		{
			Missile missile = (Missile)curr;
			if((missile.getOwner() == ship.getOriginalOwner()) && ((missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.RAY_FIGHTER)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)))
			{
				continue;
			}
			float damageMult = 1f;
			if(missile.getSpec().getDamage().getType() == DamageType.FRAGMENTATION)
			{
				damageMult = 0.33f;
			}
			// Base damage under 200 is ignored, fragmentation counting at a third, so 500
			// fragmentation (165) is ignored. A guided missile's AI is read as GuidedMissileAI.
			if((missile.getSpec().getDamage().getDamage() * damageMult < 200f)
				|| (Utils.getDistance(ship.getLocation(), missile.getLocation()) > range)
				|| (missile.isGuided() && (((GuidedMissileAI)missile.getAI()).getTarget() != ship))
				|| (getClosingSpeed(missile, ship) < 0f)
				|| (!(arc >= 360f) && !Utils.isInArc(facing, arc, ship.getLocation(), missile.getLocation())))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Counts missiles within 2500 whose damage matters against ship's armor and hull and that are
	 * expected to arrive within time.
	 */
	public static int countDangerousMissiles(Ship ship, float time)
	{
		List<?> missiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		float armorRating = ship.getArmorGrid().getArmorRating();
		int count = 0;
		for(Object curr: missiles)
		{
			Missile missile = (Missile)curr;
			if((missile.getOwner() == ship.getOriginalOwner()) && ((missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.RAY_FIGHTER)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)))
			{
				continue;
			}
			float dist = Utils.getDistance(ship.getLocation(), missile.getLocation());
			if(dist > 2500f)
			{
				continue;
			}
			MissileSpec spec = missile.getSpec();
			float maxSpeed = spec.getHullSpec().getEngineSpec().getMaxSpeed();
			MutableShipStatsAPI stats = null;
			float baseDamage = spec.getDamage().getDamage();
			if(missile.getSourceShip() != null)
			{
				stats = missile.getSourceShip().getStats();
			}
			if(stats != null)
			{
				maxSpeed = stats.getMissileMaxSpeedBonus().computeEffective(maxSpeed);
				float scaledDamage = baseDamage * stats.getMissileWeaponDamageMult().getModifiedValue();
			}
			float damageAmount = missile.getDamageAmount();
			// Damage under 5% of armor never counts; otherwise it counts when 20 hits would reach
			// hitpoints or it is at least 25% of armor. Example: armor 1000, hitpoints 5000: 100
			// damage fails both, 300 counts.
			if(!(damageAmount < armorRating * 0.05f) && (!(damageAmount * 20f < ship.getHitpoints()) || !(damageAmount < armorRating * 0.25f)))
			{
				// Approach speed adds the speed the missile can still gain to its closing speed; 1
				// or less leaves the ETA at 1000, and the missile's ETA modifier is added before
				// comparing with time.
				float approachSpeed = getClosingSpeed(missile, ship) + Math.max(0f, maxSpeed - missile.getVelocity().length());
				float eta = 1000f;
				if(approachSpeed > 1f)
				{
					eta = dist / approachSpeed;
				}
				if(!(eta + missile.getEtaModifier() <= time))
				{
					continue;
				}
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Bearing from ship to the missile arriving within time that lies furthest off ship's facing,
	 * passed through normalizeAngle; with no such missile the starting -1000 is normalized and
	 * returned.
	 */
	public static float getMostThreateningMissileAngle(Ship ship, float time)
	{
		List<?> missiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		float bestAngle = -1000f;
		float bestOffset = 0f;
		for(Object curr: missiles)
		{
			Missile missile = (Missile)curr;
			if((missile.getOwner() == ship.getOriginalOwner()) && ((missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.RAY_FIGHTER)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)))
			{
				continue;
			}
			float dist = Utils.getDistance(ship.getLocation(), missile.getLocation());
			if(dist > 2500f)
			{
				continue;
			}
			float maxSpeed = missile.getSpec().getHullSpec().getEngineSpec().getMaxSpeed();
			MutableShipStatsAPI stats = null;
			if(missile.getSourceShip() != null)
			{
				stats = missile.getSourceShip().getStats();
			}
			if(stats != null)
			{
				maxSpeed = stats.getMissileMaxSpeedBonus().computeEffective(maxSpeed);
			}
			float approachSpeed = getClosingSpeed(missile, ship) + Math.max(0f, maxSpeed - missile.getVelocity().length());
			float eta = 1000f;
			if(approachSpeed > 1f)
			{
				eta = dist / approachSpeed;
			}
			if(!(eta <= time))
			{
				continue;
			}
			float angle = Utils.getAngle(ship.getLocation(), missile.getLocation());
			float offset = Utils.angleDifference(angle, ship.getFacing());
			if(offset > bestOffset)
			{
				bestOffset = offset;
				bestAngle = angle;
			}
		}
		return Utils.normalizeAngle(bestAngle);
	}
	
	/**
	 * Counts heavy enemy missiles in arc within range, with the damage rules of
	 * countIncomingMissiles. Closing is judged with ship treated as still, and a receding missile
	 * is dropped only if it has engine locations.
	 */
	public static int countApproachingMissiles(Ship ship, float facing, float arc, float range)
	{
		List<?> missiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		int count = 0;
		for(Object curr: missiles)
		{
			Missile missile = (Missile)curr;
			if((missile.getOwner() == ship.getOriginalOwner()) && ((missile.getCollisionClass() == CollisionClass.MISSILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF)
				|| (missile.getCollisionClass() == CollisionClass.RAY_FIGHTER)
				|| (missile.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER)))
			{
				continue;
			}
			float damageMult = 1f;
			if(missile.getSpec().getDamage().getType() == DamageType.FRAGMENTATION)
			{
				damageMult = 0.33f;
			}
			if((missile.getSpec().getDamage().getDamage() * damageMult < 200f)
				|| (Utils.getDistance(ship.getLocation(), missile.getLocation()) > range))
			{
				continue;
			}
			boolean noEngines = missile.getEngineLocations().isEmpty();
			if((!(arc >= 360f) && !Utils.isInArc(facing, arc, ship.getLocation(), missile.getLocation()))
				|| ((computeClosingSpeed(ship.getLocation(), missile.getLocation(), new Vector2f(), missile.getVelocity()) < 0f) && !noEngines))
			{
				continue;
			}
			count++;
		}
		return count;
	}
	
	public static float getEnemyStrengthInArc(Ship ship, float facing, float arc, float range, boolean shipsOnly)
	{
		return getEnemyStrengthInArcAt(ship, ship.getLocation(), facing, arc, range, null, shipsOnly);
	}
	
	/**
	 * Sums getShipWeight of enemies in arc within range of location; shipsOnly drops fighters and
	 * station modules, and drones, controls-locked ships and non-leader fighters are always left
	 * out.
	 */
	public static float getEnemyStrengthInArcAt(Ship ship, Vector2f location, float facing, float arc, float range, Ship exclude, boolean shipsOnly)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float strength = 0f;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if((shipsOnly && (enemyShip.isFighter() || enemyShip.isStationModule()))
				|| (enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip))
				|| enemyShip.isHulk() || enemyShip.isDrone() || enemyShip.isShuttlePod() || (enemyShip == ship)
				|| (enemyShip.getOwner() == 100) || (ship.getOwner() == enemyShip.getOwner()) || enemyShip.controlsLocked()
				|| (enemyShip == exclude) || (Utils.getDistance(location, enemyShip.getLocation()) > range)
				|| (!(arc >= 360f) && !Utils.isInArc(facing, arc, location, enemyShip.getLocation())))
			{
				continue;
			}
			strength += getShipWeight(enemyShip);
		}
		return strength;
	}
	
	/**
	 * Largest weight of a single enemy within range, with non-combat ships reduced only when
	 * reduceNonCombat.
	 */
	public static float getMaxEnemyWeightNearby(Ship ship, float range, boolean reduceNonCombat)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float maxWeight = 0f;
		for(Object curr: ships)
		{
			Ship enemyShip = (Ship)curr;
			if((enemyShip.isFighter() && (enemyShip.getWing() != null) && !enemyShip.getWing().isLeader(enemyShip)) || enemyShip.isHulk()
				|| enemyShip.isDrone() || enemyShip.isShuttlePod() || (enemyShip == ship) || (enemyShip.getOwner() == 100)
				|| (ship.getOwner() == enemyShip.getOwner()) || enemyShip.controlsLocked()
				|| (Utils.getDistance(ship.getLocation(), enemyShip.getLocation()) > range))
			{
				continue;
			}
			float weight = computeShipWeight(enemyShip, reduceNonCombat);
			if(weight > maxWeight)
			{
				maxWeight = weight;
			}
		}
		return maxWeight;
	}
	
	public static float getShipWeight(Ship ship)
	{
		return computeShipWeight(ship, true);
	}
	
	/**
	 * Weight by hull size: fighter and frigate 1, destroyer 2, cruiser 4, capital 8; non-combat
	 * ×0.25 when reduceNonCombat, drones ×0.1, and ships with DroneAI a flat 0.1. Example: a
	 * non-combat cruiser weighs 1.
	 */
	public static float computeShipWeight(Ship ship, boolean reduceNonCombat)
	{
		if(ship.getShipAI() instanceof DroneAI)
		{
			return 0.1f;
		}
		boolean nonCombat = ship.isNonCombat(false);
		float weight = 0f;
		switch(ship.getHullSize())
		{
		case FIGHTER:
			weight += 1f;
			break;
		case FRIGATE:
			weight += 1f;
			break;
		case DESTROYER:
			weight += 2f;
			break;
		case CRUISER:
			weight += 4f;
			break;
		case CAPITAL_SHIP:
			weight += 8f;
			break;
		default:
			break;
		}
		if(nonCombat && reduceNonCombat)
		{
			weight *= 0.25f;
		}
		if(ship.isDrone())
		{
			weight *= 0.1f;
		}
		return weight;
	}
	
	public static float getFriendlyStrengthInArc(Ship ship, float facing, float arc, float range, boolean noFighters, boolean noModules)
	{
		return getFriendlyStrengthInArcAt(ship, ship.getLocation(), facing, arc, range, noFighters, noModules);
	}
	
	/**
	 * Sums ally weights like getEnemyStrengthInArcAt, but into an int truncated after each add, so
	 * fractional weights are lost: a non-combat frigate's 0.25 adds 0.
	 */
	public static float getFriendlyStrengthInArcAt(Ship ship, Vector2f location, float facing, float arc, float range, boolean noFighters, boolean noModules)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		int strength = 0;
		for(Object curr: ships)
		{
			Ship ally = (Ship)curr;
			if((noFighters && ally.isFighter()) || (noModules && ally.isStationModule())
				|| (ally.isFighter() && (ally.getWing() != null) && !ally.getWing().isLeader(ally))
				|| ally.isHulk() || ally.isShuttlePod() || (ally == ship) || (ally.getOwner() == 100)
				|| (ship.getOwner() != ally.getOwner()) || ally.controlsLocked() || isSameStationGroup(ship, ally)
				|| (Utils.getDistance(location, ally.getLocation()) > range)
				|| (!(arc >= 360f) && !Utils.isInArc(facing, arc, location, ally.getLocation())))
			{
				continue;
			}
			strength = (int)(strength + getShipWeight(ally));
		}
		return strength;
	}
	
	/**
	 * Sums the masses of non-ring asteroids in arc within range; each addition is truncated to
	 * int.
	 */
	public static float getAsteroidMassInArc(Ship ship, Vector2f location, float facing, float arc, float range)
	{
		List<?> asteroids = CombatEngine.getInstance().getObjects().getList(Asteroid.class);
		int mass = 0;
		for(Object curr: asteroids)
		{
			Asteroid asteroid = (Asteroid)curr;
			if(asteroid.isFromRing() || (Utils.getDistance(location, asteroid.getLocation()) > range)
				|| (!(arc >= 360f) && !Utils.isInArc(facing, arc, location, asteroid.getLocation())))
			{
				continue;
			}
			mass = (int)(mass + asteroid.getMass());
		}
		return mass;
	}
	
	/**
	 * When true, computeLeadPoint returns null for an effective approach speed under 100.
	 */
	public static boolean strictInterceptCheck = false;
	/**
	 * aimLeadDelay and aimExtraDelay lower aim accuracy in computeLeadPoint; they are set only for
	 * one getAimPointWithOffsets or getAimPointWithDelay call, so nested or parallel calls would
	 * see each other's values.
	 */
	public static float aimLeadDelay = 0f;
	public static float aimExtraDelay = 0f;
	/**
	 * Divides aimLeadDelay in computeLeadPoint.
	 */
	public static float assumedShotSpeed = 15f;
	/**
	 * Sets both delays for one getAimPoint call and zeroes them afterwards.
	 */
	public static Vector2f getAimPointWithOffsets(Ship ship, CombatEntity target, float maxLeadDistance, boolean noLeadForBeams, float extraDelay, float postDelay)
	{
		aimLeadDelay = extraDelay;
		aimExtraDelay = postDelay;
		Vector2f aimPoint = getAimPoint(ship, target, maxLeadDistance, noLeadForBeams);
		aimLeadDelay = 0f;
		aimExtraDelay = 0f;
		return aimPoint;
	}
	/**
	 * Sets only aimLeadDelay; aimExtraDelay keeps whatever value it has.
	 */
	public static Vector2f getAimPointWithDelay(Ship ship, CombatEntity target, float maxLeadDistance, boolean noLeadForBeams, float extraDelay)
	{
		aimLeadDelay = extraDelay;
		Vector2f aimPoint = getAimPoint(ship, target, maxLeadDistance, noLeadForBeams);
		aimLeadDelay = 0f;
		return aimPoint;
	}
	
	/**
	 * Uses the ship's aim accuracy, or 1.5 when ship is null, as the accuracy factor;
	 * maxLeadDistance reaches computeLeadPoint as its shotSpeed.
	 */
	public static Vector2f getAimPoint(Ship ship, CombatEntity target, float maxLeadDistance, boolean noLeadForBeams)
	{
		float failChance = 1.5f;
		if(ship != null)
		{
			failChance = ship.getAimAccuracy();
		}
		return getLeadPointChecked(ship, failChance, target, maxLeadDistance, noLeadForBeams);
	}
	
	/**
	 * moverSpeed arrives as accuracy and targetSpeed as shotSpeed in computeLeadPoint.
	 */
	public static Vector2f getLeadPoint(CombatEntity mover, float moverSpeed, CombatEntity target, float targetSpeed)
	{
		return computeLeadPoint(mover, moverSpeed, target.getLocation(), target.getVelocity(), target.getCollisionRadius(), targetSpeed, false);
	}
	
	public static Vector2f getLeadPointChecked(CombatEntity mover, float moverSpeed, CombatEntity target, float minLeadDistance, boolean noLeadForBeams)
	{
		return computeLeadPoint(mover, moverSpeed, target.getLocation(), target.getVelocity(), target.getCollisionRadius(), minLeadDistance, noLeadForBeams);
	}
	
	/**
	 * Where to aim so a shot meets the target: the target's location plus relative velocity times
	 * a lead time. Lead time is distance over approach speed (closing speed plus shotSpeed) times
	 * accuracy, with a closing correction, clamped to 0–10 s.
	 */
	public static Vector2f computeLeadPoint(CombatEntity mover, float accuracy, Vector2f target, Vector2f targetVelocity, float targetRadius, float shotSpeed, boolean noLeadForBeams)
	{
		// aimLeadDelay lowers accuracy by delay / assumedShotSpeed, floored at 1. Example:
		// accuracy 1.5, delay 3, speed 15 gives 1.3.
		if(aimLeadDelay > 0f)
		{
			float assumedSpeed = assumedShotSpeed;
			if(assumedSpeed > 0f)
			{
				float newAccuracy = accuracy - aimLeadDelay / assumedSpeed;
				if(newAccuracy < 1f)
				{
					newAccuracy = 1f;
				}
				accuracy = newAccuracy;
			}
		}
		
		// aimExtraDelay is then taken off directly, again floored at 1.
		float finalAccuracy = accuracy - aimExtraDelay;
		if(finalAccuracy < 1f)
		{
			finalAccuracy = 1f;
		}
		
		boolean immobileBox = false;
		
		// The gap shrinks by 75% of both radii and never goes below 0.
		float distToTargetCenter = Utils.getDistance(mover.getLocation(), target) - (mover.getCollisionRadius() + targetRadius) * 0.75f;
		if(distToTargetCenter < 0f)
		{
			distToTargetCenter = 0f;
		}
		
		Vector2f targetRelativePosition = Vector2f.sub(target, mover.getLocation(), new Vector2f());
		Utils.normalize(targetRelativePosition);
		
		Vector2f moverVelocity = mover.getVelocity();
		if(immobileBox)
		{
			moverVelocity = new Vector2f();
		}
		if(mover instanceof Missile)
		{
			// a missile still spinning up only carries part of its current velocity into the shot
			float targetApproach = Vector2f.dot(targetVelocity, targetRelativePosition);
			float flightTime = distToTargetCenter / Math.max(100f, Math.max(100f, Math.max(shotSpeed, ((Missile)mover).getMaxSpeed())) - targetApproach);
			// Example: max speed 500, acceleration 250 gives a spin-up of 4 s; with 1 s of flight
			// the velocity is scaled by 4 / 5 = 0.8.
			float spinUpTime = ((Missile)mover).getMaxSpeed() / Math.max(10f, ((Missile)mover).getAcceleration()) * 2f;
			Vector2f scaledVelocity = new Vector2f(mover.getVelocity());
			if(flightTime < 0.1f)
			{
				flightTime = 0.1f;
			}
			scaledVelocity.scale(spinUpTime / (flightTime + spinUpTime));
			moverVelocity = new Vector2f(scaledVelocity);
		}
		
		Vector2f relVelocity = Vector2f.sub(targetVelocity, moverVelocity, new Vector2f());
		float closingSpeed = computeClosingSpeed(mover.getLocation(), target, moverVelocity, targetVelocity);
		float approachSpeed = closingSpeed + shotSpeed;
		// For a missile the closing speed adds no correction to the lead time.
		if(mover instanceof Missile)
		{
			closingSpeed = 0f;
		}
		
		float effectiveSpeed = approachSpeed * finalAccuracy;
		float closingTerm = closingSpeed * finalAccuracy;
		if(effectiveSpeed <= 10f)
		{
			effectiveSpeed = 20f;
		}
		if(strictInterceptCheck && effectiveSpeed < 100f)
		{
			return null;
		}
		
		Vector2f leadPoint = new Vector2f(target);
		
		// Example: distance 900, closing 0, shot speed 600, accuracy 1.5: effective 900, lead 1 s;
		// a relative velocity (100, 0) moves the aim 100 along x.
		float timeToLead = (distToTargetCenter + closingTerm * (distToTargetCenter / effectiveSpeed)) / effectiveSpeed;
		if(timeToLead < 0f)
		{
			timeToLead = 0f;
		}
		
		if(timeToLead > 10f)
		{
			timeToLead = 10f;
		}
		
		leadPoint.x += relVelocity.x * timeToLead;
		leadPoint.y += relVelocity.y * timeToLead;
		return leadPoint;
	}
	
	/**
	 * True when target is at least two sizes larger, the threat evaluator knows it as a threat,
	 * ship can't commit to assault and target is a combat ship.
	 */
	public static boolean isPathEngagedWithBounds(Ship ship, Ship target, ManeuverController.AIContext ship_ai)
	{
		boolean assaulting = false | canCommitToAssault(ship);
		if((target.getHullSize().ordinal() - ship.getHullSize().ordinal() >= 2) && (ship_ai.getThreatEvaluator().findThreat(target) != null) && !assaulting && !target.isNonCombat(false))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True when the entity is well clear: distance beyond the lesser of 1.5× the summed radii and
	 * summed radii + 150. False when it closes faster than 250 and would touch within 2 s,
	 * whatever the distance.
	 */
	public static boolean isInDanger(Ship ship, CombatEntity entity)
	{
		float dist = Utils.getDistance(ship.getLocation(), entity.getLocation());
		float collisionDist = ship.getCollisionRadius() + entity.getCollisionRadius();
		if(entity instanceof Ship)
		{
			Ship target = (Ship)entity;
			// A module seen past its station has the station's extent added: the larger of the
			// station's radius and the module's distance from it.
			if((target.getParentStation() != null) && (Utils.getDistance(ship.getLocation(), target.getParentStation().getLocation()) < dist))
			{
				float distThreshold = Misc.getDistance(entity.getLocation(), target.getParentStation().getLocation());
				distThreshold = Math.max(target.getParentStation().getCollisionRadius(), distThreshold);
				collisionDist += distThreshold;
			}
		}
		
		float closingSpeed = getClosingSpeed(ship, entity);
		if((closingSpeed > 250f) && ((dist - collisionDist) / closingSpeed < 2f))
		{
			return false;
		}
		
		// Example: radii summing to 300 give min(450, 450) = 450; a sum of 200 gives min(300, 350)
		// = 300.
		if(dist > Math.min(collisionDist * 1.5f, collisionDist + 150f))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sums weapon weights over groups 0–6, counting only STRIKE or DANGEROUS weapons with ammo,
	 * and compares with a need by enemy size: 1, 1, 2, 6, 7 from fighter to capital. Example: two
	 * medium strike weapons give 6, enough for a cruiser.
	 */
	public static boolean hasEnoughFirepowerAgainst(Ship ship, Ship enemy)
	{
		float firepower = 0f;
		for(int i = 0; i < 7; i++)
		{
			WeaponGroup weaponGroup = ship.getWeaponGroup(i);
			if(weaponGroup != null)
			{
				for(ShipWeapon weapon: weaponGroup.getWeapons())
				{
					if(weapon.usesAmmo() && (weapon.getAmmo() <= 0))
					{
						continue;
					}
					if(weapon.hasAIHint(WeaponAPI.AIHints.STRIKE) || weapon.hasAIHint(WeaponAPI.AIHints.DANGEROUS))
					{
						firepower += getWeaponThreatWeight(weapon);
					}
				}
			}
		}
		float threatNeeded = 0f;
		switch(enemy.getHullSize())
		{
		case FIGHTER:
			threatNeeded = 1f;
			break;
		case FRIGATE:
			threatNeeded = 1f;
			break;
		case DESTROYER:
			threatNeeded = 2f;
			break;
		case CRUISER:
			threatNeeded = 6f;
			break;
		case CAPITAL_SHIP:
			threatNeeded = 7f;
			break;
		default:
			break;
		}
		if(firepower >= threatNeeded)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Small 1, medium 3, large 7; other sizes 0.
	 */
	public static float getWeaponThreatWeight(ShipWeapon weapon)
	{
		float weight = 0f;
		switch(weapon.getSize())
		{
		case SMALL:
			weight = 1f;
			break;
		case MEDIUM:
			weight = 3f;
			break;
		case LARGE:
			weight = 7f;
			break;
		default:
			break;
		}
		return weight;
	}
	
	/**
	 * Fraction of target's collision radius that its non-aiming outline extends toward entity,
	 * capped at 1; a radius of 0 or less gives 1. getShotSeparation computes the same from a
	 * location.
	 */
	public static float getTargetOcclusion(CombatEntity entity, CombatEntity target)
	{
		float shotSep = getRelativeOffset(entity.getLocation(), target, false);
		float radius = target.getCollisionRadius();
		if(shotSep > radius)
		{
			shotSep = radius;
		}
		if(radius <= 0f)
		{
			return 1f;
		}
		return shotSep / radius;
	}
	
	public static float getShotSeparation(Vector2f location, CombatEntity target)
	{
		float sep = getRelativeOffset(location, target, false);
		float radius = target.getCollisionRadius();
		if(sep > radius)
		{
			sep = radius;
		}
		if(radius <= 0f)
		{
			return 1f;
		}
		return sep / radius;
	}
	
	/**
	 * Maneuver target from the AI flags when it is a Ship, else the ship's current target; a null
	 * ship gives null.
	 */
	public static Ship getManeuverOrShipTarget(Ship ship)
	{
		if(ship == null)
		{
			return null;
		}
		if(ship.getShipAI() instanceof ShipAIPlugin)
		{
			ShipAIPlugin ai = (ShipAIPlugin)ship.getShipAI();
			if((ai.getAIFlags() != null) && ai.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET)
				&& (ai.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET) instanceof Ship))
			{
				return (Ship)ai.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET);
			}
		}
		return ship.getShipTarget();
	}

	/**
	 * Half-width of target as seen from location, plus 10. Non-ships give their collision radius.
	 * With aiming and a raised shield facing location, the shield's reach toward location is used;
	 * otherwise an ellipse is built from the sprite size and centre offset.
	 */
	public static float getRelativeOffset(Vector2f location, CombatEntity target, boolean aiming)
	{
		if(!(target instanceof Ship))
		{
			return target.getCollisionRadius();
		}
		else
		{
			Ship ship2 = (Ship)target;
			if(aiming)
			{			
				Shield shield = ship2.getShield();
				if((shield != null) && shield.isOn() && Utils.isInArc(shield.getFacing(), shield.getActiveArc(), shield.getLocation(), location))
				{
					float angle = Utils.getAngle(shield.getLocation(), location);
					Vector2f boundVec = Utils.getUnitVector(angle - 10f);
					Vector2f boundVec2 = Utils.getUnitVector(angle + 10f);
					Vector2f myVec = Utils.getUnitVector(angle);
					boundVec.scale(shield.getRadius());
					boundVec2.scale(shield.getRadius());
					myVec.scale(shield.getRadius());
					
					boundVec = Vector2f.add(boundVec, shield.getLocation(), boundVec);
					boundVec2 = Vector2f.add(boundVec2, shield.getLocation(), boundVec2);
					myVec = Vector2f.add(myVec, shield.getLocation(), myVec);

					// The shield counts when the 20° chord of its circle facing location crosses
					// the line from the ship's centre to location.
					Vector2f int1 = GeometryUtil.segmentIntersection(boundVec, boundVec2, ship2.getLocation(), location);
					if(int1 != null)
					{
						return Utils.getDistance(ship2.getLocation(), myVec) + 10f;
					}
				}
			}
			// A sprite centre of -1 means no offset.
			float width = ship2.getSprite().getWidth();
			float height = ship2.getSprite().getHeight();
			float centerX = ship2.getSprite().getCenterX();
			float centerY = ship2.getSprite().getCenterY();
			float yOffset = 0f;
			if(centerY != -1f)
			{
				yOffset = height / 2f - centerY;
			}
			float xOffset = 0f;
			if(centerX != -1f)
			{
				xOffset = width / 2f - centerX;
			}
			
			float ratio = width / height;

			float facing = ship2.getFacing();
			float shotFacing = Utils.getAngle(ship2.getLocation(), location);
			float angleDeltaAbs = Utils.angleDifference(facing, shotFacing); 
			boolean yMod = false;
			boolean xMod = false;
			// Shots from behind (over 90° off the nose) use the back half-height, and shots from
			// the positive side the matching half-width.
			if(angleDeltaAbs > 90f)
			{
				float backAngle = 180f - angleDeltaAbs;
				yMod = true;
			}
			float shotOffset = Utils.getAngleDiff(facing, shotFacing);
			if(shotOffset > 0f)
			{
				xMod = true;
			}
			float dist = ship2.getCollisionRadius();
			// Half-height, capped at the collision radius, is the base; half-width follows the
			// sprite's aspect ratio.
			dist = Math.min(height / 2f, ship2.getCollisionRadius());
			float minSize = dist;
			float maxSize = dist * ratio;
			float yDist;
			if(yMod)
			{
				yDist = minSize - yOffset;
			}
			else
			{
				yDist = minSize + yOffset;
			}
			float xDist;
			if(xMod)
			{
				xDist = maxSize - xOffset;
			}
			else
			{
				xDist = maxSize + xOffset;
			}
			
			float turnAdd = 90f;
			minSize = Math.min(yDist, xDist);
			maxSize = Math.max(yDist, xDist);
			// Example: sprite 100 × 200, radius 120, centred: 100 and 50. A shot from dead ahead
			// gives angle -90 and radius 100; from the side, 50; each then plus 10.
			float angle = Utils.normalizeAngle(shotFacing - facing - turnAdd);
			float secondaryRadius = 0f;
			// radius of the ellipse spanned by the hull's half extents, in the direction of the shot
			if(yDist > xDist)
			{
				secondaryRadius = minSize * maxSize / (float)Math.sqrt(Math.pow(maxSize * (float)Math.cos(Math.toRadians(angle)), 2) + Math.pow(minSize * (float)Math.sin(Math.toRadians(angle)), 2));
			}
			else
			{
				secondaryRadius = minSize * maxSize / (float)Math.sqrt(Math.pow(maxSize * (float)Math.sin(Math.toRadians(angle)), 2) + Math.pow(minSize * (float)Math.cos(Math.toRadians(angle)), 2));
			}
			return secondaryRadius + 10f;
		}
	}
	
	/**
	 * True when some enemy within 2200, other than target, sees target more than 60° off the
	 * direction from the enemy group's size-weighted centre to target (dot below 0.5). Groups of
	 * fewer than two give false; membership uses filters much like computeManeuverTarget's.
	 */
	public static boolean isBlockedBySquadmates(Ship ship, Ship target)
	{
		List<?> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		float distThreshUp = Float.MAX_VALUE;
		float distThreshMin = Float.MAX_VALUE;
		
		List<Ship> shipsInGroup = new ArrayList<>();
		Vector2f centroid = new Vector2f();
		float cweight = 0f;
		for(Object curr: ships)
		{
			Ship ship2 = (Ship)curr;
			
			if(ship2.isFighter() && ((ship2.getWing() != null) && !ship2.getWing().isLeader(ship2)))
			{
				continue;
			}
			
			if(ship2.isHulk())
			{
				continue;
			}
			
			if(ship2.isShuttlePod())
			{
				continue;
			}
			
			if(ship2.isDrone())
			{
				ShipwideAIFlags flags = ship2.getAIFlags();
				Object mothership = flags.getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP);
				if((mothership instanceof Ship) && (Utils.getDistance(ship2.getLocation(), ((Ship)mothership).getLocation()) < ((Ship)mothership).getCollisionRadius() + 300f))
				{
				}
				continue;
			}
			
			if((ship2.getHullSize().ordinal() < ship.getHullSize().ordinal() - 2) && !ship2.isDestroyer() && (ship2.getParentStation() == null))
			{
				continue;
			}
			
			if(!ship2.isTargetable())
			{
				continue;
			}
			
			if(ship.getOwner() == ship2.getOwner())
			{
				continue;
			}
			
			if(ship2.getOwner() == 100)
			{
				continue;
			}
			
			if(!(Utils.getDistance(ship.getLocation(), ship2.getLocation()) < ENGAGEMENT_RANGE))
			{
				continue;
			}
			
			shipsInGroup.add(ship2);
			
			float weightRep = Misc.getSizeNum(ship2.getHullSize());
			cweight += weightRep;
			centroid.x += ship2.getLocation().x * weightRep;
			centroid.y += ship2.getLocation().y * weightRep;
		}
		
		if(cweight == 0f)
		{
			return false;
		}
		
		if(shipsInGroup.size() == 1)
		{
			return false;
		}
		
		centroid.x /= cweight;
		centroid.y /= cweight;
		
		ship.getLocation();
		
		boolean inTheWay = false;
		
		// Direction from the centroid to target; each member's own direction to target is compared
		// with it.
		Vector2f centroidToTarget = Utils.vectorBetween(centroid, target.getLocation());
		Utils.normalize(centroidToTarget);
		
		float highestSimVal2 = Float.MAX_VALUE;
		for(Ship ship2: shipsInGroup)
		{
			if(ship2 == target)
			{
				continue;
			}
			
			Vector2f ownToTarget = Utils.vectorBetween(ship2.getLocation(), target.getLocation());
			Vector2f ownToTargetUnit = Utils.normalize(ownToTarget);
			float dot = Vector2f.dot(centroidToTarget, ownToTargetUnit);
			
			boolean myRoughlySame = dot > 0f;
			if(!myRoughlySame)
			{
				inTheWay = true;
				break;
			}
			else if(dot < highestSimVal2)
			{
				highestSimVal2 = dot;
			}
			
			if((Utils.getDistance(ship.getLocation(), target.getLocation()) < distThreshUp) && (highestSimVal2 < 0.5f))
			{
				inTheWay = true;
				break;
			}
		}
		return inTheWay;
	}
	
	/**
	 * Visible when fog of war shows the ship itself or the leader of any of its wings.
	 */
	public static boolean isVisibleToFleet(int faction, Ship target) {
		if (target == null) return false;
		
		FogOfWar fow = CombatEngine.getInstance().getFogOfWar(faction);
		if (fow.isVisible(target)) {
			return true;
		}
		
		for (LaunchBay bay : target.getLaunchBays()) {
			if (bay.getWing() == null) continue;
			if (bay.getWing().getLeader() != null && fow.isVisible(bay.getWing().getLeader())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the enemy's deployed member is on the faction's seen-enemies list.
	 */
	public static boolean isSeenByFleet(int faction, Ship enemy) {
		if (enemy == null) return false;
		
		CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(faction);
		CombatFleetManager cfmTheirs = CombatEngine.getInstance().getFleetManager(enemy.getOriginalOwner());
		CombatFleetManager.DeployedMember dmEnemy = cfmTheirs.getDeployedFleetMember(enemy);
		if(dmEnemy == null) {
			return false;
		}
		return cfm.getSeenEnemies().contains(dmEnemy);	
	}
	
	/**
	 * Fog of war at the entity's location first; ships not in view fall back to the seen list,
	 * other entities give false.
	 */
	public static boolean isEntityVisibleToFleet(int faction, CombatEntity target) {
		if (target == null) return false;
		
		FogOfWar fow = CombatEngine.getInstance().getFogOfWar(faction);
		if (fow != null && fow.isVisible(target.getLocation())) {
			return true;
		}
		
		if (target instanceof Ship) {
			return isSeenByFleet(faction, (Ship) target);
		} else {
			return false;
		}
	}
	
	/**
	 * A personality override from a BasicShipAI config wins over the ship's own.
	 */
	public static String getPersonality(Ship ship) {
		String personality = ship.getPersonality();
		if (ship.getShipAI() instanceof BasicShipAI) {
			ShipAIConfig config = ((BasicShipAI)ship.getShipAI()).getConfig();
			if (config != null && config.personalityOverride != null) {
				personality = config.personalityOverride;
			}
		}
		return personality;
	}
	
	/**
	 * True when a BasicShipAI ship's current order task is INTERCEPT; isStrikeOrder does the same
	 * for STRIKE.
	 */
	public static boolean isInterceptOrder(Ship ship) {
		if (ship.getShipAI() instanceof BasicShipAI) {
			ShipCombatAI cai = ((BasicShipAI)ship.getShipAI()).getOrderResponseModule();
			return (cai.getOrders() != null) && cai.getOrders().getTask() != null && cai.getOrders().getTask().getType() == CombatTask.CombatTaskType.INTERCEPT;
		}
		return false;
	}
	
	public static boolean isStrikeOrder(Ship ship) {
		if (ship.getShipAI() instanceof BasicShipAI) {
			ShipCombatAI cai = ((BasicShipAI)ship.getShipAI()).getOrderResponseModule();
			return (cai.getOrders() != null) && cai.getOrders().getTask() != null && cai.getOrders().getTask().getType() == CombatTask.CombatTaskType.STRIKE;
		}
		return false;
	}
	
	/**
	 * Risk from 0 to 0.64 of losing combat readiness: 0.4 × how far the ship is into the last
	 * minCRTime of its peak time, plus 0.4 × CR below 0.6 once that is positive, halved for timid
	 * or cautious. Example: peak 180, deployed 150, minCRTime 90: 0.4 × (1 - 30/90) ≈ 0.27; CR 0.5
	 * adds 0.04.
	 */
	public static float getCRLossRisk(Ship ship) {
		boolean cautious = "cautious".equals(getPersonality(ship));
		boolean timid = "timid".equals(getPersonality(ship));
		
		float minCRTime = Math.min(90f, ship.getHullSpec().getNoCRLossSeconds());
		float time = ship.getMutableStats().getPeakCRDuration().computeEffective(ship.getHullSpec().getNoCRLossSeconds());
		
		float timeToCRLoss = Math.max(0f, (time - ship.getTimeDeployedForCRReduction()));
		float risk = 1f - Math.min(1f, timeToCRLoss / minCRTime);
		risk *= 0.4f;
		
		if (risk > 0) {
			float replacementRateRisk = Math.max(0f, 0.6f - ship.getCurrentCR());
			risk += replacementRateRisk * 0.4f;
		}
		
		
		if (timid || cautious) risk *= 0.5f;
		return risk;
	}
	/**
	 * Ready for an all-out attack when the side is in full assault, or the ship has an intercept
	 * order, a strike order as a non-carrier, or a reckless personality; non-combat ships never
	 * are.
	 */
	public static boolean canCommitToAssault(Ship ship) {
		CombatTaskManager ctm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getTaskManager(ship.isAlly());
		boolean intercepting = isInterceptOrder(ship);
		boolean strikeOrder = isStrikeOrder(ship) && !ship.isCarrier();
		boolean cornered = "reckless".equals(getPersonality(ship));
		"timid".equals(getPersonality(ship));
		boolean crRisk = false;
		boolean nonCombat = ship.isNonCombat(true);
		boolean ready = ctm.isFullAssault() || intercepting || strikeOrder || cornered;
		if (crRisk) ready = false;
		if (nonCombat) ready = false;
		return ready;
	}
	
	/**
	 * Cruise speed, doubled for a phase ship below 0.2 hard flux, plus the system's cruise hint.
	 */
	public static float getEffectiveCruiseSpeed(Ship ship) {
		float hard = ship.getEngineController().getCruiseSpeed();
		if (ship.getPhaseCloak() != null && ship.getHardFluxLevel() < 0.2f) hard *= 2f;
		if (ship.getSystem() != null) {
			hard += ship.getSystem().getSpec().getAIHints().getCruiseHint();
		}
		return hard;
	}
	
	/**
	 * Top speed while phased: speed without boost times the phase time multiplier. With flux
	 * affecting speed, the factor runs from (MIN_SPEED_MULT + 1) / 2 at zero hard flux to 1 once
	 * hard flux reaches the level for minimum speed; with that level at 0 or less the factor is
	 * MIN_SPEED_MULT.
	 */
	public static float getMaxPhaseSpeed(Ship ship) {
        float timeMult = PhaseCloakStats.getMaxTimeMult(ship.getStats());
       
        float max = ship.getMaxSpeedWithoutBoost();
        if (PhaseCloakStats.FLUX_LEVEL_AFFECTS_SPEED) {
        	float forMinSpeed = ship.getMutableStats().getDynamic().getMod("phase_cloak_flux_level_for_min_speed_mod").computeEffective(PhaseCloakStats.BASE_FLUX_LEVEL_FOR_MIN_SPEED);
        	if (forMinSpeed > 0) {
        		float hard = ship.getHardFluxLevel();
        		float mult = hard / forMinSpeed;
        		if (mult > 1f) mult = 1f;
        		float speedMult = PhaseCloakStats.MIN_SPEED_MULT + (1f - PhaseCloakStats.MIN_SPEED_MULT) * (1f - mult);
        		max *= (PhaseCloakStats.MIN_SPEED_MULT + speedMult) / 2f / speedMult;
        	} else {
        		max *= PhaseCloakStats.MIN_SPEED_MULT;
        	}
        }
        
        return max * timeMult;
	}
	
	/**
	 * Side of the centroid bearing that computeManeuverTarget keeps; EITHER applies no filter.
	 */
	public static enum Side {
		POSITIVE,
		NEGATIVE,
		EITHER,
	}
	
	/**
	 * Default filter for countMatchingShipsInArc: rejects non-leader fighters, shuttle pods, ships
	 * below minSize unless stations or modules, and, unless allowed, hulks, the searching ship and
	 * owner 100. It never compares owners.
	 */
	public static class DefaultShipPredicate implements ShipTargeting.ShipPredicate{

		private ShipAPI.HullSize minSize = ShipAPI.HullSize.FIGHTER;
		private boolean allowHulks = false;
		private boolean allowNeutral = false;
		private boolean allowSelf = false;
		
		public DefaultShipPredicate() {
		}
		
		public DefaultShipPredicate(ShipAPI.HullSize minSize) {
			this.minSize = minSize;
		}
		
		public DefaultShipPredicate(ShipAPI.HullSize minSize, boolean allowHulks, boolean allowNeutral, boolean allowSelf) {
			this.minSize = minSize;
			this.allowHulks = allowHulks;
			this.allowNeutral = allowNeutral;
			this.allowSelf = allowSelf;
		}
		
		public boolean accepts(Ship predicateShip, Vector2f searchLoc, Ship target) {
			if((target.isFighter()) && ((target.getWing() != null) && !target.getWing().isLeader(target)))
			{
				return false;
			}
			
			if(target.getHullSize().ordinal() < minSize.ordinal())
			{
				if (!target.isStation() && !target.isStationModule()) {
					return false;
				}
			}
			
			if(target.isHulk())
			{
				if (!allowHulks) {
					return false;
				}
			}
			
			if(target.isShuttlePod())
			{
				return false;
			}
			
			if(target == predicateShip)
			{
				if (!allowSelf) {
					return false;
				}
			}
			
			if(target.getOwner() == 100)
			{
				if (!allowNeutral) {
					return false;
				}
			}
			
			return true;
		}
		
	}
	
	/**
	 * Result of computeManeuverTarget: target to fly around, secondaryTarget the nearest enemy,
	 * approachAngle a signed side or ±1, flipped, and the group's centroid.
	 */
	public static class ManeuverTarget
	{
		private Ship target;
		private Ship secondaryTarget;
		private float approachAngle;
		private boolean flipped = false;
		private Vector2f centroid = new Vector2f();
		
		public Ship getTarget()
		{
			return target;
		}
		
		public float getApproachAngle()
		{
			return approachAngle;
		}
		
		public Ship getSecondaryTarget()
		{
			return secondaryTarget;
		}
		
		public boolean isFlipped()
		{
			return flipped;
		}
		
		public void setFlipped(boolean flag)
		{
			flipped = flag;
		}
		
		public Vector2f getCentroid()
		{
			return centroid;
		}
		
		public void setCentroid(Vector2f point)
		{
			centroid = point;
		}
		
		public void setTarget(Ship target)
		{
			this.target = target;
		}
		
		public void setSecondaryTarget(Ship target)
		{
			secondaryTarget = target;
		}
	}
	
	/**
	 * Test used by countMatchingShipsInArc: predicateShip is the searching ship, searchLoc the
	 * location passed in, and target the candidate.
	 */
	public static interface ShipPredicate {
		boolean accepts(Ship predicateShip, Vector2f searchLoc, Ship target);
	}

	/**
	 * How far the ship's edge lies from its centre toward a point: where the line to the point leaves
	 * the hull's outline, or the collision radius for a hull without one; with useShield and the
	 * shield up, the shield's radius.
	 */
	public static float getTargetingRadius(Vector2f point, Ship ship, boolean useShield) {
		if (useShield && ship.getShield() != null && ship.getShield().isOn()) return ship.getShield().getRadius();
		BoundsPolygon bounds = ship.getExactBounds();
		if (bounds == null || bounds.segments.isEmpty()) return ship.getCollisionRadius();
		// The point's bearing minus facing gives the direction in the hull's own frame, matching
		// the segment coordinates as read here.
		Vector2f dir = Utils.getUnitVector(Utils.getAngle(Vector2f.sub(point, ship.getLocation(), new Vector2f())) - ship.getFacing());
		float best = 0f;
		for (BoundsPolygon.BoundsSegment seg : bounds.segments) {
			// where the ray from the centre along dir crosses the segment
			float ex = seg.p2.x - seg.p1.x, ey = seg.p2.y - seg.p1.y;
			float denom = dir.x * ey - dir.y * ex;
			if (Math.abs(denom) < 1e-6f) continue;
			// t is the distance along the unit direction and u the position along the segment
			// (0–1); keeping the largest positive t picks the outermost crossing on a concave
			// outline.
			float t = (seg.p1.x * ey - seg.p1.y * ex) / denom;
			float u = (seg.p1.x * dir.y - seg.p1.y * dir.x) / denom;
			if (t > 0 && u >= 0 && u <= 1 && t > best) best = t;
		}
		return best > 0 ? best : ship.getCollisionRadius();
	}

	/**
	 * Whether another ship of the ship's side (not a fighter, hulk or the ship itself) is within
	 * its collision radius plus the other's plus 100 of a point: a place it could not take up.
	 */
	public static boolean hasAlliedShipNear(Ship ship, Vector2f point) {
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other.getOwner() != ship.getOwner() || other.isHulk() || other.isFighter()) continue;
			if (Utils.getDistance(other.getLocation(), point) < ship.getCollisionRadius() + other.getCollisionRadius() + 100f) return true;
		}
		return false;
	}
}
