/*
 * The work runs through the strategy hooks, which preCombat calls in the order they need. reassess
 * deploys reserves and refills seen with visible enemies, replan ranks those enemies and rebuilds
 * planned, and retarget sends each ship to its nearest task in planned. Each step reads what the
 * one before it left, so a retarget on its own uses the last plan.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.input.CombatMap;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * The admiral's strategy for a fight both sides mean to have: it deploys reserves in waves as
 * points allow (DeploymentPlanner), reassesses which enemy ships it can see through its fog of war,
 * plans a task against the weightiest of them (its largest, nearest first), and sends each of its
 * ships at the nearest planned target. With no enemy in sight it sends its fleet to search the
 * middle of the map.
 */
public class WeaponGroupPolicy implements AdmiralStrategy {

	private static Logger log = Logger.getLogger(WeaponGroupPolicy.class);

	private AdmiralAI admiral;
	private CombatFleetManager fleetManager;
	/**
	 * When false, deployReserves never calls the planner.
	 */
	private boolean deploys;
	private boolean allyMode;
	private DeploymentPlanner planner;
	/**
	 * Enemy units seen at the last reassess. The list is cleared and refilled each time, so a ship
	 * that goes out of sight drops out.
	 */
	private TrackedEntityList seen = new TrackedEntityList();
	/**
	 * Tasks of the current plan. replan replaces this list and removes the tasks that dropped out
	 * of it.
	 */
	private List<CombatTask> planned = new ArrayList<CombatTask>();
	/**
	 * Waypoint at the map's centre for the search task. It is made once and reused until it is
	 * removed.
	 */
	private BattlefieldWaypoint searchPoint;

	/**
	 * @param deploys whether it deploys the side's reserves
	 */
	public WeaponGroupPolicy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean deploys, boolean allyMode) {
		this.admiral = admiral;
		this.fleetManager = fleetManager;
		this.deploys = deploys;
		this.allyMode = allyMode;
		planner = new DeploymentPlanner(fleetManager);
	}

	public float getInterval() {
		return 2f;
	}

	/** The first wave goes in before the battle starts. */
	public void preCombat() {
		deployReserves();
		reassess();
		replan();
		retarget();
	}

	public void advance(float deltaTime) {
	}

	private void deployReserves() {
		// Nothing is deployed while the side is in full retreat or has no reserves.
		if (!deploys || fleetManager.isFullRetreat() || fleetManager.getReserves().isEmpty()) return;
		planner.deployFleet();
	}

	private CombatTaskManager getTaskManager() {
		return fleetManager.getTaskManager(allyMode);
	}

	/** Deploys reserves if points allow, and looks again at which enemy ships are in sight. */
	public void reassess() {
		deployReserves();
		seen.getEntries().clear();
		CombatEngine engine = CombatEngine.getInstance();
		CombatFleetManager enemy = engine.getFleetManager(1 - fleetManager.getOwner());
		for (DeployedMember dm : enemy.getDeployed()) {
			if (dm.getShip() == null || dm.getShip().isHulk()) continue;
			if (!engine.getFogOfWar(fleetManager.getOwner()).isVisible(dm.getShip())) continue;
			// Fighters are tracked by their wing, other ships one by one.
			if (dm.getWing() != null) {
				seen.addUnit(dm.getWing());
			} else {
				seen.addShip(dm.getShip());
			}
		}
	}

	/**
	 * Plans an attack on the weightiest enemy ships in sight (up to the config's maximum), or a
	 * search of the map's middle when none is; the tasks of the last plan that no longer fit go.
	 */
	public void replan() {
		seen.removeDead();
		CombatTaskManager tm = getTaskManager();
		// The fleet centre is taken once, so every comparison in the sort uses the same point.
		final Vector2f center = getFleetCenter();
		List<TrackedEntityList.TrackedEntry> entries = new ArrayList<TrackedEntityList.TrackedEntry>(seen.getEntries());
		Collections.sort(entries, new Comparator<TrackedEntityList.TrackedEntry>() {
			public int compare(TrackedEntityList.TrackedEntry a, TrackedEntityList.TrackedEntry b) {
				return Float.compare(weigh(b.getCommandShip(), center), weigh(a.getCommandShip(), center));
			}
		});
		List<CombatTask> plan = new ArrayList<CombatTask>();
		CombatFleetManager enemy = CombatEngine.getInstance().getFleetManager(1 - fleetManager.getOwner());
		for (TrackedEntityList.TrackedEntry e : entries) {
			// The config's maxTargets caps the plan. Entries the enemy fleet manager does not know
			// as deployed are skipped and not counted.
			if (plan.size() >= admiral.getConfig().maxTargets) break;
			DeployedMember target = enemy.getDeployedFleetMember(e.getCommandShip());
			if (target == null) continue;
			// Priorities fall by one per target: with three targets they are 5, 4 and 3.
			plan.add(tm.createTask(CombatTaskType.INTERCEPT, target, 5 - plan.size()));
		}
		// replan never leaves planned empty. With no target, the single task is a recon of the
		// map's centre at priority 1.
		if (plan.isEmpty()) {
			if (searchPoint == null || searchPoint.wasRemoved()) {
				CombatMap map = CombatEngine.getInstance().getCombatMap();
				searchPoint = new BattlefieldWaypoint(fleetManager.getOwner(), new Vector2f((map.getMinX() + map.getMaxX()) / 2f,
						(map.getMinY() + map.getMaxY()) / 2f), allyMode);
				CombatEngine.getInstance().addObject(searchPoint);
			}
			plan.add(tm.createTask(CombatTaskType.RECON, searchPoint, 1));
		}
		// Tasks of the last plan that the new plan does not contain (by equals) are removed from
		// the task manager; tasks in both plans stay.
		for (CombatTask old : planned) {
			if (!plan.contains(old)) tm.removeTask(old);
		}
		if (!planned.equals(plan)) log.debug("Side " + fleetManager.getOwner() + " plans " + plan.size() + " task(s)");
		planned = plan;
	}

	/** Sends each ship (not retreating, not in a group the player formed) at the nearest planned target. */
	public void retarget() {
		// planned is empty only before the first replan, since replan always adds at least the
		// search task.
		if (planned.isEmpty()) return;
		CombatTaskManager tm = getTaskManager();
		for (DeployedMember dm : fleetManager.getDeployed()) {
			if (dm.getMember().isAlly() != allyMode) continue;
			if (dm.getShip() == null || dm.getShip().isHulk() || dm.getShip().isRetreating()) continue;
			CombatTask best = null;
			float bestDist = Float.MAX_VALUE;
			for (CombatTask task : planned) {
				// Each ship picks by its own distance alone, with no limit on how many ships share
				// one task.
				float dist = Utils.getDistance(dm.getLocation(), task.getTarget().getLocation());
				if (dist < bestDist) {
					bestDist = dist;
					best = task;
				}
			}
			if (best != null && !best.getAssignedMembers().contains(dm)) tm.assign(dm, best);
		}
	}

	/** Larger ships weigh more, and nearer ones more among equals. */
	private static float weigh(Ship ship, Vector2f center) {
		if (ship == null) return -1f;
		// A ship one hull size larger outweighs a smaller one unless it is 10000 units farther
		// away. A size 2 ship at 3000 weighs 17000, and a size 1 ship at 500 weighs 9500. A null
		// ship weighs -1.
		return ship.getHullSize().ordinal() * 10000f - Utils.getDistance(ship.getLocation(), center);
	}

	private Vector2f getFleetCenter() {
		// Averages the locations of every deployed member of either ally mode; with no members the
		// centre is (0,0).
		Vector2f center = new Vector2f();
		int n = 0;
		for (DeployedMember dm : fleetManager.getDeployed()) {
			Vector2f.add(center, dm.getLocation(), center);
			n++;
		}
		if (n > 0) center.scale(1f / n);
		return center;
	}
}
