/*
 * Each frame advance counts down the target lock and takes an ordered target at once. On the first
 * call and then whenever the tracker reports an elapsed interval, it rebuilds the threat list and
 * chooses a target again, putting an ordered target back afterwards so the choice cannot override
 * it. The threat queries read the list built by the last assessment, while evaluate and
 * findFallbackFor compute their values afresh. findFor reads the candidates from the last choice.
 * This class only stores the hold flag, which callers set.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * One ship's view of the enemies around it: which of them threaten it (each with the range it
 * fights at, the damage it deals and how soon it can open fire), how badly it is threatened
 * overall, and which enemy it has chosen to attack. The threats are re-assessed a few times a
 * second; the chosen target is kept for a while before another is preferred.
 */
public class TargetContext {

	/** How far beyond its own range an enemy still counts as a threat. */
	public static final float THREAT_MARGIN = 1000f;
	/** Seconds a chosen target is kept before a better one may replace it. */
	public static final float TARGET_LOCK_TIME = 5f;
	/** Seconds given for a threat that is not closing in. */
	public static final float NOT_CLOSING = 900f;

	/** An enemy that can bring its guns to bear on the ship. */
	public static class Threat {
		private Ship ship;
		private float standoffRange;
		private float damage;
		private float deadline;

		public Threat(Ship ship, float standoffRange, float damage, float deadline) {
			this.ship = ship;
			this.standoffRange = standoffRange;
			this.damage = damage;
			this.deadline = deadline;
		}

		public Ship getShip() {
			return ship;
		}

		/** The range the enemy fights at: the reach of its longest weapon. */
		public float getStandoffRange() {
			return standoffRange;
		}

		/** The damage per second its weapons deal. */
		public float getDamage() {
			return damage;
		}

		/** Seconds until it can open fire; 0 when it already can. */
		public float getDeadline() {
			return deadline;
		}

		public void setDeadline(float deadline) {
			this.deadline = deadline;
		}
	}

	/** The chosen target. */
	public static class Target {
		private Ship ship;

		public Target(Ship ship) {
			this.ship = ship;
		}

		public Ship getShip() {
			return ship;
		}
	}

	/** An enemy weighed as a possible target; the lower the cost, the better the target. */
	public static class Candidate {
		private Ship ship;
		private float cost;

		public Candidate(Ship ship, float cost) {
			this.ship = ship;
			this.cost = cost;
		}

		public Ship getShip() {
			return ship;
		}

		public float getCost() {
			return cost;
		}
	}

	private Ship ship;
	private IntervalTracker interval = new IntervalTracker(0.25f, 0.5f);
	private List<Threat> threats = new ArrayList<Threat>();
	private List<Candidate> candidates = new ArrayList<Candidate>();
	private Target target;
	/**
	 * Seconds left on the target lock; at 0 chooseTarget may switch targets freely.
	 */
	private float timeLeft = 0f;
	private float threatLevel = 0f;
	/**
	 * No limit until a caller sets one; only target choice uses it, not the threat list.
	 */
	private float maxTargetRange = Float.MAX_VALUE;
	private boolean orderedToHold = false;
	/**
	 * Makes the first advance assess at once instead of waiting for the first interval.
	 */
	private boolean first = true;

	public TargetContext(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Counts the target lock down and, every interval, re-assesses the threats and the target. A
	 * target given by orders is taken at once and kept.
	 */
	public void advance(float amount, Ship orderedTarget) {
		timeLeft = Math.max(0f, timeLeft - amount);
		// A target that died, left the battle or became untargetable is dropped at once, not at
		// the next interval, and its lock goes with it.
		if (target != null && !isValidTarget(target.getShip())) {
			target = null;
			timeLeft = 0f;
		}
		// A valid ordered target that is not already the target replaces it with a full lock; the
		// same ordered target is not locked again every frame.
		if (orderedTarget != null && isValidTarget(orderedTarget) &&
				(target == null || target.getShip() != orderedTarget)) {
			target = new Target(orderedTarget);
			timeLeft = TARGET_LOCK_TIME;
		}
		interval.advance(amount);
		if (!first && !interval.intervalElapsed()) return;
		first = false;
		assessThreats();
		// Remembered before chooseTarget, which may replace or clear the target.
		Target ordered = orderedTarget != null && target != null && target.getShip() == orderedTarget ? target : null;
		chooseTarget();
		// The ordered target survives even when chooseTarget found no candidate or preferred
		// another.
		if (ordered != null) target = ordered;
	}

	private boolean isValidTarget(Ship other) {
		return other != null && !other.isHulk() && other.getOwner() != ship.getOwner() && other.getOwner() != 100 &&
				!other.isShuttlePod() && other.isTargetable() &&
				CombatEngine.getInstance().getObjects().getList(Ship.class).contains(other);
	}

	private void assessThreats() {
		threats.clear();
		threatLevel = 0f;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			// Noncombat ships are never threats, but they can still be targets.
			if (!isValidTarget(other) || other.isNonCombat(false)) continue;
			Threat threat = evaluate(other);
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			float radii = ship.getCollisionRadius() + other.getCollisionRadius();
			// For example, with a standoff range of 800, an edge-to-edge gap of 1900 is dropped
			// and one of 1700 is kept.
			if (dist - radii > threat.getStandoffRange() + THREAT_MARGIN) continue;
			threats.add(threat);
			// Only threats already in firing range add to the level; approaching ones are listed
			// but add nothing.
			if (threat.getDeadline() <= 0) threatLevel += ShipTargeting.computeShipWeight(other, true);
		}
	}

	/**
	 * Weighs every enemy within reach that the ship's side sees through the fog and picks the
	 * cheapest: nearness counts most, an enemy that is overloaded, venting or high on flux is
	 * cheaper, and the current target is kept while its lock lasts.
	 */
	private void chooseTarget() {
		candidates.clear();
		Candidate best = null;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			// A candidate must be visible to the ship's side; threats need not be.
			if (!isValidTarget(other) || !ShipTargeting.isEntityVisibleToFleet(ship.getOwner(), other)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > maxTargetRange) continue;
			Candidate c = findFallbackFor(other);
			candidates.add(c);
			if (best == null || c.getCost() < best.getCost()) best = c;
		}
		// Having no candidate clears the target even while it is locked.
		if (best == null) {
			target = null;
			return;
		}
		// A locked target is kept while it is still among the candidates just rebuilt.
		if (target != null && timeLeft > 0 && findFor(target.getShip()) != null) return;
		if (target == null || target.getShip() != best.getShip()) {
			Candidate current = target == null ? null : findFor(target.getShip());
			// a new target must be clearly better than the current one
			if (current == null || best.getCost() < current.getCost() * 0.75f) {
				target = new Target(best.getShip());
				timeLeft = TARGET_LOCK_TIME;
			}
		}
	}

	/**
	 * What it would cost the ship to attack an enemy: its distance, less for a vulnerable or
	 * smaller enemy, more for one out of reach under its phase cloak.
	 */
	private float computeCost(Ship other) {
		float cost = Utils.getDistance(ship.getLocation(), other.getLocation());
		// For example, an enemy 2000 away that is venting, at flux 0.5, with a smaller hull costs
		// 2000 × 0.5 × 0.85 × 0.9 = 765.
		if (other.getFluxTracker().isOverloadedOrVenting()) cost *= 0.5f;
		if (other.isPhased()) cost *= 3f;
		cost *= 1f - other.getFluxLevel() * 0.3f;
		if (other.getHullSize().ordinal() < ship.getHullSize().ordinal()) cost *= 0.9f;
		// The current target's 20% discount adds to the 0.75 margin needed to switch.
		if (target != null && target.getShip() == other) cost *= 0.8f;
		return cost;
	}

	/**
	 * The enemy as a threat to this ship, whether or not it is in the threat list: the range it
	 * fights at, its damage per second, and how soon it can open fire at its closing speed.
	 */
	public Threat evaluate(Ship other) {
		float range = 0f;
		float damage = 0f;
		// Range is the longest usable weapon's range and damage is the sum of their DPS; with no
		// usable weapons both are 0.
		for (ShipWeapon w : other.getUsableWeapons()) {
			range = Math.max(range, w.getRange());
			damage += w.getDerivedStats().getDps();
		}
		float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
		// The gap left before the enemy's longest weapon reaches the ship's edge.
		float gap = dist - ship.getCollisionRadius() - other.getCollisionRadius() - range;
		float deadline = 0f;
		if (gap > 0) {
			// Taking the larger of the two counts an enemy with a higher top speed as closing even
			// when the gap is not shrinking now.
			float closing = Math.max(ShipTargeting.getClosingSpeed(ship, other), other.getMaxSpeed() - ship.getMaxSpeed());
			// For example, a gap of 600 closing at 200/s gives 3 s; when nothing closes,
			// NOT_CLOSING is used.
			deadline = closing > 0 ? gap / closing : NOT_CLOSING;
		}
		return new Threat(other, range, damage, deadline);
	}

	public List<Threat> getThreats() {
		return threats;
	}

	/** The ship's entry in the threat list, or null if it is not a threat. */
	public Threat findThreat(Ship other) {
		for (Threat t : threats) {
			if (t.getShip() == other) return t;
		}
		return null;
	}

	/** The threat that would hurt most soonest: the highest damage among those able to fire now. */
	public Ship getThreatTarget() {
		Threat best = null;
		for (Threat t : threats) {
			if (t.getDeadline() > 0) continue;
			// Strict comparison keeps the first of equal damage.
			if (best == null || t.getDamage() > best.getDamage()) best = t;
		}
		return best == null ? null : best.getShip();
	}

	/** The summed weight of the enemies able to fire on the ship now; 0 when none can. */
	public float getThreatLevel() {
		return threatLevel;
	}

	public Target getTarget() {
		return target;
	}

	/** Seconds the current target is still kept before another may replace it. */
	public float getTimeLeft() {
		return timeLeft;
	}

	/** Whether the ship is engaging: it has a target within reach of its threats or its own guns. */
	public boolean isActive() {
		if (target == null) return false;
		Threat t = evaluate(target.getShip());
		// Active when the target can fire on the ship now, or when it is in the threat list at
		// all.
		return t.getDeadline() <= 0 || findThreat(target.getShip()) != null;
	}

	/** The enemy as weighed in the last target choice, or null if it was not among them. */
	public Candidate findFor(Ship other) {
		if (other == null) return null;
		for (Candidate c : candidates) {
			if (c.getShip() == other) return c;
		}
		return null;
	}

	/** The enemy weighed now, whether or not it was among the last choice's candidates. */
	public Candidate findFallbackFor(Ship other) {
		if (other == null) return null;
		return new Candidate(other, computeCost(other));
	}

	public void setMaxTargetRange(float maxTargetRange) {
		this.maxTargetRange = maxTargetRange;
	}

	public boolean isUnderAttack() {
		// The ship also counts as under attack for 2 s after it last took damage, even with no
		// threat in firing range.
		return getThreatTarget() != null || ship.getSinceLastDamageTaken() < 2f;
	}

	/** Threatened while hurt or near overload. */
	public boolean isUrgent() {
		return isUnderAttack() && (ship.getHullLevel() < 0.4f || ship.getFluxLevel() > 0.9f);
	}

	/** No enemy can fire on the ship within the next few seconds. */
	public boolean isSafe() {
		for (Threat t : threats) {
			// Any threat able to fire within 3 s makes the ship unsafe; an empty list is safe.
			if (t.getDeadline() < 3f) return false;
		}
		return true;
	}

	/** Safe, and no threat can reach firing range before a vent would be over. */
	public boolean isSafeToVent() {
		float ventTime = ship.getFluxTracker().getTimeToVent();
		for (Threat t : threats) {
			// For example, a 4 s vent needs every threat to be at least 5 s from firing.
			if (t.getDeadline() < ventTime + 1f) return false;
		}
		return true;
	}

	/** The threats around the ship outweigh its side's ships nearby. */
	public boolean isOutnumbered() {
		float enemy = 0f;
		for (Threat t : threats) {
			enemy += ShipTargeting.computeShipWeight(t.getShip(), true);
		}
		// Friendly strength in a full circle of radius 2000 around the ship, plus the ship's own
		// weight.
		float friendly = ShipTargeting.getFriendlyStrengthInArcAt(ship, ship.getLocation(), 0f, 360f, 2000f, true, true) +
				ShipTargeting.computeShipWeight(ship, true);
		// For example, 10 friendly against 16 enemy is outnumbered, while 10 against 15 is not.
		return enemy > friendly * 1.5f;
	}

	/** Whether to fight rather than keep to orders: the target is in reach, or the ship is under attack. */
	public boolean isOkToEngageAnyway() {
		return isActive() || isUnderAttack();
	}

	public boolean isOrderedToHold() {
		return orderedToHold;
	}

	public void setOrderedToHold(boolean orderedToHold) {
		this.orderedToHold = orderedToHold;
	}
}
