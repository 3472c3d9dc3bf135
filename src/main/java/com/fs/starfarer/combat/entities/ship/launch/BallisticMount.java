/*
 * Runs a beam weapon each frame. It decides whether the trigger is held, pays flux for that, and
 * feeds the result into a ChargeCycle whose state sets the beam level. The cycle calls
 * onStateChanged on each transition, where rounds are spent and beams are created or stopped.
 * update and that callback therefore share the beams list, the level, inBurst and the cooldown.
 * After the cycle advances, update sets the level from its state and passes position, angle,
 * range, level and damage level to every live beam.
 */
package com.fs.starfarer.combat.entities.ship.launch;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BeamEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.ChargeCycle;
import com.fs.starfarer.combat.entities.ship.trackers.ChargeState;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * The mount for a BeamWeaponSpec (ShipFactory.createWeapon builds it for that spec, under this
 * name): a beam weapon. Held on target, its ChargeCycle charges up over the spec's chargeup time,
 * stays active while held and charges down over its chargedown time when let go; from the start of
 * the charge until it is down again, a beam (one per barrel) reaches out along the aim to the
 * weapon's range and deals the spec's damage per second to the first thing in its way, scaled by
 * the square of the charge level. Charging up and firing cost the spec's energy per second as flux,
 * and the beam is let go when the ship can't take it. A burst beam, once started, fires for its
 * burst duration and then cools down for its burst cooldown. Where the weapon uses ammo, each start
 * of firing spends a round.
 */
public class BallisticMount extends WeaponMount implements ChargeCycle.ChargeListener {

	private BeamWeaponSpec beamSpec;
	private ChargeCycle cycle;
	private List<BeamEntity> beams = new ArrayList<BeamEntity>();
	/**
	 * Beam strength from 0 to 1; set from the cycle on each update and reset to 0 when the beams
	 * are cleared.
	 */
	private float level = 0f;
	/** Whether a burst beam's burst has begun and the beam is not down again. */
	private boolean inBurst = false;
	/** Active time left in a burst beam's burst. */
	private float burstRemaining = 0f;

	public BallisticMount(BeamWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, slot, ship);
		this.beamSpec = spec;
		cycle = new ChargeCycle(spec.getChargeupTime(), spec.getChargedownTime(), true, true, this);
	}

	@Override
	protected void update(float amount) {
		// A beam only acts on the frame's own advance; a request alone just marks the frame.
		if (amount <= 0) return;
		// Only onStateChanged sets a cooldown here, at the end of a burst; it keeps counting down
		// while the beam is idle.
		cooldownRemaining = Math.max(0f, cooldownRemaining - amount);

		boolean wantFire = fireRequested && canShipFire() && cooldownRemaining <= 0;
		boolean hold;
		if (beamSpec.isBurstBeam()) {
			// A burst starts only from idle, off cooldown and with ammo. Once started it no longer
			// needs the fire request and runs until its time is used up or the ship can't fire.
			if (!inBurst && wantFire && cycle.getState() == ChargeState.IDLE && hasAmmo()) {
				inBurst = true;
				burstRemaining = beamSpec.getBurstDuration();
			}
			hold = inBurst && burstRemaining > 0 && canShipFire();
		} else {
			// A continuous beam needs ammo only to start; while charging or active it keeps going
			// as long as it is held. So one round is spent per firing, not per second.
			hold = wantFire && (cycle.getState() != ChargeState.IDLE || hasAmmo());
		}
		// Flux is paid on every held frame, charge-up included; a frame the ship can't pay
		// releases the beam, which starts the charge-down.
		if (hold && !payFlux(beamSpec.getEnergyPerSecond() * amount)) hold = false;
		// Zeroing the burst time on release ends the burst, so a burst beam that lost its hold
		// cannot resume on a later frame.
		if (!hold) burstRemaining = 0f;

		// Advancing the cycle can call onStateChanged, which may add or clear beams before the
		// loop below runs.
		cycle.advance(hold, amount);

		switch (cycle.getState()) {
			case CHARGING_UP:
				level = Math.min(1f, cycle.getChargeProgress());
				break;
			case ACTIVE:
				level = 1f;
				// Burst time is only spent while active, so a burst's charge-up does not count
				// against its duration.
				burstRemaining -= amount;
				break;
			case CHARGING_DOWN:
				// During charge-down the level falls from 1 toward 0 as release progress grows.
				level = Math.max(0f, 1f - cycle.getReleaseProgress());
				break;
			default:
				// also a burst that never got going, the ship being unable to pay for it
				level = 0f;
				// The cycle never left idle in that case, so no state change reaches
				// onStateChanged and no burst cooldown is set.
				inBurst = false;
				break;
		}

		if (level > 0 && spec.getFireSoundTwo() != null) {
			SoundPlayer.startLoopById(spec.getFireSoundTwo(), this, 1f, level, getFirePoint(0), ship.getVelocity());
		}
		// At level 0.5 this gives 0.25, a quarter of full damage per second.
		float damageLevel = level * level;
		// For a full-charge-only beam, damage is zero during charge-up and charge-down even though
		// the beam still shows at its level.
		if (beamSpec.isBeamFireOnlyOnFullCharge() && cycle.getState() != ChargeState.ACTIVE) damageLevel = 0f;
		for (int i = 0; i < beams.size(); i++) {
			beams.get(i).update(getFirePoint(i), getFireAngle(i), getRange(), level, damageLevel, amount);
		}
	}

	/**
	 * Starting a charge spends a round and brings out the beams; back at idle they go, and a
	 * burst beam cools down.
	 */
	public void onStateChanged(ChargeState prev, ChargeState curr) {
		if (prev == ChargeState.IDLE && curr == ChargeState.CHARGING_UP) {
			// The round is spent on the idle-to-charge-up transition, after update has already
			// checked hasAmmo.
			ammoTracker.deductOneAmmo();
			if (spec.getFireSoundOne() != null) {
				SoundPlayer.playById(spec.getFireSoundOne(), 1f, 1f, getFirePoint(0), ship.getVelocity());
			}
			CombatEngine engine = CombatEngine.getInstance();
			for (int i = 0; i < getNumBarrels(); i++) {
				BeamEntity beam = new BeamEntity(beamSpec, this, ship);
				// Each new beam gets an update with zero level and zero time, placing it at its
				// barrel before it is added to the engine.
				beam.update(getFirePoint(i), getFireAngle(i), getRange(), 0f, 0f, 0f);
				beams.add(beam);
				engine.addObject(beam);
			}
		}
		if (curr == ChargeState.IDLE) {
			for (BeamEntity beam : beams) {
				beam.stop();
			}
			beams.clear();
			level = 0f;
			// Only a burst that got the cycle moving gets a cooldown, starting as the beam returns
			// to idle.
			if (inBurst) cooldownRemaining = beamSpec.getBurstCooldown();
			inBurst = false;
		}
	}

	public float getCurrSpread() {
		return 0f;
	}

	public float getChargeLevel() {
		return level;
	}

	/** How fast the beam reaches out. */
	public float getProjectileSpeed() {
		return beamSpec.getBeamSpeed();
	}

	public float getCooldown() {
		return beamSpec.isBurstBeam() ? beamSpec.getBurstCooldown() : 0f;
	}

	public boolean isBeam() {
		return true;
	}

	public boolean isBurstBeam() {
		return beamSpec.isBurstBeam();
	}

	public boolean isPulse() {
		return false;
	}

	public boolean requiresFullCharge() {
		return beamSpec.isBeamFireOnlyOnFullCharge();
	}

	public CollisionClass getProjectileCollisionClass() {
		return beamSpec.getCollisionClass();
	}

	/**
	 * The full beam's damage per second, with its EMP per second.
	 */
	public DamageInfo getDamage() {
		DamageInfo damage = new DamageInfo(beamSpec.getDamagePerSecond(), true, beamSpec.getDamageType());
		damage.setFluxComponent(beamSpec.getFluxDamageComponent());
		return damage;
	}

	/** Flux per second while charging up and firing. */
	public float getFluxCostToFire() {
		return beamSpec.getEnergyPerSecond();
	}

	/** From the start of a charge until the beam is down again. */
	public boolean isFiring() {
		return cycle.getState() != ChargeState.IDLE;
	}

	public boolean isInBurst() {
		return inBurst;
	}
}
