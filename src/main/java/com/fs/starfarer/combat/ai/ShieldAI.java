/*
 * Runs each frame through applyOrders: the timers advance first, then incoming fire is scanned,
 * then the shield is toggled toward the wanted state, at most once per toggle delay. The shield is
 * only ever toggled, so the wanted state is compared with the current one before any command goes
 * out. The evaluator is built here and only handed out through getManeuver.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.DamageDealer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Raises and lowers a ship's shield. The shield goes up, turned toward the danger, when enemy shots
 * or missiles are about to arrive, as long as the ship has the flux to spare; it comes down once
 * nothing has threatened for a moment, so the ship can shed its hard flux, or when more hits would
 * overload it.
 */
public class ShieldAI implements ShipAIHandler {

	/** Seconds ahead incoming shots are looked for. */
	public static final float INCOMING_TIME = 1.5f;
	/** Seconds the shield stays up after the last danger. */
	public static final float HOLD_TIME = 1f;
	/** Above this flux level the shield is dropped rather than risk an overload. */
	public static final float MAX_FLUX = 0.95f;
	/** Seconds between two toggles. */
	public static final float TOGGLE_DELAY = 0.5f;

	private Ship ship;
	private AIEvaluator evaluator;
	/**
	 * Both timers start large, so the shield is not wanted at first and a first toggle is allowed
	 * at once.
	 */
	private float sinceDanger = 1000f;
	private float sinceToggle = 1000f;
	/**
	 * Kept after the danger passes and used as the aim for later toggles until reset.
	 */
	private Vector2f dangerPoint;

	public ShieldAI(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		evaluator = new AIEvaluator(ship, flags);
	}

	public void applyOrders(float amount, TargetContext targetContext, Vector2f assignedDestination, Vector2f assignedFacing,
			Ship assignedTarget) {
		Shield shield = ship.getShield();
		// A ship without a shield returns here, so its timers do not run.
		if (shield == null) return;
		sinceDanger += amount;
		sinceToggle += amount;
		// While the ship is overloaded or venting no decision is made, but the timers still run.
		if (ship.getFluxTracker().isOverloadedOrVenting()) return;

		Vector2f danger = findIncoming();
		if (danger != null) {
			sinceDanger = 0f;
			dangerPoint = new Vector2f(danger);
		}
		// For example, a shot found 0.8 s ago at flux 0.9 wants the shield up; at flux 0.96 it
		// wants the shield down.
		boolean wantUp = sinceDanger < HOLD_TIME && ship.getFluxLevel() < MAX_FLUX;
		// Nothing is sent when the shield is already in the wanted state or a toggle happened less
		// than 0.5 s ago.
		if (wantUp == shield.isOn() || sinceToggle < TOGGLE_DELAY) return;
		Vector2f point = dangerPoint != null ? dangerPoint : assignedTarget != null ? assignedTarget.getLocation() : null;
		ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TOGGLE_SHIELD, point == null ? null : new Vector2f(point)));
		sinceToggle = 0f;
	}

	/** Where the nearest enemy shot or missile that will reach the ship soon is, or null. */
	private Vector2f findIncoming() {
		Vector2f nearest = null;
		float best = Float.MAX_VALUE;
		for (DamageDealer dealer : CombatEngine.getInstance().getObjects().getList(DamageDealer.class)) {
			if (!(dealer instanceof BaseEntity)) continue;
			BaseEntity shot = (BaseEntity) dealer;
			if (shot.getOwner() == ship.getOwner()) continue;
			// Distance is measured to the ship's edge, using its collision radius.
			float dist = Utils.getDistance(shot.getLocation(), ship.getLocation()) - ship.getCollisionRadius();
			float closing = ShipTargeting.getClosingSpeed(shot, ship);
			// For example, a shot closing at 400 units/s counts when it is at most 600 units away.
			if (closing <= 0 || dist > closing * INCOMING_TIME) continue;
			if (dist < best) {
				best = dist;
				// The live location is kept here, and applyOrders copies it.
				nearest = shot.getLocation();
			}
		}
		return nearest;
	}

	public AIEvaluator getManeuver() {
		return evaluator;
	}

	public boolean isHolding() {
		return false;
	}

	public boolean isEscorting() {
		return false;
	}

	public void reset() {
		// sinceToggle is left as it is, so the toggle delay still holds after a reset.
		sinceDanger = 1000f;
		dangerPoint = null;
	}

	public boolean isShieldActive() {
		return ship.getShield() != null && ship.getShield().isOn();
	}
}
