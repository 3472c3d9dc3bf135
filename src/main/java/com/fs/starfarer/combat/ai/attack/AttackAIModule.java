/*
 * Each frame, advance first works out the aim point from the fastest projectile among the usable
 * weapons. Then, unless the ship cannot fire, it walks the weapon groups and fires each ready
 * weapon whose range reaches the target's edge and whose barrel lies within the cone isOnTarget
 * allows. getAttackRange only reads the weapons.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.ai.ShipTargeting;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Aims and fires one ship's weapons at its target. Every frame the weapons are turned toward the
 * point where a shot would meet the target; the groups the autofire manager left on autofire fire
 * each weapon that is in range and on target, and the other groups (missiles and strike weapons
 * kept for a target) fire the same way once the target is in their range. The ship's attack range
 * is the reach of its main guns.
 */
public class AttackAIModule {

	/** Degrees off the target a weapon may still fire at, beyond the target's own width. */
	public static final float AIM_TOLERANCE = 5f;

	private Ship ship;
	/**
	 * Set by advance each frame; null once the target is gone or a hulk.
	 */
	private Vector2f aimPoint;

	public AttackAIModule(Ship ship) {
		this.ship = ship;
	}

	/**
	 * The range the ship fights at: the longest reach of its guns that are not missiles or point
	 * defence, else of any weapon; 0 for an unarmed ship.
	 */
	public float getAttackRange() {
		float main = 0f, any = 0f;
		for (ShipWeapon w : ship.getUsableWeapons()) {
			any = Math.max(any, w.getRange());
			if (w.getType() == WeaponAPI.WeaponType.MISSILE || w.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) continue;
			main = Math.max(main, w.getRange());
		}
		// With a 700 gun, a 1000 missile and a 400 point-defence weapon, the range is 700; with
		// missiles alone it is 1000.
		return main > 0 ? main : any;
	}

	/** Where the weapons aim this frame, or null with no target. */
	public Vector2f getAimPoint() {
		return aimPoint;
	}

	/**
	 * Aims at the target and fires what may fire. Nothing fires while the ship holds fire, is
	 * phased, overloaded or venting.
	 */
	public void advance(float amount, Ship target) {
		if (target == null || target.isHulk()) {
			aimPoint = null;
			return;
		}
		float shotSpeed = 0f;
		for (ShipWeapon w : ship.getUsableWeapons()) {
			shotSpeed = Math.max(shotSpeed, w.getProjectileSpeed());
		}
		// When no weapon reports a projectile speed, 1000 is used so an aim point can still be
		// computed.
		aimPoint = ShipTargeting.getAimPoint(ship, target, shotSpeed > 0 ? shotSpeed : 1000f, true);
		ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.HOLD_FIRE, new Vector2f(aimPoint)));
		if (ship.isHoldFireOneFrame() || ship.isPhased() || ship.getFluxTracker().isOverloadedOrVenting()) return;

		// This is the distance to the target's edge, not its centre. Ships 1000 apart with a
		// target radius of 100 give 900, so a weapon with range 900 fires.
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - target.getCollisionRadius();
		for (int i = 0; i < ship.getWeaponGroups().size(); i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			// Groups on autofire fire, and so do manual groups made wholly of missiles or strike
			// weapons; all other manual groups are skipped.
			boolean kept = !group.isAutofiring() && isForTargets(group);
			if (!group.isAutofiring() && !kept) continue;
			for (ShipWeapon w : group.getWeapons()) {
				if (w.isDisabled() || (w.usesAmmo() && w.getAmmo() <= 0)) continue;
				if (dist > w.getRange()) continue;
				if (!isOnTarget(w, target)) continue;
				// Each weapon gets its own copy of the aim point.
				w.advance(true, new Vector2f(aimPoint), 0f);
			}
		}
	}

	/** Whether the group is kept for a target: missiles and strike weapons. */
	private boolean isForTargets(WeaponGroup group) {
		for (ShipWeapon w : group.getWeapons()) {
			if (w.getType() != WeaponAPI.WeaponType.MISSILE && !w.hasAIHint(WeaponAPI.AIHints.STRIKE)) return false;
		}
		// An empty group is not kept for targets.
		return !group.getWeapons().isEmpty();
	}

	/**
	 * Whether the weapon points at the aim point, within the target's width and a few degrees; a
	 * turret held at the edge of its arc still fires when the target overlaps its line of fire.
	 */
	private boolean isOnTarget(ShipWeapon w, Ship target) {
		Vector2f from = w.getLocation();
		// Floored at 1 so the angle below has no division by zero when the weapon sits on the aim
		// point.
		float dist = Math.max(1f, Utils.getDistance(from, aimPoint));
		// This is the target's half-width in degrees as seen from the weapon. Radius 100 at 1000
		// gives about 5.7, so the weapon may fire up to about 10.7 degrees off.
		float width = (float) Math.toDegrees(Math.atan(target.getCollisionRadius() / dist));
		return Utils.getAbsAngleTo(w.getCurrAngle(), from, aimPoint) <= width + AIM_TOLERANCE;
	}
}
