/*
 * Extends the base ship AI only in choosing a maneuver. Whatever the base choice returns wins, and
 * the wing logic runs only when it returns nothing. The checks run in a fixed order: return to the
 * carrier, then follower behaviour, then the leader's task. A leader without a combat task returns
 * null, which leaves the decision to the base AI. Followers read the leader's orders through the
 * leader's own AI.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FacingManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatOrder;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.prototype.Utils;

/**
 * The AI of a fighter in a wing: it flies the wing's part that the fleet's orders leave to it. The
 * leader carries out the wing's task: it escorts its charge, strikes its target, or flies to its
 * point; with no task it hunts on its own judgement. The others keep their place in formation on
 * the leader; unless the wing's task takes it to a point or a friendly ship, they attack the
 * leader's target once it closes on it. A fighter that must fall back, or needs a refit, returns
 * to its carrier while the carrier lives. On a strike, bomber and support wings press on to their
 * target; other wings first turn on the enemy fighters within their reach. Fighting, guns and
 * shield are flown as by any ship.
 */
public class FighterAI extends BasicShipAI {

	public FighterAI(Ship ship) {
		super(ship);
	}

	@Override
	protected ShipCombatAI.ManeuverChoice chooseManeuver() {
		ShipCombatAI.ManeuverChoice choice = super.chooseManeuver();
		Ship ship = getShip();
		CombatUnit wing = ship.getWing();
		// A fighter with no wing, or whose wing has no living leader, keeps the base result, which
		// is null.
		if (choice != null || wing == null || wing.getLeader() == null) return choice;
		choice = getOrderResponseModule().new ManeuverChoice();
		// The fighter refits or retreats only while the carrier lives; once the carrier is gone it
		// fights on.
		if (wing.isCarrierAlive() && (wing.fighterNeedsRefit(ship) || ShipTargeting.shouldRetreatFighter(ship))) {
			choice.maneuver = new EscortTargetManeuverV3(ship, wing.getSourceShip(), getAttackAI(), getFlockingAI(), this);
			return choice;
		}
		Ship leader = wing.getLeader();
		if (leader != ship) {
			Ship target = leader.getShipTarget();
			// For example, with an attack range of 500 the follower takes the target when the
			// leader is 900 away from it, and keeps formation when the leader is 1100 away.
			if (target != null && !hasFormationTask(leader) && Utils.getDistance(leader.getLocation(), target.getLocation()) < getAttackAI().getAttackRange() * 2f) {
				choice.target = target;
			} else {
				choice.maneuver = new EscortTargetManeuverV3(ship, leader, getAttackAI(), getFlockingAI(), this);
			}
			return choice;
		}

		CombatOrder order = getOrderResponseModule().getOrders();
		// Null lets the base AI hunt on its own.
		if (order.getOrderType() != CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK || order.getTask() == null) return null;
		CombatTask task = order.getTask();
		Ship target = task.getTargetObject().getShip();
		// A task target with no ship is a point, and the leader is given a facing maneuver on its
		// location.
		if (target == null) {
			choice.maneuver = new FacingManeuver(ship, task.getTarget().getLocation(), this);
		} else if (isEscortTask(task)) {
			choice.maneuver = new EscortTargetManeuverV3(ship, target, getAttackAI(), getFlockingAI(), this);
		} else {
			choice.target = target;
			// Bomber and support wings keep the task's target; other wings switch to the nearest
			// enemy fighter within attack range plus the threat margin.
			if (!wing.getSpec().isBomber() && !wing.getSpec().isSupport()) {
				Ship fighter = ShipTargeting.findNearestEnemyFighterWithin(ship, getAttackAI().getAttackRange() + TargetContext.THREAT_MARGIN);
				if (fighter != null) choice.target = fighter;
			}
		}
		return choice;
	}

	/** Whether the leader's task takes the wing to a point or a friendly ship, so the others keep formation. */
	private boolean hasFormationTask(Ship leader) {
		// A leader flown by another kind of AI never counts as having a formation task, so its
		// followers may join its attacks.
		if (!(leader.getShipAI() instanceof BasicShipAI)) return false;
		CombatOrder order = ((BasicShipAI) leader.getShipAI()).getOrderResponseModule().getOrders();
		if (order.getOrderType() != CombatOrder.OrderType.CARRY_OUT_COMBAT_TASK || order.getTask() == null) return false;
		return order.getTask().getTargetObject().getShip() == null || isEscortTask(order.getTask());
	}

	private boolean isEscortTask(CombatTask task) {
		CombatTaskType type = task.getType();
		// Besides the escort task types, any task whose target ship is on this fighter's side
		// counts as an escort.
		return type == CombatTaskType.LIGHT_ESCORT || type == CombatTaskType.DESTROYER_ESCORT ||
				type == CombatTaskType.FULL_ESCORT || task.getTargetObject().getShip().getOwner() == getShip().getOwner();
	}
}
