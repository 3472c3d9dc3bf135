/*
 * Keeps, for each formation leader, ten left and ten right slots at angles beside the leader, and
 * hands them out to followers. advance marks every group stale each frame, so computeSlots
 * recomputes the angles at most once per frame and leader on first use. allocateSlot places each
 * follower at growing distances along those angles. Assignments persist across frames because
 * later recomputes only change the angles.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.CombatFleetManager.DeployedMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.ai.ShipTargeting.ManeuverTarget;
import com.fs.starfarer.combat.ai.ShipTargeting.Side;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class FormationSlots {
	public static final int SLOT_COUNT = 10;
	private CombatFleetManager fleetManager;
	/** Map<DeployedMember,SlotGroup>*/
	private Map<DeployedMember,SlotGroup> fleetSlots = new HashMap<DeployedMember,SlotGroup>();
	

	public FormationSlots(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
	}

	public void advance(float amount) {
		// Only marks groups stale; angles are recomputed lazily by the next computeSlots for that
		// leader.
		for (SlotGroup slGroup : fleetSlots.values()) {
			slGroup.computed = false;
		}
	}
	
	/**
	 * Computes formation slots for this DeployedMember, which is assumed to be a leader.
	 */
	public SlotGroup computeSlots(DeployedMember member) {
		SlotGroup slotsGroup = getSlotGroup(member);

		// A null leader gets an empty, uncomputed group, so allocateSlot then returns null.
		if (slotsGroup.computed || member == null) {
			return slotsGroup;
		}
		
		Side side = Side.POSITIVE;
		
		ManeuverTarget ownTarget1 = ShipTargeting.computeManeuverTarget(member.getShip(), side, true, null);
		ManeuverTarget ownTarget2 = ShipTargeting.computeManeuverTarget(member.getShip(), Side.NEGATIVE, true, null);
		
		Ship ownShip = member.getShip();
		
		// The base heading is the ship's facing. Above speed 10 its direction of travel replaces
		// it, and the bearing to the nearest visible enemy within 10000 overrides both.
		float facing = ownShip.getFacing();
		if (ownShip.getVelocity().length() > 10) {
			facing = Utils.getAngle(ownShip.getVelocity());
		}
		Ship target = ShipTargeting.findNearestEnemyFromShip(ownShip, 10000f);
		if (target != null && CombatEngine.getInstance().getFogOfWar(ownShip.getOriginalOwner()).isVisible(target)) {
			facing = Utils.getAngle(ownShip.getLocation(), target.getLocation());
		}
		
		float angle1 = facing - 90f; 
		float angle2 = facing + 90f;
		
		if (ownTarget1 != null) {
			angle1 = Utils.getAngle(ownShip.getLocation(), ownTarget1.getTarget().getLocation()) - 90f;
		}
		if (ownTarget2 != null) {
			angle2 = Utils.getAngle(ownShip.getLocation(), ownTarget2.getTarget().getLocation()) + 90f;
		}
		
		// Sides closer than 40 degrees are pushed apart by half the shortfall each; for example, a
		// spread of 30 moves each angle by 5.
		float actualSpread = Utils.angleDifference(angle1, angle2);
		float minSpread = 40f;
		if (actualSpread < minSpread) {
			float direction = Utils.getTurnDirection(angle2, angle1, 0f, 360f);
			angle2 = angle2 - direction * (minSpread - actualSpread) * 0.5f;
			angle1 = angle1 + direction * (minSpread - actualSpread) * 0.5f;
		}
		
		
		// Slots are created once per leader; later calls only update their angles, so existing
		// assignments stay in place.
		if (slotsGroup.leftSlots.isEmpty()) {
			for (int i = 0; i < SLOT_COUNT; i++) {
				Slot sl1 = new Slot(angle1, i);
				Slot sl2 = new Slot(angle2, i);
				slotsGroup.leftSlots.add(sl1);
				slotsGroup.rightSlots.add(sl2);
			}
		} else {
			for (int i = 0; i < SLOT_COUNT; i++) {
				Slot sl1 = slotsGroup.leftSlots.get(i);
				Slot sl2 = slotsGroup.rightSlots.get(i);
				sl1.angle = angle1;
				sl2.angle = angle2;
			}
		}
		slotsGroup.computed = true;
		return slotsGroup;
	}

	/***
	 * Allocates a slot next to the leader for the specified member; returns null if none is found.
	 */
	public Slot allocateSlot(DeployedMember member, DeployedMember leader) {
		SlotGroup slotsGroup = computeSlots(leader);		
		if (slotsGroup.rightSlots.isEmpty()) return null;
		
		// The first pass frees this member's previous slot and any slot whose member is no longer
		// deployed, so a member never holds two slots.
		for (int i = 0; i < SLOT_COUNT; i++) {
			Slot slot1 = slotsGroup.leftSlots.get(i);
			if (slot1.assignedMember == member) {
				slot1.assignedMember = null;
			} else if (slot1.assignedMember != null) {
				if (fleetManager.getDeployedFleetMember(slot1.assignedMember.getShip()) == null) {
					slot1.assignedMember = null;
				}
			}
			
			Slot slot2 = slotsGroup.rightSlots.get(i);
			if (slot2.assignedMember == member) {
				slot2.assignedMember = null;
			} else if (slot2.assignedMember != null) {
				if (fleetManager.getDeployedFleetMember(slot2.assignedMember.getShip()) == null) {
					slot2.assignedMember = null;
				}
			}
		}

		// Each row's radius adds 450 plus the occupant's or newcomer's collision radius to the
		// previous row's. Example: leader radius 100 and member radius 50 put the first free left
		// slot at 600.
		float distance = 450f;
		float radius1 = leader.getShip().getCollisionRadius();
		float radius2 = leader.getShip().getCollisionRadius();
		
		// Twenty steps wrap over the ten rows twice; radii keep growing, so the second lap places
		// slots further out. The left slot of a row is preferred.
		for (int i = 0; i < 2 * SLOT_COUNT; i++) {
			int idx = i % SLOT_COUNT;
			
			Slot slot1 = slotsGroup.leftSlots.get(idx);
			if (slot1.assignedMember == null) {
				radius1 = radius1 + distance + member.getShip().getCollisionRadius();
				slot1.radius = radius1;
				slot1.offset = distance + 100f * slot1.index + 100f;
				slot1.offset = distance;
				
				Vector2f pos = Utils.getUnitVector(slot1.angle);
				pos.scale(slot1.radius);
				Vector2f.add(leader.getLocation(), pos, pos);
				
				// A position near an allied ship is skipped, except for fighter wings, which take
				// it anyway.
				if (!member.isFighterWing() && idx < SLOT_COUNT && ShipTargeting.hasAlliedShipNear(member.getShip(), pos)) {
					// position is blocked, keep looking
				} else {
					slot1.position = pos;
					slot1.assignedMember = member;
					return slot1;					
				}
			} else {
				radius1 = radius1 + distance + slot1.assignedMember.getShip().getCollisionRadius();
				
				// the right slot of a row is only tried once its left slot is taken
				Slot slot2 = slotsGroup.rightSlots.get(idx);
				if (slot2.assignedMember == null) {
					radius2 = radius2 + distance + member.getShip().getCollisionRadius();
					slot2.radius = radius2;
					slot2.offset = distance + 100f * slot2.index + 100f;
					slot2.offset = distance;
					
					Vector2f pos = Utils.getUnitVector(slot2.angle);
					pos.scale(slot2.radius);
					Vector2f.add(leader.getLocation(), pos, pos);
					
					if (!member.isFighterWing() && idx < SLOT_COUNT && ShipTargeting.hasAlliedShipNear(member.getShip(), pos)) {
						// position is blocked, keep looking
					} else {
						slot2.position = pos;
						slot2.assignedMember = member;
						return slot2;					
					}
				} else {
					radius2 = radius2 + distance + slot2.assignedMember.getShip().getCollisionRadius();
				}
			}
		}
		
		// Null means every slot was taken or blocked.
		return null;
	}

	

	/**
	 * Creates and stores an empty group on first request, so callers never get null here.
	 */
	public SlotGroup getSlotGroup(DeployedMember member) {
		SlotGroup slotsGroup = fleetSlots.get(member);
		
		if (slotsGroup == null) {
			slotsGroup = new SlotGroup();
			fleetSlots.put(member, slotsGroup);
		}
		return slotsGroup;
	}
	
	public SlotGroup getSlotGroupOf(Ship ship) {
		DeployedMember member = fleetManager.getDeployedFleetMember(ship);
		if (member == null) return null;
		return getSlotGroup(member);
	}
	
	public static class Slot {
		/** angle of the slot relative to the leader */
		public float angle;
		/** distance of the slot from the leader */
		public float radius;
		/**
		 * Row number, counted outward from the leader.
		 */
		public int index;
		public float offset;
		public Vector2f position = new Vector2f();
		/** member assigned to this slot */
		public DeployedMember assignedMember;
		
		public Slot(float angle, int index) {
			this.angle = angle;
			this.index = index;
		}
	}
	
	public static class SlotGroup {
		public DeployedMember owner;
		/**
		 * False after advance until computeSlots refreshes the angles.
		 */
		public boolean computed = false;
		public List<Slot> leftSlots = new ArrayList<Slot>();
		public List<Slot> rightSlots = new ArrayList<Slot>();
	}
}
