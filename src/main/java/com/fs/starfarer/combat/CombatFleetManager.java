package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.ShipSpecRegistry;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * One side's ships in the battle: each deployed fleet member with its combat ship. A member whose ship has
 * left the battle (destroyed, its hulk gone) is dropped.
 */
public class CombatFleetManager {

	private static Logger log = Logger.getLogger(CombatFleetManager.class);

	/** A fleet member deployed into the battle, and its ship. */
	public static class DeployedMember {
		private FleetMember member;
		private Ship ship;

		public DeployedMember(FleetMember member, Ship ship) {
			this.member = member;
			this.ship = ship;
		}

		public FleetMember getMember() {
			return member;
		}

		public Ship getShip() {
			return ship;
		}

		public Vector2f getLocation() {
			return ship.getLocation();
		}

		public boolean isFighterWing() {
			return member.isFighterWing();
		}

		public int getOwner() {
			return ship.getOwner();
		}

		// HUD side (needed)
		/** Whether the member fights for the player's side without being the player's own. */
		public boolean isAlly() {
			return member.isAlly();
		}

		/** A fighter wing deployed as one member: its leader stands for it. */
		public DeployedMember(FleetMember member, com.fs.starfarer.combat.ai.CombatUnit unit) {
			this(member, unit.getLeader());
		}
	}

	private int owner;
	private List<DeployedMember> deployed = new ArrayList<DeployedMember>();

	public CombatFleetManager(int owner) {
		this.owner = owner;
	}

	public int getOwner() {
		return owner;
	}

	public List<DeployedMember> getDeployed() {
		return deployed;
	}

	public DeployedMember getDeployedFleetMember(Ship ship) {
		for (DeployedMember dm : deployed) {
			if (dm.getShip() == ship) return dm;
		}
		return null;
	}

	/**
	 * The deployed ships that can still fight.
	 */
	public List<Ship> getLiveShips() {
		List<Ship> ships = new ArrayList<Ship>();
		for (DeployedMember dm : deployed) {
			if (!dm.getShip().isHulk()) ships.add(dm.getShip());
		}
		return ships;
	}

	/**
	 * Builds a ship of a variant for this side and brings it into the battle at a place and facing, moving
	 * along its facing at the given speed.
	 */
	public DeployedMember spawnShipOrWing(String variantId, Vector2f location, float facing, float speed) {
		HullVariantSpec variant = ShipSpecRegistry.getVariant(variantId);
		FleetMember member = new FleetMember(owner, variant, FleetMemberType.SHIP);
		Ship ship = ShipFactory.createShip(variant, null, null, member);
		ship.getLocation().set(location);
		ship.setFacing(facing);
		ship.getVelocity().set((float) Math.cos(Math.toRadians(facing)) * speed, (float) Math.sin(Math.toRadians(facing)) * speed);
		DeployedMember dm = new DeployedMember(member, ship);
		deployed.add(dm);
		CombatEngine.getInstance().addObject(ship);
		log.info("Side " + owner + " deploys [" + ship.getName() + "], " + variantId);
		return dm;
	}

	/**
	 * Drops the members whose ships have left the battle.
	 */
	public void advance(float amount) {
		for (DeployedMember dm : new ArrayList<DeployedMember>(deployed)) {
			if (dm.getShip().isExpired()) {
				deployed.remove(dm);
				log.info("[" + dm.getShip().getName() + "] has left the battle");
			}
		}
	}

	// ship-AI side
	private com.fs.starfarer.combat.tasks.CombatTaskManager taskManager;
	private com.fs.starfarer.combat.tasks.CombatTaskManager allyTaskManager;

	/** The tasks and orders of this side's own ships, or of its allies' ships. */
	public com.fs.starfarer.combat.tasks.CombatTaskManager getTaskManager(boolean ally) {
		if (ally) {
			if (allyTaskManager == null) allyTaskManager = new com.fs.starfarer.combat.tasks.CombatTaskManager(this);
			return allyTaskManager;
		}
		if (taskManager == null) taskManager = new com.fs.starfarer.combat.tasks.CombatTaskManager(this);
		return taskManager;
	}

	/**
	 * The deployed member whose ship is nearest a point, skipping hulks; with fighters false, fighter
	 * wings are skipped too.
	 */
	public DeployedMember findClosestToLocation(Vector2f location, boolean fighters) {
		DeployedMember best = null;
		float bestDist = Float.MAX_VALUE;
		for (DeployedMember dm : deployed) {
			if (dm.getShip().isHulk()) continue;
			if (!fighters && dm.isFighterWing()) continue;
			float dist = com.fs.starfarer.prototype.Utils.getDistance(dm.getLocation(), location);
			if (dist < bestDist) {
				bestDist = dist;
				best = dm;
			}
		}
		return best;
	}

	/** The other side's deployed ships that this side can see: all of them, as the battle has no fog. */
	public List<DeployedMember> getSeenEnemies() {
		CombatFleetManager other = CombatEngine.getInstance().getFleetManager(1 - owner);
		List<DeployedMember> seen = new ArrayList<DeployedMember>();
		for (DeployedMember dm : other.getDeployed()) {
			if (!dm.getShip().isHulk()) seen.add(dm);
		}
		return seen;
	}
}
