/*
 * Describes a single order to a combat group: its type plus, depending on the constructor used, a
 * destination point, a deployed member or a battle objective. These supply a display text and a
 * location.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;

import org.lwjgl.util.vector.Vector2f;

public class FleetOrder {
	
	private OrderType type;
	private Vector2f destination;
	private CombatFleetManager.DeployedMember deployedMember;
	private BattleObjective objective;
	private CombatGroup group;
	
	public String getDescription() {
		String name = "";
		// The target's name comes from the ship name for ships; for wings it is built from the
		// hull name, the variant name and "Wing".
		if (deployedMember != null) {
			FleetMember member = deployedMember.getMember();
			if (member.getType() == FleetMemberType.SHIP) {
				name = member.getShipName();
			} else {
				name = member.getVariant().getHullSpec().getHullName() + " " + member.getVariant().getDisplayName() + " Wing";
			}
		} else if (objective != null) {
			name = objective.getDisplayName();
		}
		
		switch (type) {
		case MOVE:
			return "Move to destination";
		case CAPTURE:
			// A capture order on an objective that this group's side already owns reads as a
			// defend order.
			if (objective != null && objective.getOwner() == group.getGroupId()) {
				return "Defend " + name;
			}
			return "Capture " + name;
		case ATTACK:
			return "Attack " + name;
		case DEFEND:
			return "Defend location";
		case ENGAGE:
			return "Search & Destroy";
		case RETREAT:
			return "Retreat";
		case REPAIR_AND_REFIT:
			return "Return to carrier (" + name + ")";
		}
		return "IDLE";
	}
	
	public FleetOrder(CombatGroup group, OrderType type) {
		this.group = group;
		this.type = type;
	}
	
	public FleetOrder(CombatGroup group, OrderType type, Vector2f destination) {
		this.group = group;
		this.type = type;
		this.destination = destination;
	}
	
	public FleetOrder(CombatGroup group, OrderType type, CombatFleetManager.DeployedMember deployedMember) {
		this.group = group;
		this.type = type;
		this.deployedMember = deployedMember;
	}
	
	public FleetOrder(CombatGroup group, OrderType type, BattleObjective objective) {
		this.group = group;
		this.type = type;
		this.objective = objective;
	}

	public OrderType getType() {
		return type;
	}

	public Vector2f getDestination() {
		return destination;
	}

	public CombatFleetManager.DeployedMember getDeployedMember() {
		return deployedMember;
	}

	public BattleObjective getObjective() {
		return objective;
	}
	
	public Vector2f getLocation() {
		// The target is taken in a fixed order: destination first, then member location, then
		// objective location, else null.
		if (destination != null) {
			return destination;
		}
		if (deployedMember != null) {
			return deployedMember.getLocation();
		}
		if (objective != null) {
			return objective.getLocation();
		}
		return null;
	}
	
	public enum OrderType {
		MOVE,
		CAPTURE,
		ATTACK,
		DEFEND,
		ENGAGE,
		RETREAT,
		REPAIR_AND_REFIT
	}
}
