/*
 * Applies the cloak every frame in advanceImpl, according to isPhased. While phased, it strips the
 * ship's collision class, holds its fire and adds a flat max-speed penalty keyed on the system's
 * stat-mod id. Once unphased, it restores the saved collision class and removes that penalty. The
 * saved class ties the two branches together and is held only while phased.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.impl.combat.PhaseCloakStats;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

/**
 * A phase cloak: toggled on, the ship slips out of normal space. While it is on the ship is
 * phased: nothing collides with it and no shot hits it, it is drawn faded (the spec's ship alpha)
 * and it pays the cloak's upkeep in flux. The more hard flux it carries, the slower it moves while
 * phased (PhaseCloakStats). Turned off, the ship is solid again.
 */
public class PhaseCloakSystem extends BaseShipSystem {

	/**
	 * The collision class the ship had before phasing, or null while the ship is solid.
	 */
	private CollisionClass solidClass;

	public PhaseCloakSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	/** Whether the ship is out of normal space: from the moment the cloak starts to rise until it is down. */
	public boolean isPhased() {
		return isActive();
	}

	@Override
	public void advanceImpl(float amount) {
		String speedId = getStatModId() + " speed";
		if (isPhased()) {
			// Saved only on the first phased frame, so later frames don't overwrite it with NONE.
			if (solidClass == null) solidClass = ship.getCollisionClass();
			ship.setCollisionClass(CollisionClass.NONE);
			// Renewed every phased frame, so the ship holds fire for as long as it stays phased.
			ship.setHoldFireOneFrame(true);
			float mult = 1f;
			if (PhaseCloakStats.FLUX_LEVEL_AFFECTS_SPEED) {
				// The hard flux level is scaled against the flux level for minimum speed and
				// capped at 1. mult then runs from 1 at no hard flux down to MIN_SPEED_MULT at
				// that cap.
				float level = Math.min(1f, ship.getHardFluxLevel() / PhaseCloakStats.BASE_FLUX_LEVEL_FOR_MIN_SPEED);
				mult = PhaseCloakStats.MIN_SPEED_MULT + (1f - PhaseCloakStats.MIN_SPEED_MULT) * (1f - level);
			}
			float base = ship.getStats().getMaxSpeed().getBaseValue();
			// Adds a flat amount of base * (mult - 1): a base speed of 100 with mult 0.5 gives
			// -50. Keyed by speedId, so each frame replaces the previous penalty rather than
			// stacking on it.
			ship.getStats().getMaxSpeed().modifyFlatAlways(speedId, base * (mult - 1f), "phase cloak");
		} else {
			if (solidClass != null) {
				// Restores the ship's class and clears the saved one, so the next phase reads the
				// class afresh.
				ship.setCollisionClass(solidClass);
				solidClass = null;
			}
			ship.getStats().getMaxSpeed().unmodify(speedId);
		}
	}

	@Override
	public void useSystem() {
	}
}
