/*
 * evaluate scans every ship in the engine and caches its results in fields. The threat, danger and
 * time getters and isSystemActive re-run the scan at most once per engine time stamp, but only
 * after setEvaluating(true). getBestScore, isFavorable and getTimeToSafety just return what the
 * last evaluate left. Callers set the window, the flags and the system state before calling
 * evaluate.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.prototype.Utils;

/**
 * Weighs the danger the enemies around one ship pose over a window of time, counting the weapons
 * whose arcs cover the ship: the damage per second of those that can open fire within the window (a vent's length, or the delay until a system is
 * ready again), the damage they would deal in it, and how soon the first can fire. With tracking
 * on, an enemy's own vent or overload delays it; with targeting on it also judges whether the
 * fight with the ship's target is going its way.
 */
public class AIEvaluator {

	/** Picks which enemies count in hasMatchWithin; the plain filter takes every enemy ship. */
	public static class Filter {
		/**
		 * Returns true for every ship; hasMatchWithin still drops friends, hulks and shuttle pods
		 * on its own.
		 */
		public boolean accepts(Ship enemy) {
			return true;
		}
	}

	/** Seconds given when no enemy is closing in. */
	public static final float NEVER = 1000f;
	/** The share of its hull the danger must come to for the defensive system to be called for. */
	public static final float SYSTEM_ON_SHARE = 0.5f;
	/** The share it must fall under, once the system is up, for it to be let down. */
	public static final float SYSTEM_OFF_SHARE = 0.35f;

	private Ship ship;
	private ShipwideAIFlags flags;
	private float range;
	private boolean targetingEnabled = false;
	private boolean trackingEnabled = false;
	/**
	 * Off by default, so the getters return stale cached values until setEvaluating(true) is
	 * called.
	 */
	private boolean evaluating = false;
	private boolean systemActive = false;
	private float ventTime = 0f;
	private float delay = 0f;

	/**
	 * Engine time of the last evaluate. Starting at -1 means it differs from any elapsed time, so
	 * the first stale check scans.
	 */
	private float evaluatedAt = -1f;
	private float bestScore = 0f;
	private float threatLevel = 0f;
	private float dangerValue = 0f;
	private float timeRemaining = NEVER;
	private float timeToSafety = 0f;
	private boolean favorable = false;

	public AIEvaluator(Ship ship) {
		this(ship, null);
	}

	public AIEvaluator(Ship ship, ShipwideAIFlags flags) {
		this(ship, flags, 3000);
	}

	/**
	 * @param range how far out enemies are considered
	 */
	public AIEvaluator(Ship ship, ShipwideAIFlags flags, int range) {
		this.ship = ship;
		this.flags = flags;
		this.range = range;
	}

	public void setTargetingEnabled(boolean targetingEnabled) {
		this.targetingEnabled = targetingEnabled;
	}

	public void setTrackingEnabled(boolean trackingEnabled) {
		this.trackingEnabled = trackingEnabled;
	}

	/** The window the danger is weighed over when a vent is being considered. */
	public void setVentTime(float ventTime) {
		this.ventTime = ventTime;
	}

	/** The window the danger is weighed over otherwise: seconds until the ship's defence is ready again. */
	public void setDelay(float delay) {
		this.delay = delay;
	}

	public void setEvaluating(boolean evaluating) {
		this.evaluating = evaluating;
	}

	/** Tells the evaluator whether the ship's defensive system (shield, phase cloak) is up now. */
	public void setSystemActive(boolean systemActive) {
		this.systemActive = systemActive;
	}

	/**
	 * Whether the danger calls for the ship's defensive system: the enemies could deal more than a
	 * share of its hull in the window. Once the system is up it is kept up until the danger falls
	 * clearly below that.
	 */
	public boolean isSystemActive() {
		evaluateIfStale();
		// With 1000 hitpoints, the system is called for above 500 danger while it is down. Once it
		// is up, it stays called for until danger drops to 350 or less.
		float share = systemActive ? SYSTEM_OFF_SHARE : SYSTEM_ON_SHARE;
		return dangerValue > ship.getHitpoints() * share;
	}

	/**
	 * Weighs the enemies within range: for each, how soon it can fire on the ship (its weapons'
	 * reach against the gap, at its closing speed) and the damage it deals.
	 */
	public void evaluate() {
		evaluatedAt = CombatEngine.getInstance().getTotalElapsedTime();
		// With ventTime and delay both zero, only enemies already in reach at time 0 add dps and
		// burst. dangerValue gains nothing then, since window - time is 0.
		float window = Math.max(ventTime, delay);
		bestScore = 0f;
		threatLevel = 0f;
		dangerValue = 0f;
		timeRemaining = NEVER;
		timeToSafety = 0f;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			// Friends, owner 100, hulks, shuttle pods and non-combat ships are skipped before any
			// distance work.
			if (other.getOwner() == ship.getOwner() || other.getOwner() == 100 || other.isHulk() ||
					other.isShuttlePod() || other.isNonCombat(false)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > range) continue;
			float reach = 0f, dps = 0f, burst = 0f;
			for (ShipWeapon w : other.getUsableWeapons()) {
				// only the weapons whose arc covers the ship can bring their fire to bear
				if (w.distanceFromArc(ship.getLocation()) > 0) continue;
				// reach is the longest in-arc range. Burst takes, per weapon, the larger of burst
				// damage and one shot's damage.
				reach = Math.max(reach, w.getRange());
				dps += w.getDerivedStats().getDps();
				burst += Math.max(w.getDerivedStats().getBurstDamage(), w.getDerivedStats().getDamagePerShot());
			}
			// An enemy with no weapon covering the ship adds nothing and does not lower
			// timeRemaining.
			if (reach <= 0) continue;
			// gap is the edge-to-edge distance left beyond the longest in-arc weapon's reach; zero
			// or less means the enemy can fire now.
			float gap = dist - ship.getCollisionRadius() - other.getCollisionRadius() - reach;
			float time = 0f;
			if (gap > 0) {
				// Taking the larger of measured closing speed and the top-speed difference counts
				// a faster enemy as closing even while it draws away. Example: gap 600 at closing
				// 200 gives 3 seconds; zero or negative closing gives NEVER.
				float closing = Math.max(ShipTargeting.getClosingSpeed(ship, other), other.getMaxSpeed() - ship.getMaxSpeed());
				time = closing > 0 ? gap / closing : NEVER;
			}
			// A venting or overloaded enemy cannot fire until that ends, so the time it has left
			// is added.
			if (trackingEnabled) time += ShipTargeting.getVentOrOverloadTime(other);
			timeRemaining = Math.min(timeRemaining, time);
			if (time <= window) {
				bestScore += dps;
				threatLevel += burst;
				// Example: with window 5, time 2 and dps 100, dangerValue gains 300.
				dangerValue += dps * (window - time);
			}
			// Keeps the slowest escape among enemies in reach now. Flooring speed at 1 keeps the
			// division finite; gap -300 at speed 150 takes 2 seconds.
			if (gap <= 0) {
				// backing out of its reach at the ship's own top speed
				timeToSafety = Math.max(timeToSafety, -gap / Math.max(1f, ship.getMaxSpeed()));
			}
		}
		if (targetingEnabled) {
			Ship target = ship.getShipTarget();
			// Hotter means a flux level more than 0.2 above the ship's own, for example 0.7
			// against 0.4.
			favorable = target != null && !target.isHulk() &&
					(target.getFluxTracker().isOverloadedOrVenting() || target.getFluxLevel() > ship.getFluxLevel() + 0.2f);
		} else {
			favorable = false;
		}
	}

	private void evaluateIfStale() {
		// Repeated getter calls in one frame share a single scan because the engine time stamp is
		// unchanged.
		if (evaluating && evaluatedAt != CombatEngine.getInstance().getTotalElapsedTime()) evaluate();
	}

	/** The damage per second of the enemies that can open fire within the window. */
	public float getBestScore() {
		return bestScore;
	}

	/** Whether the fight with the target is going the ship's way: the target is overloaded, venting or hotter. */
	public boolean isFavorable() {
		return favorable;
	}

	/** Seconds the ship needs to back out of reach of every enemy that can fire on it now. */
	public float getTimeToSafety() {
		return timeToSafety;
	}

	/** The damage the enemies within reach in the window can deal in one volley. */
	public float getThreatLevel() {
		evaluateIfStale();
		return threatLevel;
	}

	/** The damage the enemies would deal over the rest of the window. */
	public float getDangerValue() {
		evaluateIfStale();
		return dangerValue;
	}

	/** Seconds until the first enemy can open fire on the ship. */
	public float getTimeRemaining() {
		evaluateIfStale();
		return timeRemaining;
	}

	/** Whether an enemy the filter accepts is within this distance of the ship's edge. */
	public boolean hasMatchWithin(float dist, Filter filter) {
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other.getOwner() == ship.getOwner() || other.getOwner() == 100 || other.isHulk() || other.isShuttlePod()) continue;
			if (!filter.accepts(other)) continue;
			// Distance is edge to edge, so overlapping ships give a negative value. Unlike
			// evaluate, this check neither skips non-combat ships nor applies range.
			float d = Utils.getDistance(ship.getLocation(), other.getLocation()) - ship.getCollisionRadius() - other.getCollisionRadius();
			if (d < dist) return true;
		}
		return false;
	}
}
