/*
 * Holds a wing's state for the fighter AIs that query it. The leader is found again lazily in
 * getLeader, which every query about leadership, destruction and formation goes through, so a dead
 * leader is replaced the first time anyone asks. Members are only ever added: hulks stay in the
 * list and the queries skip them.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A fighter wing in combat: the fighters of one wing spec flying together for one side, led by one
 * of them, and the carrier they launched from when they did. When the leader is lost the next
 * member still flying leads; the wing is destroyed when none is left. The members keep formation
 * in a V behind the leader.
 */
public class CombatUnit {

	/** Distance between neighbouring places in the formation. */
	public static final float FORMATION_SPACING = 60f;

	private FighterWingSpec spec;
	private int owner;
	private float cr;
	private Ship sourceShip;
	private Ship leader;
	/**
	 * List order sets both the order of succession and the formation slots.
	 */
	private List<Ship> members = new ArrayList<Ship>();

	/**
	 * @param cr the combat readiness the wing's fighters fly at
	 */
	public CombatUnit(FighterWingSpec spec, int owner, float cr) {
		this.spec = spec;
		this.owner = owner;
		this.cr = cr;
	}

	public FighterWingSpec getSpec() {
		return spec;
	}

	public int getOwner() {
		return owner;
	}

	public float getCR() {
		return cr;
	}

	/** The carrier the wing launched from, or null for a wing that came on its own. */
	public Ship getSourceShip() {
		return sourceShip;
	}

	public void setSourceShip(Ship sourceShip) {
		this.sourceShip = sourceShip;
	}

	public List<Ship> getMembers() {
		return members;
	}

	public void addMember(Ship ship) {
		members.add(ship);
	}

	public void setLeader(Ship leader) {
		this.leader = leader;
	}

	/** The leader while it flies, else the first member still flying, or null. */
	public Ship getLeader() {
		if (leader != null && !leader.isHulk()) return leader;
		for (Ship member : members) {
			if (!member.isHulk()) {
				// The first living member in list order is stored, so it stays leader until it too
				// becomes a hulk.
				leader = member;
				return member;
			}
		}
		return null;
	}

	public boolean isLeader(Ship ship) {
		return ship != null && ship == getLeader();
	}

	public boolean isDestroyed() {
		return getLeader() == null;
	}

	/** How far from its carrier the wing operates; 0 for no limit. */
	public float getRange() {
		return spec.getRange();
	}

	public boolean isCarrierAlive() {
		return sourceShip != null && !sourceShip.isHulk();
	}

	/** A fighter badly hurt needs to land on its carrier to be repaired. */
	public boolean fighterNeedsRefit(Ship fighter) {
		// Strict threshold: a fighter at 0.25 hull needs a refit, one at exactly 0.3 does not.
		return fighter.getHullLevel() < 0.3f;
	}

	/**
	 * A member's place in the formation: the members after the leader alternate right and left of
	 * it, each pair a step farther back. With exact false the place is led by the leader's motion
	 * over a second, where the member should steer to keep up.
	 */
	public Vector2f getDesiredLocationFor(Ship member, boolean exact) {
		Ship lead = getLeader();
		// With no leader, or for the leader itself, the place is the ship's own location.
		if (lead == null || lead == member) return new Vector2f(member.getLocation());
		// Index counts living followers up to and including this member, so slots close up as
		// fighters die.
		int index = 0;
		for (Ship m : members) {
			if (m == lead || m.isHulk()) continue;
			index++;
			if (m == member) break;
		}
		// Indices 1 and 2 share rank 1, indices 3 and 4 rank 2. For example, index 3 gives rank 2
		// and side -1, so the offset is (-120, -120) before rotation.
		int rank = (index + 1) / 2;
		float side = index % 2 == 1 ? -1f : 1f;
		// The offset is laid out with back along -x, then rotated by the leader's facing.
		Vector2f offset = Utils.rotate(new Vector2f(-rank * FORMATION_SPACING, side * rank * FORMATION_SPACING), lead.getFacing());
		Vector2f place = Vector2f.add(lead.getLocation(), offset, new Vector2f());
		// Velocity is per second, so adding it puts the place where the leader will be a second
		// from now.
		if (!exact) Vector2f.add(place, lead.getVelocity(), place);
		return place;
	}
}
