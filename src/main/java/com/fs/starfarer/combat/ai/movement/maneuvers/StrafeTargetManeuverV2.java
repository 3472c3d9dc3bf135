/*
 * Each frame it flips the strafe side when the timer runs out, sets the back-off flags, and
 * publishes the fighting range. It then moves to a point on a circle of that range round the
 * target, a little ahead of the ship's bearing on the strafe side. Far from the target the ship
 * simply faces it; close in, BroadsideAimer chooses which side of the hull to turn toward it.
 * updateStrafeTarget changes the running maneuver from outside through the ship's BasicShipAI.
 * rangeMult is shared between that call and getRange.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEntity;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * The ship's way of fighting a target: it keeps at the range all its guns reach, sliding to one side or
 * the other around the target and changing sides every few seconds, and turns to bring the most
 * guns to bear. Told to back off, it pulls out past the target's reach while still facing it. A
 * non-combat ship keeps farther away; a defenceless target is closed in on.
 */
public class StrafeTargetManeuverV2 extends BaseManeuver {

	/** Share of the reach of its shortest-ranged gun the ship fights at. */
	public static final float RANGE_FRACTION = 0.8f;
	/** How far round the target the ship slides while it fights. */
	public static final float STRAFE_OFFSET = 250f;

	private Ship target;
	private float rangeMult = 1f;
	/**
	 * The random starting side and the 3 to 6 second timer keep ships from strafing in lockstep.
	 */
	private float strafeSide = Math.random() < 0.5 ? 1f : -1f;
	private float strafeTime = 3f + (float) Math.random() * 3f;
	private BroadsideAimer aimer = new BroadsideAimer();

	public StrafeTargetManeuverV2(Ship ship, Ship target, ManeuverController.AIContext context) {
		super(ship, context);
		this.target = target;
	}

	/**
	 * Points the ship's running strafe at a new target, and sets how near it fights: a non-combat
	 * ship keeps half again as far, a non-combat target is closed in on.
	 */
	public static void updateStrafeTarget(Ship ship, Ship target, boolean nonCombat, boolean targetNonCombat) {
		// Only a BasicShipAI whose current maneuver is a strafe is changed; in every other case
		// the call does nothing.
		if (!(ship.getShipAI() instanceof BasicShipAI)) return;
		ManeuverController current = ((BasicShipAI) ship.getShipAI()).getCurrentManeuver();
		if (!(current instanceof StrafeTargetManeuverV2)) return;
		StrafeTargetManeuverV2 strafe = (StrafeTargetManeuverV2) current;
		// A null target leaves the old target in place but still resets rangeMult.
		if (target != null) strafe.target = target;
		// nonCombat takes precedence over targetNonCombat: 1.5 holds the ship farther off, 0.6
		// brings it closer in.
		strafe.rangeMult = nonCombat ? 1.5f : targetNonCombat ? 0.6f : 1f;
	}

	public Ship getTarget() {
		return target;
	}

	/** The distance from the target's centre the ship fights at: where all its guns reach. */
	public float getRange() {
		// Optimal range 1000 × 0.8 × 1 = 800. When backing off, max(800, attack range 900) + 600 =
		// 1500. Adding the ship's radius of 50 and 0.75 × a target radius of 100 gives 1625.
		float range = context.getOptimalNonMissileRange() * RANGE_FRACTION * rangeMult;
		boolean backOff = ship.getAIFlags().hasFlag(AIFlags.BACK_OFF) && !ship.getAIFlags().hasFlag(AIFlags.DO_NOT_BACK_OFF);
		if (backOff) {
			range = Math.max(range, context.getAttackAI().getAttackRange()) + 600f;
		}
		// Only three quarters of the target's radius is added, so against big targets the ship
		// fights a little inside the range it would have measured from the hull.
		return range + ship.getCollisionRadius() + target.getCollisionRadius() * 0.75f;
	}

	public float getStandoffRange() {
		return context.getAttackAI().getAttackRange();
	}

	public void advance(float dt) {
		if (target == null) return;
		strafeTime -= dt;
		if (strafeTime <= 0) {
			strafeSide = -strafeSide;
			strafeTime = 3f + (float) Math.random() * 3f;
		}
		// DO_NOT_BACK_OFF overrides BACK_OFF here, by the same rule as in getRange.
		boolean backOff = ship.getAIFlags().hasFlag(AIFlags.BACK_OFF) && !ship.getAIFlags().hasFlag(AIFlags.DO_NOT_BACK_OFF);
		if (backOff) {
			// The flag is renewed every frame with 0.5 while backing off, so it lapses soon after
			// this branch stops running.
			ship.getAIFlags().setFlag(AIFlags.BACKING_OFF, 0.5f);
		}
		float range = getRange();
		// The range is published on the ship's flags, so other parts of the AI can read the
		// distance this maneuver keeps.
		ship.getAIFlags().setFlag(AIFlags.MANEUVER_RANGE_FROM_TARGET, 1f, range);

		// a point on the circle at range around the target, a little way round from the ship's bearing
		float bearing = Utils.getAngle(target.getLocation(), ship.getLocation());
		// STRAFE_OFFSET / range is the angle in radians that takes in 250 units of arc. At a range
		// of 1000 that is 0.25 rad, about 14.3 degrees, so the goal sits 250 units round the
		// circle on the strafe side.
		Vector2f dest = Utils.getUnitVector(bearing + strafeSide * (float) Math.toDegrees(STRAFE_OFFSET / range));
		dest.scale(range);
		Vector2f.add(dest, target.getLocation(), dest);
		moveTo(dest, 50f);

		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		// Phase ships, and any ship farther than 1.2 × standoff plus both radii, just point their
		// nose at the target; only closer ships use the broadside aimer.
		if (ship.isPhaseShip() || dist > getStandoffRange() * 1.2f + ship.getCollisionRadius() + target.getCollisionRadius()) {
			face(target.getLocation());
		} else {
			// the aimer gives the side (relative to the nose) most guns cover; that side is put on the target
			aimer.aimAt(ship, target, context);
			// The facing is the bearing minus the side. With a bearing of 0 and a left aim of 90,
			// the facing is -90, which puts the target 90 degrees counter-clockwise of the nose;
			// aiming right adds the angle instead.
			float side = aimer.isAimLeft() ? aimer.getAbsoluteAngle() : aimer.isAimRight() ? -aimer.getAbsoluteAngle() : 0f;
			getAutopilot().setDesiredFacing(Utils.normalizeAngle(Utils.getAngle(ship.getLocation(), target.getLocation()) - side));
		}
	}

	public boolean isManeuvering() {
		return target != null && !target.isHulk();
	}

	public CombatEntity getAIState() {
		return target;
	}
}
