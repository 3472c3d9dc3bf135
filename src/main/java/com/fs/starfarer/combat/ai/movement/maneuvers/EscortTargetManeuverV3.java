/*
 * Each frame this works out a station for the ship beside the ship it escorts, passes it to
 * moveTo, and then chooses a facing. The first station lies getRange() out from the escorted ship,
 * toward its nearest enemy within 3000 units or else astern of it. A formation slot from the
 * side's fleet manager replaces that station. For a fighter whose wing leader is the escorted
 * ship, the wing's position replaces both. The ship faces the enemy when it is close, matches the
 * escorted ship's facing once on station, and otherwise faces along its heading. The maneuver
 * lasts until the escorted ship is a hulk.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.FormationSlots;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.ShipAutopilot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps the ship beside another it escorts: a fighter escorting its wing's leader keeps its place
 * in the wing's formation; a ship takes the formation slot its side gives it beside a deployed
 * leader, or else station between the escorted ship and the nearest enemy (behind it when
 * no enemy is about), just clear of it, and faces the enemy it is shielding it from, so its guns
 * cover the escorted ship.
 */
public class EscortTargetManeuverV3 extends BaseManeuver {

	/** Clearance kept between the escort and the escorted ship. */
	public static final float STATION_GAP = 150f;

	private Ship escortTarget;
	private AttackAIModule attackModule;
	private ShipAutopilot autopilot;

	public EscortTargetManeuverV3(Ship ship, Ship escortTarget, AttackAIModule attackModule, ShipAutopilot autopilot,
			ManeuverController.AIContext context) {
		super(ship, context);
		this.escortTarget = escortTarget;
		this.attackModule = attackModule;
		this.autopilot = autopilot;
	}

	public CombatEntity getEscortTarget() {
		return escortTarget;
	}

	public float getRange() {
		// With radii of 100 and 50, the station is 100 + 50 + 150 = 300 units from the escorted
		// ship's centre, which leaves a 150-unit gap between the hulls.
		return escortTarget.getCollisionRadius() + ship.getCollisionRadius() + STATION_GAP;
	}

	public float getStandoffRange() {
		return attackModule.getAttackRange();
	}

	public void advance(float dt) {
		// The search starts from the escorted ship rather than the escort, so the station falls on
		// the side the threat comes from. It gives null when no enemy is within 3000 units.
		Ship enemy = ShipTargeting.findNearestEnemyFromShip(escortTarget, 3000f);
		Vector2f dir;
		if (enemy != null) {
			dir = Utils.getDirection(escortTarget.getLocation(), enemy.getLocation());
		} else {
			// Facing plus 180 degrees points straight astern of the escorted ship.
			dir = Utils.getUnitVector(escortTarget.getFacing() + 180f);
		}
		Vector2f station = new Vector2f(dir);
		station.scale(getRange());
		Vector2f.add(station, escortTarget.getLocation(), station);
		// a deployed ship escorting a deployed leader flies to the slot its side's formation gives it
		CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOwner());
		DeployedMember self = fm.getDeployedFleetMember(ship), leader = fm.getDeployedFleetMember(escortTarget);
		// A slot is asked for only when both ships are deployed members; otherwise the computed
		// station stands.
		FormationSlots.Slot slot = self != null && leader != null ? fm.getFormationSlots().allocateSlot(self, leader) : null;
		if (slot != null) station = slot.position;
		// This check comes last, so a fighter's wing position wins over any slot or computed
		// station.
		if (ship.getWing() != null && ship.getWing().isLeader(escortTarget)) station = ship.getWing().getDesiredLocationFor(ship, false);
		moveTo(station, 50f);
		autopilot.trackEntity(escortTarget);
		// Within twice the attack range the escort turns on the enemy; with an attack range of
		// 800, that happens inside 1600 units.
		if (enemy != null && Utils.getDistance(ship.getLocation(), enemy.getLocation()) < attackModule.getAttackRange() * 2f) {
			face(enemy.getLocation());
		} else if (Utils.getDistance(ship.getLocation(), station) < 200f) {
			autopilot.setDesiredFacing(escortTarget.getFacing());
		} else {
			faceAlongHeading();
		}
	}

	public boolean isManeuvering() {
		return !escortTarget.isHulk();
	}

	public CombatEntity getAIState() {
		return escortTarget;
	}
}
